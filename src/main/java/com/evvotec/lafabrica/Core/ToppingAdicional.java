/*
 * A topping that can be added more than once. Besides the IFTopping fields it keeps cantidad, and
 * getValor scales the unit value by it, so the price follows the count.
 */
package com.evvotec.lafabrica.Core;

public class ToppingAdicional implements IFTopping{
    private String nombre;
    private String descripcion;
    private int valor;
    private int cantidad;
    private int ID;

    @Override
    public String getNombre() {
        return nombre;
    }

    @Override
    public String getDescripcion() {
        return descripcion;
    }

    @Override
    public int getValor() {
        // cantidad defaults to 0, so this returns 0 until setCantidad is called; valor 1500 with
        // cantidad 2 gives 3000.
        return valor * cantidad;
    }

    @Override
    public int getID() { return ID; }

    public int getCantidad() {
        return cantidad;
    }

    @Override
    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    @Override
    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    @Override
    public void setValor(int valor) {
        this.valor = valor;
    }

    @Override
    public void setID(int ID) { this.ID = ID; }

    public void setCantidad(int cantidad) {
        this.cantidad = cantidad;
    }
}
