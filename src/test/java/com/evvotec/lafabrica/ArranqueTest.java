/*
 * Drives the app's start through SplashScreen against the Servidor that Base runs, and checks
 * where each stored preference leads. A returning user gets the catalog loaded into Data and lands
 * on Inicio. With no city stored, the start stops on SeleccionCiudad. A city the server no longer
 * lists resets the choice and schedules a relaunch. A first start shows the tutorial, and with no
 * network a warning dialog appears. Each test sets its preferences before building the first
 * activity and then runs the main looper until the expected screen or intent appears.
 */
package com.evvotec.lafabrica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvotec.lafabrica.Fragment.Inicio;
import com.evvotec.lafabrica.Fragment.SeleccionCiudad;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Start, city choice, a city gone from the server, the tutorial, and the offline start. */
public class ArranqueTest extends Base {

    @Test
    public void splashCargaElCatalogoYAbreLaPrincipal() throws Exception {
        usuarioConocido();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Its first check finds the catalog still on the way (replies queue behind it): it waits.
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing has been started yet, because the splash moves on only once the catalog is in.
        assertNull(shadowOf(splash).getNextStartedActivity());
        Intent[] siguiente = new Intent[1];
        // Polls the looper until the splash starts an activity; the one-element array lets the
        // lambda hand the intent out.
        esperar(() -> (siguiente[0] = shadowOf(splash).getNextStartedActivity()) != null);
        // The base price comes first, then the sizes of the six ingredient lists in the order
        // panes, salchichas, lineaCaliente, lineaFria, salsas, adiciones.
        assertEquals(Arrays.asList(9500, 3, 3, 6, 7, 4, 3), Arrays.asList(Data.precioPerro, Data.panes.size(),
                Data.salchichas.size(), Data.lineaCaliente.size(), Data.lineaFria.size(), Data.salsas.size(), Data.adiciones.size()));
        assertEquals(MainActivity.class.getName(), siguiente[0].getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // A first start writes the saved hot dogs file with an empty Perros map.
        assertEquals("{\"Perros\":{}}", Data.getStringFromFile(Data.rutaJson.getPath()).trim());
        // A later start keeps the saved hot dogs.
        Data.writeJsonFile(Data.rutaJson, "{\"Perros\":{\"Mio\":[1,4]}}");
        // arrancar repeats the whole start, and the saved map must come through it untouched
        // rather than be overwritten with an empty one.
        assertTrue(pantalla(arrancar()) instanceof Inicio);
        assertEquals("{\"Perros\":{\"Mio\":[1,4]}}", Data.getStringFromFile(Data.rutaJson.getPath()).trim());
    }

    @Test
    public void primeraVezEligeCiudad() throws Exception {
        // The tutorial is marked seen but no ciudadID is stored, so the start must stop on the
        // city list.
        datos().edit().putBoolean("tutorial", true).commit();
        MainActivity main = arrancar();
        assertTrue(pantalla(main) instanceof SeleccionCiudad);
        ListView lista = main.findViewById(R.id.lvCiudades);
        // Waits until the three cities have come from the server and been laid out as rows.
        esperar(() -> lista.getChildCount() == 3);
        View fila = lista.getChildAt(1);
        assertEquals("Medellín", ((TextView) fila.findViewById(R.id.txtCiudad)).getText().toString());
        // Choosing row 1 (Medellín) stores its city id, 2, both in the preferences and in
        // Data.ciudadID, then replaces the list with Inicio.
        lista.performItemClick(fila, 1, lista.getItemIdAtPosition(1));
        idle();
        assertEquals(2, datos().getInt("ciudadID", 0));
        assertEquals(2, Data.ciudadID);
        assertTrue(pantalla(main) instanceof Inicio);
    }

    @Test
    public void ciudadQueYaNoExisteReiniciaLaApp() throws Exception {
        // 99 is not among the server's cities, so the splash must drop the stored choice.
        datos().edit().putInt("ciudadID", 99).putBoolean("tutorial", true).commit();
        Robolectric.buildActivity(SplashScreen.class).setup();
        // esperar stops within 20 ms of the cities' arrival; restartApp's System.exit waits 200 ms
        // of looper time, so from here on the looper clock is not moved.
        esperar(() -> Data.lstCiudades != null);
        // The city is reset to 0 rather than removed; the default -1 would reveal a missing key.
        assertEquals(0, datos().getInt("ciudadID", -1));
        AlarmManager alarmas = (AlarmManager) contexto().getSystemService(Context.ALARM_SERVICE);
        // The relaunch is an alarm whose PendingIntent targets SplashScreen.
        Intent relanzar = shadowOf(shadowOf(alarmas).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(SplashScreen.class.getName(), relanzar.getComponent().getClassName());
        // The next start offers the cities again.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(pantalla(main) instanceof SeleccionCiudad);
    }

    @Test
    public void tutorialSoloLaPrimeraVez() throws Exception {
        // No preferences are set, so this is a first start and the dialog is found under the tag
        // Tutorial.
        MainActivity main = arrancar();
        DialogFragment tutorial = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("Tutorial");
        assertTrue(tutorial.getDialog().isShowing());
        ImageView imagen = tutorial.getView().findViewById(R.id.imageViewTutorial);
        TypedArray paginas = main.getResources().obtainTypedArray(R.array.tutorial);
        // Page 0 shows at first and each click moves one page on; the flag stays false while pages
        // remain. With four pages, clicks one to three show pages 1 to 3, and the fourth closes
        // the dialog.
        for (int i = 1; i < paginas.length(); i++) {
            click(imagen);
            assertEquals(paginas.getResourceId(i, 0), shadowOf(imagen.getDrawable()).getCreatedFromResId());
            assertFalse(datos().getBoolean("tutorial", false));
        }
        click(imagen);
        // Only the click past the last page saves the flag and dismisses the dialog.
        assertTrue(datos().getBoolean("tutorial", false));
        assertFalse(tutorial.getDialog() != null && tutorial.getDialog().isShowing());
        // A later start reads the flag and adds no tutorial fragment.
        assertNull(arrancar().getSupportFragmentManager().findFragmentByTag("Tutorial"));
    }

    @Test
    public void sinConexion() throws Exception {
        // With no active network, the app treats the device as offline.
        shadowOf((ConnectivityManager) contexto().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        datos().edit().putBoolean("tutorial", true).commit();
        MainActivity main = arrancar();
        assertTrue(pantalla(main) instanceof SeleccionCiudad);
        // Without a city, the list still opens, with the dialog Data.dialogRedCiudades builds;
        // messages are compared because the two dialogs are different objects.
        assertEquals(mensaje(Data.dialogRedCiudades(main)), mensaje(ShadowAlertDialog.getLatestAlertDialog()));

        usuarioConocido();
        main = arrancar();
        assertTrue(pantalla(main) instanceof Inicio);
        // A returning user lands on Inicio with the check-internet dialog, the create button
        // hidden and no city list fetched.
        assertEquals(mensaje(Data.dialogRevisarInternet(main)), mensaje(ShadowAlertDialog.getLatestAlertDialog()));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.fab_crear_perro).getVisibility());
        assertNull(Data.lstCiudades);
    }
}
