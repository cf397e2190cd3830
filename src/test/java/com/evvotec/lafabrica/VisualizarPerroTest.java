/*
 * Tests the preview screen that follows the builder's last step. armar drives every builder step
 * with a fixed set of choices and keeps the chosen items in fields, so the tests can derive the
 * expected prices and ids. The tests check the price and quantity controls and the detail dialog,
 * including the dialog surviving a save-and-restore of the activity. They also check that editing
 * returns to the builder with every choice still marked, that saving demands a new name and writes
 * ids to the JSON file, and that adding to the order depends on Data.estaAbierto. Builder helpers
 * such as abrirArmado, items, tocar, mas, celda and marcado come in by static import from
 * ArmadoPerroTest.
 */
package com.evvotec.lafabrica;

import static com.evvotec.lafabrica.ArmadoPerroTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;
import androidx.test.platform.app.InstrumentationRegistry;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvotec.lafabrica.CreacionPerro.ArmadoPerro;
import com.evvotec.lafabrica.CreacionPerro.Item;
import com.evvotec.lafabrica.Fragment.ResumenPedido;
import com.evvotec.lafabrica.Fragment.VisualizarPerro;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The preview, editing, saving by name, and adding to the order. */
public class VisualizarPerroTest extends Base {

    /**
     * armar sets these fields, so they stay null until it has run.
     */
    Item carne, acomp, queso, huevos, lechuga;

    /** To the preview with the first meat +2, a side, a cheese +1, quail eggs +1, a cold toggle and a sauce. */
    void armar(MainActivity main) throws Exception {
        abrirArmado(main);
        carne = items(Data.lineaCaliente, 0, true).get(0);
        acomp = items(Data.lineaCaliente, 0, false).get(0);
        // One tap selects an item and each mas adds one unit. Later checks show this: after two
        // mas the meat's counter reads 2, and after one mas the cheese and the eggs read 1.
        tocar(main, carne);
        mas(main, carne);
        mas(main, carne);
        tocar(main, acomp);
        click(main.findViewById(R.id.btnSiguienteLnCal));
        queso = items(Data.lineaFria, 2, true).get(0);
        huevos = items(Data.lineaFria, 1, true).get(0);
        lechuga = items(Data.lineaFria, 0, false).get(0);
        for (Item item : new Item[] {queso, huevos}) {
            tocar(main, item);
            mas(main, item);
        }
        tocar(main, lechuga);
        click(main.findViewById(R.id.btnSiguienteLnFri));
        click(main.findViewById(Data.salsas.get(0).getID()));
        click(main.findViewById(R.id.btnSiguienteSalsas));
        asentar();
    }

    static String etiqueta(MainActivity main, int id) { return texto(main.findViewById(android.R.id.content), id); }

    static JSONObject perros() throws Exception {
        // Re-reads the saved file on every call, so each check sees the file as it is at that
        // moment.
        return new JSONObject(Data.getStringFromFile(Data.rutaJson.toString())).getJSONObject("Perros");
    }

    @Test
    public void precioCantidadDetalleEImagen() throws Exception {
        MainActivity main = inicio();
        armar(main);
        // Only priced units add to the price: the meat twice and the cheese and eggs once each,
        // while the side, lettuce and sauce add nothing, all on top of the base 9500. For example,
        // unit prices of 2000, 1800 and 1000 would give 9500 + 4000 + 1800 + 1000 = 16300.
        int adiciones = 2 * carne.getValor() + queso.getValor() + huevos.getValor();
        assertEquals("Precio: $" + pesos(adiciones + 9500), etiqueta(main, R.id.lblPrecioPreview));

        View menos = main.findViewById(R.id.btnMenosPreview), mas = main.findViewById(R.id.btnMasPreview);
        // The quantity starts at 1 and minus cannot take it lower, so 1 stays 1 and then two
        // pluses give 3. Three minuses then give 2, 1 and 1 again, and the same count is held in
        // Data.perro.cantidad.
        click(menos);
        click(mas);
        click(mas);
        assertEquals("3", etiqueta(main, R.id.lblCantidadPreview));
        assertEquals(3, Data.perro.cantidad);
        for (int i = 0; i < 3; i++) click(menos);
        assertEquals("1", etiqueta(main, R.id.lblCantidadPreview));

        click(main.findViewById(R.id.btnDetallePerro));
        String detalle = texto(ventana(), R.id.lblDetallePerro);
        assertEquals(Data.perro.getDescripcion(), detalle);
        assertTrue(detalle.contains("Carnes adicionales: 2 adiciones de " + carne.getNombre()));

        ImageView foto = (ImageView) main.findViewById(R.id.ivPreviewPerro);
        esperar(() -> foto.getDrawable() != null);
        // The builder's tabs went with it.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("tab5"));

        // The system ends the process with the detail up, then shows the screen again.
        Bundle estado = new Bundle();
        // Saves the activity's state into a bundle and builds a fresh activity from it after
        // reiniciar(). The detail dialog must come back showing the same text.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(main, estado);
        reiniciar();
        Robolectric.buildActivity(MainActivity.class).setup(estado);
        idle();
        assertEquals(detalle, texto(ventana(), R.id.lblDetallePerro));
    }

