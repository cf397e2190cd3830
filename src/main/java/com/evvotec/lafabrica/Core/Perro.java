/*
 * Models one hot dog being assembled. It holds single toppings (bread, sausage, main meat, main
 * cheese) plus lists for sides, extra meats, cold line, cold-line additions and sauces.
 * getDescripcion builds a bulleted text from them, with one helper per list, and valorAdiciones
 * sums the price of the extra meats and cold-line additions. Fields are public and are set
 * directly by other classes; for example, LineaCaliente assigns carnePrincipal.
 */
package com.evvotec.lafabrica.Core;

import java.util.ArrayList;
import java.util.List;

public class Perro {
    public String nombre = "";
    /**
     * Starts at 1, so a new hot dog counts as one unit.
     */
    public int cantidad = 1;
    public IFTopping pan;
    public IFTopping salchicha;
    public IFTopping carnePrincipal;
    public List<IFTopping> acompanamiento = new ArrayList<>(); // Ifc porque en una estan los ToppingAdicional y Topping
    public List<ToppingAdicional> carnesAdicionales = new ArrayList<>();

    public List<Topping> lineaFria = new ArrayList<>();
    public List<ToppingAdicional> adicionesLineaFria = new ArrayList<>();
    public IFTopping quesoPrincipal;
    public List<Topping> salsas  = new ArrayList<>();

    /**
     * pan, salchicha, carnePrincipal and quesoPrincipal must be set, because getNombre is called
     * on each with no null check. An empty list leaves only its label. Every entry ends in two
     * newlines except the last, which ends in one.
     */
    public String getDescripcion() {
        String strToppings = "";
        strToppings += "\u2022 Pan: " + pan.getNombre() + "\n\n";
        strToppings += "\u2022 Salchicha: " + salchicha.getNombre() + "\n\n";
        strToppings += "\u2022 Carne principal: " + carnePrincipal.getNombre() + "\n\n";
        strToppings += "\u2022 Acompanamientos: " + descripcionAcompanamientos() + "\n\n";
        strToppings += "\u2022 Carnes adicionales: " + descripcionAdiciones() + "\n\n";
        strToppings += "\u2022 Linea fria: " + descripcionLineaFria() + "\n\n";
        strToppings += "\u2022 Queso principal: " + quesoPrincipal.getNombre() + "\n\n";
        strToppings += "\u2022 Adiciones Linea fria: " + descripcionAdicionesLineaFria() + "\n\n";
        strToppings += "\u2022 Salsas: " + descripcionSalsas() + "\n";

        return strToppings;
    }

    /**
     * Each name is followed by ", ", including the last one, e.g. two sides A and B give "A, B, ".
     */
    private String descripcionAcompanamientos() {
        String descripcion = "";
        for (IFTopping topping : acompanamiento) {
            descripcion += topping.getNombre() + ", ";
        }
        return descripcion;
    }

    private String descripcionSalsas() {
        String descripcion = "";
        for (Topping obj : salsas) {
            descripcion += obj.getNombre() + ", ";
        }
        return descripcion;
    }

    private String descripcionLineaFria() {
        String descripcion = "";
        for (Topping obj : lineaFria) {
            descripcion += obj.getNombre() + ", ";
        }
        return descripcion;
    }

    /**
     * Writes the count, then the singular or plural form: count 1 gives "1 adicion de X, " and
     * count 3 gives "3 adiciones de X, ". A count of 0 or less still writes the number, but no
     * text after it.
     */
    private String descripcionAdiciones() {
        String descripcionAdiciones = "";
        for (ToppingAdicional obj : carnesAdicionales) {
            descripcionAdiciones += obj.getCantidad();

            if (obj.getCantidad() == 1)
                descripcionAdiciones += " adicion de " + obj.getNombre() + ", ";
            else if (obj.getCantidad() > 1)
                descripcionAdiciones += " adiciones de " + obj.getNombre() + ", ";

        }
        return descripcionAdiciones;
    }

    /**
     * Same format as descripcionAdiciones, applied to the cold-line additions.
     */
    private String descripcionAdicionesLineaFria() {
        String descripcion = "";
        for (ToppingAdicional toppingAdicional : adicionesLineaFria) {
            descripcion += toppingAdicional.getCantidad();

            if (toppingAdicional.getCantidad() == 1)
                descripcion += " adicion de " + toppingAdicional.getNombre() + ", ";
            else if (toppingAdicional.getCantidad() > 1)
                descripcion += " adiciones de " + toppingAdicional.getNombre() + ", ";

        }
        return descripcion;
    }

    /**
     * ToppingAdicional.getValor already multiplies unit value by cantidad, so a unit value of 2000
     * with cantidad 3 adds 6000. Empty lists add nothing and the result is 0.
     */
    public int valorAdiciones() {
        int valorTotal = 0;
        if (carnesAdicionales.size() > 0)
            for (ToppingAdicional obj : carnesAdicionales) {
                valorTotal += obj.getValor();
            }
        if (adicionesLineaFria.size() > 0)
            for (ToppingAdicional toppingAdicional : adicionesLineaFria) {
                valorTotal += toppingAdicional.getValor();
            }

        return valorTotal;
    }
}
