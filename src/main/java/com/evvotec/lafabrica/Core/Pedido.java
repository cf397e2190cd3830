/*
 * Carries one order's delivery data (neighbourhood, address, phone, note), its payment method, two
 * money amounts, a String val and counts of hot dogs and drinks. Only setters are declared, and
 * each stores its argument unchanged. This class keeps no link between valor, valorAdiciones and
 * val.
 */
package com.evvotec.lafabrica.Core;

import java.util.List;

public class Pedido {
    private String barrio;
    private String direccion;
    private String telefono;
    private String observacion;
    private String medioPago;
    private String val;
    private int valor;
    private int valorAdiciones;
    /**
     * Typed as a list of Object, so it accepts elements of any type; the list is kept by
     * reference.
     */
    private List<Object> json;
    private int numPerros;
    private int numBebidas;

    public void setBarrio(String barrio) {
        this.barrio = barrio;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public void setObservacion(String observacion) {
        this.observacion = observacion;
    }

    public void setValor(int valor) {
        this.valor = valor;
    }

    public void setValorAdiciones(int valorAdiciones) {
        this.valorAdiciones = valorAdiciones;
    }

    public void setJson(List<Object> json) {
        this.json = json;
    }

    public void setNumPerros(int numPerros) {
        this.numPerros = numPerros;
    }

    public void setNumBebidas(int numBebidas) {
        this.numBebidas = numBebidas;
    }

    public void setMedioPago(String medioPago) {
        this.medioPago = medioPago;
    }

    public void setVal(String val) {
        this.val = val;
    }
}
