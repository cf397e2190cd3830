/*
 * Mutable implementation of IFTopping: each getter returns its field and each setter stores the
 * value without checks.
 */
package com.evvotec.lafabrica.Core;

public class Topping implements IFTopping {
    private String nombre;
    private String descripcion;
    private int valor;
    private int ID;

    public Topping() {
    }

    /**
     * Sets only the name; descripcion stays null and valor and ID stay 0 until their setters run.
     */
    public Topping(String nombre) {
        this.nombre = nombre;
    }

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
        return valor;
    }

    @Override
    public int getID() { return ID; }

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
}
