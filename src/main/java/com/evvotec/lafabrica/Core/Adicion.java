/*
 * Mutable bean whose setters store each value unchecked, so zero or negative amounts and prices
 * pass through as given.
 */
package com.evvotec.lafabrica.Core;

/**
 * One order-level extra (fries, drinks). valor is the unit price; callers multiply it by cantidad.
 */
public class Adicion {
    private int ID;
    private String nombre;
    /**
     * An int, so a price carries no fractional part.
     */
    private int valor;
    /**
     * Starts at 0 like the other int fields until a setter runs.
     */
    private int cantidad;
    private int subCategoria;

    public int getID() { return ID; }

    public void setID(int ID) { this.ID = ID; }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public int getValor() {
        return valor;
    }

    public void setValor(int valor) {
        this.valor = valor;
    }

    public int getCantidad() {
        return cantidad;
    }

    public void setCantidad(int cantidad) {
        this.cantidad = cantidad;
    }

    public int getSubCategoria() {
        return subCategoria;
    }

    public void setSubCategoria(int subCategoria) {
        this.subCategoria = subCategoria;
    }
}
