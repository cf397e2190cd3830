/*
 * Name, description, value and ID of a topping, so plain and extra toppings can share one list.
 */
package com.evvotec.lafabrica.Core;

public interface IFTopping {
    String getNombre();
    String getDescripcion();
    int getValor();
    int getID();

    void setNombre(String nombre);
    void setDescripcion(String descripcion);
    void setValor(int valor);
    void setID(int ID);
}
