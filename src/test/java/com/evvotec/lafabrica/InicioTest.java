/*
 * Exercises the home screen of a returning user reached through Base.inicio. It covers the
 * expandable instructions, the back key's close dialog, the floating button that is either dragged
 * or tapped, and the opening-hours dialog that follows the server clock. The horario helper looks
 * up the hours dialog by its tag. tocar plays a down, move and up sequence on a view and then
 * idles the looper, as Base.click does, so each handler's effect is visible to the asserts.
 */
package com.evvotec.lafabrica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.evvotec.lafabrica.Fragment.Inicio;
import com.evvotec.lafabrica.Fragment.PerrosGuardados;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Home (instructions, the draggable button, back) and the opening hours. */
public class InicioTest extends Base {

    @Test
    public void instruccionesYAtrasCierraLaApp() throws Exception {
        MainActivity main = inicio();
        ExpandableListView lista = main.findViewById(R.id.list);
        ExpandableListAdapter grupos = lista.getExpandableListAdapter();
        List<String> titulos = new ArrayList<>();
        for (int i = 0; i < grupos.getGroupCount(); i++) {
            // Group rows are built straight from the adapter, so titles can be read even for rows
            // not yet laid out.
            View fila = grupos.getGroupView(i, false, null, lista);
            titulos.add(((TextView) fila.findViewById(R.id.lblListTitle)).getText().toString());
        }
        assertEquals(Arrays.asList("Linea caliente", "Linea fría", "Salsas", "Acompañamientos"), titulos);
        // With every group collapsed, flat position 1 is the second group; clicking it expands it,
        // and its first child row shows the text.
        lista.performItemClick(lista.getChildAt(1), 1, lista.getItemIdAtPosition(1));
        idle();
        TextView texto = lista.findViewById(R.id.lblListItem);
        assertTrue(texto.getText().toString().contains("queso favorito"));

        View raiz = pantalla(main).getView();
        // The fragment's root holds focus, so the back key reaches it there and opens a close
        // dialog instead of leaving at once.
        assertTrue(raiz.isFocused());
        raiz.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog cerrar = dialogo();
        assertEquals("Cerrar app", shadowOf(cerrar).getTitle().toString());
        // Confirming finishes the activity.
        cerrar.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void botonSeArrastraOAbrePerrosGuardados() throws Exception {
        MainActivity main = inicio();
        View fab = main.findViewById(R.id.fab_crear_perro);
        assertEquals(View.VISIBLE, fab.getVisibility());
        float x = fab.getX(), y = fab.getY();
        // A 300 px drag moves the button by the same amount both ways and sets Data.isMoving, so
        // it is not taken as a tap; 1 px of rounding is allowed.
        tocar(fab, 300);
        assertTrue(Data.isMoving);
        assertEquals(x - 300, fab.getX(), 1);
        assertEquals(y - 300, fab.getY(), 1);
        assertTrue(pantalla(main) instanceof Inicio);
        // A touch with no move clears the flag and counts as a tap, which opens PerrosGuardados.
        tocar(fab, 0);
        assertFalse(Data.isMoving);
        assertTrue(pantalla(main) instanceof PerrosGuardados);
    }

    @Test
    public void horarioCerradoSeMuestraUnaVez() throws Exception {
        // The server clock is set before the start, so its hours check answers closed.
        servidor.reloj = CERRADO;
        MainActivity main = inicio();
        esperar(() -> horario(main) != null);
        assertFalse(Data.estaAbierto);
        TextView texto = horario(main).getView().findViewById(R.id.horario);
        assertEquals("Domingo a Domingo\n\n10:00 - 22:00", texto.getText().toString());
        // OK removes the dialog fragment itself, not just its window.
        click(horario(main).getView().findViewById(R.id.btnOKHorario));
        assertNull(horario(main));

        servidor.reloj = ABIERTO;
        MainActivity abierto = arrancar();
        esperar(() -> Data.estaAbierto);
        asentar();
        // An open start shows no hours dialog.
        assertNull(horario(abierto));

        servidor.reloj = CERRADO;
        MainActivity otra = arrancar();
        esperar(() -> !Data.estaAbierto);
        asentar();
        // Closed again on a third start, yet no dialog appears: it is shown only once.
        assertNull(horario(otra));
    }

    private static DialogFragment horario(MainActivity main) {
        // Null when no fragment with that tag is attached.
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("Horario");
    }

    /** Down, a move of d px up and left (the finger stays on the button, which follows it), up. */
    private static void tocar(View vista, float d) {
        float cx = vista.getWidth() / 2f, cy = vista.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        int[] acciones = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // The down event has no offset; the move and up events both carry d.
            float desvio = i == 0 ? 0 : d;
            MotionEvent evento = MotionEvent.obtain(t, t, acciones[i], cx - desvio, cy - desvio, 0);
            // Each event is built at the centre minus d and then offset by d, so getX stays at the
            // centre while the raw position, which offsetLocation leaves alone, moves d up and
            // left. For d = 300 the raw x goes from cx to cx - 300 while getX stays cx, as if the
            // button had followed the finger.
            evento.offsetLocation(desvio, desvio);
            vista.dispatchTouchEvent(evento);
            evento.recycle();
        }
        // One idle lets the queued work of the drag or tap handler run.
        idle();
    }
}
