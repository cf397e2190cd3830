/*
 * Tests the screen that lists saved hot dogs, which the main screen's floating button opens. Each
 * test writes a JSON file with two saved hot dogs into the app's files directory and then starts
 * the main activity. It presses the buttons on each row and checks three things that must stay in
 * step: the row's count label, the static order list PerrosGuardados.perroList (and
 * Data.perrosPedido once the summary opens), and whether the summary button is visible. junto
 * finds rows by their visible name rather than by position, because deleting a row shifts the rows
 * after it.
 */
package com.evvotec.lafabrica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.evvotec.lafabrica.Core.Perro;
import com.evvotec.lafabrica.CreacionPerro.ArmadoPerro;
import com.evvotec.lafabrica.Fragment.PerrosGuardados;
import com.evvotec.lafabrica.Fragment.ResumenPedido;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;

/** The saved hot dogs list, from Inicio's FAB. */
public class PerrosGuardadosTest extends Base {

    /** "Especial" has priced additions (2 Tocineta 4000 + Cheddar 1800), "Sencillo" none. */
    static final String GUARDADOS = "{\"Perros\":{"
            + "\"Especial\":{\"pan\":2,\"salchicha\":5,\"carnePpal\":8,\"acompanamiento\":[10],\"carnesAdicionales\":[7,7],"
            + "\"quesoPpal\":14,\"lineaFria\":[17,18],\"adicionesLineaFria\":[15],\"salsas\":[21,22]},"
            + "\"Sencillo\":{\"pan\":1,\"salchicha\":4,\"carnePpal\":7,\"acompanamiento\":[],\"carnesAdicionales\":[],"
            + "\"quesoPpal\":14,\"lineaFria\":[],\"adicionesLineaFria\":[],\"salsas\":[20]}}}";

    /** The file DialogFragmentNombrarPerro writes, in place before the app starts; then Inicio. */
    static MainActivity inicioConGuardados() throws Exception {
        // Files.write truncates any earlier content, so every test starts from exactly these two
        // entries. It runs before inicio(), so the file is already on disk when the app starts.
        Files.write(new File(contexto().getFilesDir(), "perros.json").toPath(), GUARDADOS.getBytes("UTF-8"));
        return inicio();
    }

    /** The view with the given id in the smallest group around the visible text. */
    static View junto(View raiz, String texto, int id) {
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the string, ignoring case, and
        // only the first match is used. Each name must therefore pick out its intended row on its
        // own.
        ArrayList<View> hallados = new ArrayList<>();
        raiz.findViewsWithText(hallados, texto, View.FIND_VIEWS_WITH_TEXT);
        View vista = hallados.get(0);
        // Climbs from the matched label through its parents until one contains the id, which is
        // the smallest enclosing group. A button is therefore taken from the same row as the name.
        // The loop has no stop of its own, so some ancestor must hold the id.
        while (vista.findViewById(id) == null) {
            vista = (View) vista.getParent();
        }
        return vista.findViewById(id);
    }

    static String texto(View vista) {
        return ((TextView) vista).getText().toString();
    }