    @Test
    public void editarVuelveAlArmadoConTodoMarcado() throws Exception {
        MainActivity main = inicio();
        armar(main);
        String precio = etiqueta(main, R.id.lblPrecioPreview);
        click(main.findViewById(R.id.btnEditarPerro));
        assertTrue(pantalla(main) instanceof ArmadoPerro);
        assertTrue(marcado(((ViewGroup) main.findViewById(R.id.lyPpal)).getChildAt(0)));
        click(main.findViewById(R.id.btnSiguientePan));
        assertTrue(marcado(((ViewGroup) main.findViewById(R.id.lyPpalSalch)).getChildAt(0)));
        click(main.findViewById(R.id.btnSiguienteSalch));

        assertTrue(marcado(celda(main, carne)) && marcado(celda(main, acomp)));
        assertTrue(visible(celda(main, carne), R.id.btnMasItem));
        assertEquals("2", texto(celda(main, carne), R.id.lblContadorItem));
        barra("4", 2 * carne.getValor() + queso.getValor() + huevos.getValor());
        click(main.findViewById(R.id.btnSiguienteLnCal));
        assertTrue(marcado(celda(main, queso)) && marcado(celda(main, huevos)) && marcado(celda(main, lechuga)));
        for (Item item : new Item[] {queso, huevos}) assertEquals("1", texto(celda(main, item), R.id.lblContadorItem));
        click(main.findViewById(R.id.btnSiguienteLnFri));
        assertTrue(((CheckBox) main.findViewById(Data.salsas.get(0).getID())).isChecked());
        // Only the pending fragment transactions are run here, so the preview is on screen without
        // any other queued work being processed.
        main.findViewById(R.id.btnSiguienteSalsas).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        // Going through the sauce step a second time must not add the sauce twice. The price must
        // equal the one read before editing.
        assertEquals(1, Data.perro.salsas.size());
        assertEquals(precio, etiqueta(main, R.id.lblPrecioPreview));

        // Back to the builder before the preview's image arrives.
        main.findViewById(R.id.btnEditarPerro).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        asentar();
        assertTrue(pantalla(main) instanceof ArmadoPerro);
    }

    static void nombrar(String nombre) {
        ((TextView) ventana().findViewById(R.id.txtNombrePerro)).setText(nombre);
        click(ventana().findViewById(R.id.btnAceptarNombre));
    }

    @Test
    public void guardarPideNombreNuevoYEscribeLosIds() throws Exception {
        MainActivity main = inicio();
        // An entry named "Favorito" already exists, so that the second name tried below is refused
        // as a duplicate.
        Data.writeJsonFile(Data.rutaJson, "{\"Perros\":{\"Favorito\":{}}}");
        armar(main);
        View guardar = main.findViewById(R.id.btnGuardarPerro);
        click(guardar);
        nombrar("");
        assertEquals("Por favor ingresa un nombre para tu hot dog", ShadowToast.getTextOfLatestToast());
        nombrar("Favorito");
        assertEquals("Ya existe un hot dog con nombre: \"Favorito\". \nPor favor intenta con otro nombre",
                ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, guardar.getVisibility());
        assertEquals("[\"Favorito\"]", perros().names().toString());

        click(guardar);
        nombrar("Mi perro");
        assertEquals(View.GONE, guardar.getVisibility());
        JSONObject p = perros().getJSONObject("Mi perro");
        // The file stores ids, not names. The meat's id appears once per unit in
        // carnesAdicionales, the chosen cheese is stored as quesoPpal, and the eggs and lettuce
        // sit together in lineaFria.
        assertEquals(Data.panes.get(0).getID(), p.getInt("pan"));
        assertEquals(queso.getID(), p.getInt("quesoPpal"));
        assertEquals("[" + carne.getID() + "," + carne.getID() + "]", p.get("carnesAdicionales").toString());
        assertEquals("[" + huevos.getID() + "," + lechuga.getID() + "]", p.get("lineaFria").toString());
        assertEquals("[" + Data.salsas.get(0).getID() + "]", p.get("salsas").toString());
    }

    @Test
    public void agregarAlPedidoSoloConLaTiendaAbierta() throws Exception {
        MainActivity main = inicio();
        // The server reads reloj on every opening-hours request, so swapping it after start makes
        // the next answer report the shop as closed.
        servidor.reloj = CERRADO;
        abrirArmado(main);
        terminarArmado(main);
        esperar(() -> !Data.estaAbierto);
        click(main.findViewById(R.id.btnAgregarAPedido));
        // While the shop is closed, the button shows the opening-hours dialog, adds nothing and
        // leaves the preview on screen.
        assertEquals("Horario de atención", shadowOf(dialogo()).getTitle().toString());
        assertTrue(Data.perrosPedido.isEmpty());
        assertTrue(pantalla(main) instanceof VisualizarPerro);

        // Setting the flag directly makes the shop count as open. After the confirmation, the very
        // same Data.perro object is in the order and the summary opens.
        Data.estaAbierto = true;
        click(main.findViewById(R.id.btnAgregarAPedido));
        click(dialogo().getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(Data.perrosPedido.contains(Data.perro));
        assertTrue(pantalla(main) instanceof ResumenPedido);
    }
}
