/*
 * Holds a finished hot dog as numbers: ints for bread, sausage, main meat and main cheese, and
 * Integer arrays for sides, extra meats, cold line, cold-line additions and sauces. It can be
 * built empty and filled through setters, or filled at once through the full constructor, whose
 * parameters follow the field order. Getters return the stored arrays themselves rather than
 * copies, so any change made through a returned array shows in this object.
 */
package com.evvotec.lafabrica.CreacionPerro;

public class EstructuraPerroFinal {
    private int pan;
    private int salchicha;
    private int carnePpal;
    private Integer[] acompanamiento;
    private Integer[] carnesAdicionales;
    private int quesoPpal;
    private Integer[] lineaFria;
    private Integer[] adicionesLineaFria;
    private Integer[] salsas;

    /**
     * Leaves every int at 0 and every array null until a setter runs.
     */
    public EstructuraPerroFinal() {
    }

    /**
     * Arrays are stored by reference and null is accepted for any of them.
     */
    public EstructuraPerroFinal(int pan, int salchicha, int carnePpal, Integer[] acompanamiento, Integer[] carnesAdicionales, int quesoPpal, Integer[] lineaFria, Integer[] adicionesLineaFria, Integer[] salsas) {
        this.pan = pan;
        this.salchicha = salchicha;
        this.carnePpal = carnePpal;
        this.acompanamiento = acompanamiento;
        this.carnesAdicionales = carnesAdicionales;
        this.quesoPpal = quesoPpal;
        this.lineaFria = lineaFria;
        this.adicionesLineaFria = adicionesLineaFria;
        this.salsas = salsas;
    }

    public void setPan(int pan) {
        this.pan = pan;
    }

    public void setSalchicha(int salchicha) {
        this.salchicha = salchicha;
    }

    public void setCarnePpal(int carnePpal) {
        this.carnePpal = carnePpal;
    }

    public void setAcompanamiento(Integer[] acompanamiento) {
        this.acompanamiento = acompanamiento;
    }

    public void setCarnesAdicionales(Integer[] carnesAdicionales) {
        this.carnesAdicionales = carnesAdicionales;
    }

    public void setQuesoPpal(int quesoPpal) {
        this.quesoPpal = quesoPpal;
    }

    public void setLineaFria(Integer[] lineaFria) {
        this.lineaFria = lineaFria;
    }

    public void setAdicionesLineaFria(Integer[] adicionesLineaFria) {
        this.adicionesLineaFria = adicionesLineaFria;
    }

    public void setSalsas(Integer[] salsas) {
        this.salsas = salsas;
    }

    public int getPan() {
        return pan;
    }

    public int getSalchicha() {
        return salchicha;
    }

    public int getCarnePpal() {
        return carnePpal;
    }

    public Integer[] getAcompanamiento() {
        return acompanamiento;
    }

    public Integer[] getCarnesAdicionales() {
        return carnesAdicionales;
    }

    public int getQuesoPpal() {
        return quesoPpal;
    }

    public Integer[] getLineaFria() {
        return lineaFria;
    }

    public Integer[] getAdicionesLineaFria() {
        return adicionesLineaFria;
    }

    public Integer[] getSalsas() {
        return salsas;
    }
}
