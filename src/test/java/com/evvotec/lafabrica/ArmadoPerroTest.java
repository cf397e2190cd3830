/*
 * Robolectric tests that start the app, open the hot dog builder through helpers inherited from
 * Base, then tap cells and buttons and check Data.perro, cell counters, the additions bar, tab
 * state and dialogs. Catalog items are picked by subcategory and by whether they have +/-
 * controls, so the tests follow the loaded catalog rather than fixed positions. Each test builds
 * its own MainActivity.
 */
package com.evvotec.lafabrica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvotec.lafabrica.Core.IFTopping;
import com.evvotec.lafabrica.CreacionPerro.Item;
import com.evvotec.lafabrica.Fragment.PerrosGuardados;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The hot dog builder's steps, choices and limits. */
public class ArmadoPerroTest extends Base {

    /** A catalog list's items of one subcategory, with (adicion) or without +/- controls. */
    static List<Item> items(List<Item> lista, int subcategoria, boolean adicion) {
        // Keeps catalog order; for example, items(Data.lineaCaliente, 0, true) gives the meats
        // with +/- controls, first to last.
        List<Item> elegidos = new ArrayList<>();
        for (Item item : lista)
            if (item.getSubcategoria() == subcategoria && item.isAdicion() == adicion) elegidos.add(item);
        return elegidos;
    }

    /**
     * tocar taps the cell's image, which selects or unselects it; mas and menos press the cell's +
     * and - buttons.
     */
    static void tocar(MainActivity main, Item item) { click(imagen(celda(main, item))); }
    static void mas(MainActivity main, Item item) { click(celda(main, item).findViewById(R.id.btnMasItem)); }
    static void menos(MainActivity main, Item item) { click(celda(main, item).findViewById(R.id.btnMenosItem)); }
    static String texto(View raiz, int id) { return ((TextView) raiz.findViewById(id)).getText().toString(); }
    static boolean visible(View raiz, int id) { return raiz.findViewById(id).getVisibility() == View.VISIBLE; }
    /**
     * The decor view of the latest dialog, used to read labels inside a custom dialog layout.
     */
    static View ventana() { return ShadowDialog.getLatestDialog().getWindow().getDecorView(); }

    /** Whether the cell's check mark shows (cells with or without +/- have their own). */
    static boolean marcado(View c) {
        // The cell's own layout decides which check mark id it has, so the one it contains is
        // checked.
        return visible(c, c.findViewById(R.id.imgChekedItem) != null ? R.id.imgChekedItem : R.id.imgChekedItemNoAdicion);
    }
    static boolean habilitada(int tab) { return Data.mTabHost.getTabWidget().getChildTabViewAt(tab).isEnabled(); }
    /**
     * Formats with Locale.ROOT grouping and swaps commas for dots: 12500 gives "12,500" and then
     * "12.500".
     */
    static String pesos(int valor) { return String.format(Locale.ROOT, "%,d", valor).replace(',', '.'); }

    static String ids(List<? extends IFTopping> lista) {
        String ids = "";
        // Space-separated IDs in list order; the trim drops the leading space, and an empty list
        // gives "".
        for (IFTopping t : lista) ids += " " + t.getID();
        return ids.trim();
    }

    static void barra(String cantidad, int precio) {
        assertEquals(View.VISIBLE, Data.rlAdiciones.getVisibility());
        assertEquals("Adiciones: " + cantidad, Data.lblcantidadAdiciones.getText().toString());
        assertEquals("$ " + pesos(precio), Data.lblprecioAdiciones.getText().toString());
    }

    /** A limit dialog is showing now, naming the limit. */
    static void limite(String parte) {
        // The dialog is dismissed at the end so the next limit check finds a new one.
        assertTrue(dialogo().isShowing());
        assertEquals("Límite de adiciones", shadowOf(dialogo()).getTitle().toString());
        assertTrue(mensaje(), mensaje().contains(parte));
        dialogo().dismiss();
    }

