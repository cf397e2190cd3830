/*
 * Holds one hot dog's choices. Bread, sausage, main meat, side, main cheese, cold line and sauces
 * are strings, while extra meats and cold-line additions are arrays of Integer. Each setter stores
 * its argument as given, with no check, and the class declares no getters.
 */
package com.evvotec.lafabrica.Core;

public class Estructura {
    private String pan;
    private String salchicha;
    private String carnePrincipal;
    private String acompanamiento;
    private Integer[] carnesAdicionales;

    private String quesoPrincipal;
    private String lineaFria;
    private Integer[] adicionesLineaFria;
    private String salsas;

    public void setPan(String pan) {
        this.pan = pan;
    }

    public void setSalchicha(String salchicha) {
        this.salchicha = salchicha;
    }

    public void setCarnePrincipal(String carnePrincipal) {
        this.carnePrincipal = carnePrincipal;
    }

    public void setAcompanamiento(String acompanamiento) {
        this.acompanamiento = acompanamiento;
    }

    public void setCarnesAdicionales(Integer[] carnesAdicionales) {
        // The array reference itself is kept, so later changes the caller makes to that array show
        // here too.
        this.carnesAdicionales = carnesAdicionales;
    }

    public void setQuesoPrincipal(String quesoPrincipal) {
        this.quesoPrincipal = quesoPrincipal;
    }

    public void setLineaFria(String lineaFria) {
        this.lineaFria = lineaFria;
    }

    public void setAdicionesLineaFria(Integer[] adicionesLineaFria) {
        this.adicionesLineaFria = adicionesLineaFria;
    }

    public void setSalsas(String salsas) {
        this.salsas = salsas;
    }
}