    /** Taps the dialog's positive (SI / OK) or negative (NO) button. */
    static void responder(boolean si) throws Exception {
        dialogo().getButton(si ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        asentar();
    }

    @Test
    public void masYMenosArmanElPedidoYVanAlResumen() throws Exception {
        MainActivity main = inicioConGuardados();
        click(main.findViewById(R.id.fab_crear_perro));
        assertTrue(pantalla(main) instanceof PerrosGuardados);
        View lista = main.findViewById(R.id.lvPerrosGuardados);
        View boton = main.findViewById(R.id.btnResumenPedido);
        assertEquals(2, ((ListView) lista).getCount());
        assertEquals(View.INVISIBLE, boton.getVisibility());

        click(junto(lista, "Especial", R.id.btnMasPerroGuardado));
        click(junto(lista, "Especial", R.id.btnMasPerroGuardado));
        assertEquals("2", texto(junto(lista, "Especial", R.id.lblCantidadPerroGuardado)));
        assertEquals(View.VISIBLE, boton.getVisibility());
        // Two presses on the same row give one order entry whose cantidad is 2, not two entries.
        // The order holds one Perro per saved hot dog, with a count.
        assertEquals(1, PerrosGuardados.perroList.size());
        Perro perro = PerrosGuardados.perroList.get(0);
        assertEquals(2, perro.cantidad);
        assertEquals("\u2022 Pan: Pan integral\n\n\u2022 Salchicha: Salchicha ranchera\n\n\u2022 Carne principal: Pollo desmechado\n\n"
                + "\u2022 Acompanamientos: Cebolla caramelizada, \n\n\u2022 Carnes adicionales: 2 adiciones de Tocineta, \n\n"
                + "\u2022 Linea fria: Lechuga, Tomate, \n\n\u2022 Queso principal: Queso mozzarella\n\n"
                + "\u2022 Adiciones Linea fria: 1 adicion de Queso cheddar, \n\n\u2022 Salsas: Mostaza, Mayonesa, \n", perro.getDescripcion());
        // Two Tocineta at 2000 each give 4000, and one Cheddar at 1800 makes 5800. This value is
        // for a single hot dog and is not multiplied by the cantidad of 2.
        assertEquals(5800, perro.valorAdiciones());

        click(junto(lista, "Especial", R.id.btnMenosPerroGuardado));
        click(junto(lista, "Especial", R.id.btnMenosPerroGuardado));
        // Pressing minus down to 0 removes the entry from perroList and hides the summary button
        // again. No entry with count 0 is kept.
        assertEquals("0", texto(junto(lista, "Especial", R.id.lblCantidadPerroGuardado)));
        assertTrue(PerrosGuardados.perroList.isEmpty());
        assertEquals(View.INVISIBLE, boton.getVisibility());

        click(junto(lista, "Sencillo", R.id.btnMasPerroGuardado));
        click(boton);
        assertTrue(pantalla(main) instanceof ResumenPedido);
        assertEquals(1, Data.perrosPedido.size());
        assertEquals("Sencillo", Data.perrosPedido.get(0).nombre);
        // "Sencillo" has no priced additions, so one unit costs the base price of 9500, shown with
        // a dot as the thousands separator.
        assertEquals("Total: $9.500", texto(main.findViewById(R.id.lblPrecioTotal)));
    }

    @Test
    public void editarEliminarYNuevo() throws Exception {
        MainActivity main = inicioConGuardados();
        click(main.findViewById(R.id.fab_crear_perro));
        click(junto(main.findViewById(R.id.lvPerrosGuardados), "Especial", R.id.btnEditarPerroGuardado));
        asentar();
        assertTrue(pantalla(main) instanceof ArmadoPerro);
        assertEquals("Especial", Data.perro.nombre);
        View pan = ((ViewGroup) main.findViewById(R.id.lyPpal)).getChildAt(1);
        assertEquals(View.VISIBLE, pan.findViewById(R.id.imgChekedItemNoAdicion).getVisibility());
        click(main.findViewById(R.id.btnSiguientePan));
        click(main.findViewById(R.id.btnSiguienteSalch));
        // Item views use catalog ids as their view ids, so view 7 is the meat saved twice in
        // carnesAdicionales [7,7], and its counter reads 2.
        assertEquals("2", texto(main.findViewById(7).findViewById(R.id.lblContadorItem)));
        click(main.findViewById(R.id.btnSiguienteLnCal));
        assertEquals("1", texto(main.findViewById(15).findViewById(R.id.lblContadorItem)));
        click(main.findViewById(R.id.btnSiguienteLnFri));
        assertTrue(((CheckBox) main.findViewById(22)).isChecked());

        // Back to the list through the builder's own cancel, then delete "Especial".
        click(main.findViewById(R.id.btnCancelarSalsas));
        responder(true);
        assertTrue(pantalla(main) instanceof PerrosGuardados);
        ListView lista = main.findViewById(R.id.lvPerrosGuardados);
        // Both hot dogs are ordered first (Sencillo once, Especial twice). The deletion can then
        // be seen to drop Especial's order entry while Sencillo's entry and count stay.
        click(junto(lista, "Sencillo", R.id.btnMasPerroGuardado));
        click(junto(lista, "Especial", R.id.btnMasPerroGuardado));
        click(junto(lista, "Especial", R.id.btnMasPerroGuardado));
        click(junto(lista, "Especial", R.id.btnEliminarPerroGuardado));
        assertEquals("¿Desea eliminar el hot dog seleccionado?", mensaje());
        // Confirming removes the row, the order entry and the entry in the saved file.
        responder(true);
        assertEquals(1, lista.getCount());
        assertEquals("Sencillo", lista.getItemAtPosition(0));
        // "Especial" leaves the order too, and "Sencillo", now in the first row, keeps its count.
        assertEquals(1, PerrosGuardados.perroList.size());
        assertEquals("Sencillo", PerrosGuardados.perroList.get(0).nombre);
        assertEquals("1", texto(junto(lista, "Sencillo", R.id.lblCantidadPerroGuardado)));
        String archivo = new String(Files.readAllBytes(Data.rutaJson.toPath()), "UTF-8");
        assertFalse(archivo.contains("Especial"));
        assertTrue(archivo.contains("Sencillo"));

        click(main.findViewById(R.id.btnNuevoPerro));
        assertTrue(pantalla(main) instanceof ArmadoPerro);
        // A new hot dog starts with no bread chosen, unlike the edited one loaded above.
        assertEquals(null, Data.perro.pan);
    }
}