    @Test
    public void pasosSeAbrenEnOrdenYCancelarVuelveAGuardados() throws Exception {
        // At first all four tabs after the bread tab are disabled; each required step keeps the
        // next tab disabled until an item is chosen.
        MainActivity main = inicio();
        click(main.findViewById(R.id.fab_crear_perro));
        click(main.findViewById(R.id.btnNuevoPerro));
        for (int i = 1; i < 5; i++) assertFalse(habilitada(i));
        click(main.findViewById(R.id.btnSiguientePan));
        assertEquals("No puede continuar sin antes seleccionar un pan", mensaje());
        assertFalse(habilitada(1));
        // Selects the first cell in the bread layout by its no-addition image.
        click(((ViewGroup) main.findViewById(R.id.lyPpal)).getChildAt(0).findViewById(R.id.img_itemNoAdicion));
        click(main.findViewById(R.id.btnSiguientePan));
        assertEquals(1, Data.mTabHost.getCurrentTab());

        click(main.findViewById(R.id.btnSiguienteSalch));
        assertEquals("No puede continuar sin antes seleccionar una salchicha", mensaje());
        assertFalse(habilitada(2));
        click(((ViewGroup) main.findViewById(R.id.lyPpalSalch)).getChildAt(0).findViewById(R.id.img_itemNoAdicion));
        click(main.findViewById(R.id.btnSiguienteSalch));
        assertFalse(habilitada(3));
        // The hot and cold lines need no choice: their Next buttons move on with nothing selected.
        click(main.findViewById(R.id.btnSiguienteLnCal));
        assertFalse(habilitada(4));
        click(main.findViewById(R.id.btnSiguienteLnFri));
        assertEquals(4, Data.mTabHost.getCurrentTab());

        click(main.findViewById(R.id.btnCancelarSalsas));
        assertEquals("¿Desea cancelar la creación del hot dog actual?", mensaje());
        // Confirming the cancel returns to the saved hot dogs screen.
        click(dialogo().getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(pantalla(main) instanceof PerrosGuardados);
    }

    @Test
    public void eleccionesQuedanEnElPerroYInfoMuestraElItem() throws Exception {
        MainActivity main = inicio();
        abrirArmado(main);
        Item carne = items(Data.lineaCaliente, 0, true).get(0), acomp = items(Data.lineaCaliente, 0, false).get(0);
        View celda = celda(main, carne);
        // The + button stays hidden until the item is selected.
        assertFalse(visible(celda, R.id.btnMasItem));
        tocar(main, carne);
        assertEquals(carne.getID(), Data.perro.carnePrincipal.getID());
        assertTrue(marcado(celda));
        // Selecting does not count; each + adds one unit, so two taps give a counter of 2 and a
        // bar of 2 units at twice the meat's price.
        mas(main, carne);
        mas(main, carne);
        assertEquals("2", texto(celda, R.id.lblContadorItem));
        barra("2", 2 * carne.getValor());
        tocar(main, acomp);
        assertEquals("" + acomp.getID(), ids(Data.perro.acompanamiento));

        click(celda.findViewById(R.id.imgInfoAdicion));
        assertEquals(carne.getNombre(), texto(ventana(), R.id.lblTituloModal));
        ShadowDialog.getLatestDialog().dismiss();

        click(main.findViewById(R.id.btnSiguienteLnCal));
        Item huevos = items(Data.lineaFria, 1, true).get(0), queso = items(Data.lineaFria, 2, true).get(0);
        Item lechuga = items(Data.lineaFria, 0, false).get(0);
        tocar(main, queso);
        // Cheese goes to quesoPrincipal, while quail eggs and lettuce go to lineaFria in the order
        // tapped.
        tocar(main, huevos);
        mas(main, huevos);
        tocar(main, lechuga);
        assertEquals(queso.getID(), Data.perro.quesoPrincipal.getID());
        assertEquals(huevos.getID() + " " + lechuga.getID(), ids(Data.perro.lineaFria));
        // A second tap unselects lettuce and removes it from lineaFria; the eggs stay there and in
        // adicionesLineaFria.
        tocar(main, lechuga);
        assertFalse(marcado(celda(main, lechuga)));
        assertEquals("" + huevos.getID(), ids(Data.perro.lineaFria));
        assertEquals("" + huevos.getID(), ids(Data.perro.adicionesLineaFria));

        click(main.findViewById(R.id.btnSiguienteLnFri));
        // Each sauce's button id is the sauce's ID.
        click(main.findViewById(Data.salsas.get(1).getID()));
        assertEquals("" + Data.salsas.get(1).getID(), ids(Data.perro.salsas));
    }

    @Test
    public void carnesHastaTresYAcompanamientosHastaDos() throws Exception {
        MainActivity main = inicio();
        abrirArmado(main);
        List<Item> carnes = items(Data.lineaCaliente, 0, true), acomps = items(Data.lineaCaliente, 0, false);
        // The limit counts + taps across all meats: 2 on the first plus 1 on the second reach 3,
        // so the third meat's + is refused and its counter never shows.
        tocar(main, carnes.get(0));
        mas(main, carnes.get(0));
        mas(main, carnes.get(0));
        mas(main, carnes.get(1));
        mas(main, carnes.get(2));
        limite("3 adiciones de carnes");
        // At the limit a further + on a meat that already has units is refused too, leaving its
        // counter at 1.
        mas(main, carnes.get(1));
        limite("3 adiciones de carnes");
        assertEquals("1", texto(celda(main, carnes.get(1)), R.id.lblContadorItem));
        assertFalse(visible(celda(main, carnes.get(2)), R.id.rlContador));
        barra("3", 2 * carnes.get(0).getValor() + carnes.get(1).getValor());

        // Tapping every accompaniment keeps only the first two; the third stays unmarked.
        for (Item acomp : acomps) tocar(main, acomp);
        assertEquals(acomps.get(0).getID() + " " + acomps.get(1).getID(), ids(Data.perro.acompanamiento));
        assertFalse(marcado(celda(main, acomps.get(2))));
    }

    @Test
    public void quesosCompartenDosYHuevosHastaCuatro() throws Exception {
        MainActivity main = inicio();
        abrirArmado(main);
        click(main.findViewById(R.id.btnSiguienteLnCal));
        List<Item> quesos = items(Data.lineaFria, 2, true);
        Item huevos = items(Data.lineaFria, 1, true).get(0);
        // Cheeses share two places: one + on the first and one on the second use both, so the
        // third cheese's + is refused.
        tocar(main, quesos.get(0));
        mas(main, quesos.get(0));
        mas(main, quesos.get(1));
        mas(main, quesos.get(2));
        limite("3 quesos");
        menos(main, quesos.get(2)); // at 0: frees nothing
        mas(main, quesos.get(2));
        limite("3 quesos");
        // Taking one off the second cheese frees a place, and the third cheese's + then succeeds.
        menos(main, quesos.get(1));
        mas(main, quesos.get(2));
        assertEquals("1", texto(celda(main, quesos.get(2)), R.id.lblContadorItem));

        tocar(main, huevos);
        // Five + taps on the eggs: the fifth is refused and the counter stays at 4.
        for (int i = 0; i < 5; i++) mas(main, huevos);
        limite("5 huevos de codorniz");
        assertEquals("4", texto(celda(main, huevos), R.id.lblContadorItem));

        // A long press clears a cheese and frees its places; a new hot dog starts with none used.
        assertTrue(celda(main, quesos.get(0)).findViewById(R.id.btnMenosItem).performLongClick());
        // The long press freed a place, so the second cheese's + goes through and its counter
        // reads 1.
        mas(main, quesos.get(1));
        assertEquals("1", texto(celda(main, quesos.get(1)), R.id.lblContadorItem));
        // Cancelling and starting over resets the shared cheese count, so both cheeses take one
        // each again.
        click(main.findViewById(R.id.btnCancelarLnFri));
        click(dialogo().getButton(AlertDialog.BUTTON_POSITIVE));
        nuevoPerro(main);
        click(main.findViewById(R.id.btnSiguienteLnCal));
        tocar(main, quesos.get(0));
        mas(main, quesos.get(0));
        mas(main, quesos.get(1));
        assertEquals("1", texto(celda(main, quesos.get(1)), R.id.lblContadorItem));
    }

    @Test
    public void barraSumaCantidadYPrecioYSeOcultaVacia() throws Exception {
        MainActivity main = inicio();
        abrirArmado(main);
        // The bar counts only + units, so the selecting tap and the accompaniment add nothing: one
        // + gives "1" at the meat's price.
        Item carne = items(Data.lineaCaliente, 0, true).get(1);
        tocar(main, carne);
        mas(main, carne);
        tocar(main, items(Data.lineaCaliente, 0, false).get(0));
        barra("1", carne.getValor());

        click(main.findViewById(R.id.btnSiguienteLnCal));
        Item queso = items(Data.lineaFria, 2, true).get(1), huevos = items(Data.lineaFria, 1, true).get(0);
        tocar(main, queso);
        mas(main, queso);
        tocar(main, huevos);
        mas(main, huevos);
        mas(main, huevos);
        tocar(main, items(Data.lineaFria, 0, false).get(0));
        // 1 meat + 1 cheese + 2 eggs gives 4 units, priced at the sum of those units.
        barra("4", carne.getValor() + queso.getValor() + 2 * huevos.getValor());

        menos(main, queso);
        menos(main, huevos);
        menos(main, huevos);
        barra("1", carne.getValor());
        // Tab 2 returns to the hot line, where the meat's cell is shown again.
        click(Data.mTabHost.getTabWidget().getChildTabViewAt(2));
        menos(main, carne);
        // At zero units the bar is made INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, Data.rlAdiciones.getVisibility());
    }
}
