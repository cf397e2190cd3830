/*
 * Pairs an Estructura with a quantity; both are set only through setters.
 */
package com.evvotec.lafabrica.Core;

public class Perros {
    private Estructura estructura;
    private int cantidad;

    public void setEstructura(Estructura estructura) {
        this.estructura = estructura;
    }

    public void setCantidad(int cantidad) {
        this.cantidad = cantidad;
    }
}
