package com.evvotec.lafabrica;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.evvotec.lafabrica.Core.Perro;
import com.evvotec.lafabrica.CreacionPerro.Item;
import com.evvotec.lafabrica.Fragment.PerrosGuardados;
import com.evvotec.lafabrica.Fragment.SeleccionCiudad;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

import servidor.Servidor;

/** Shared set-up: the stand-in server (started once), a clean Data state, and the app's start. */
@RunWith(RobolectricTestRunner.class)
public abstract class Base {

    /** 12:00 and 03:00 in Bogotá: inside and outside the catalog's hours. */
    static final Clock ABIERTO = Clock.fixed(Instant.parse("2026-12-17T17:00:00Z"), ZoneOffset.UTC);
    static final Clock CERRADO = Clock.fixed(Instant.parse("2026-12-17T08:00:00Z"), ZoneOffset.UTC);
    static final Path PEDIDOS = Paths.get("target/pedidos-test.jsonl");
    static Servidor servidor;

    @Before
    public void reiniciar() throws Exception {
        if (servidor == null) {
            servidor = new Servidor(ABIERTO, PEDIDOS);
            servidor.iniciar();
        }
        // Frames wait for the clock instead of moving it, so the home screen's endless FAB
        // animation cannot keep idle() running.
        ShadowChoreographer.setPaused(true);
        servidor.reloj = ABIERTO;
        WebService.host = "https://backend.shop.example/api";
        Data.lstCiudades = null;
        Data.ciudadID = 0;
        Data.isGettingCiudades = false;
        Data.yaMostroHorario = false;
        Data.estaAbierto = true;
        Data.hayConexionInternet = false;
        Data.isMoving = false;
        Data.perroCargado = Data.editarPerro = Data.isPerroCargadoResumen = Data.editarPerroResumen = false;
        Data.perro = new Perro();
        Data.perrosPedido = new ArrayList<>();
        Data.adicionesPedido = new ArrayList<>();
        Data.precioPerro = 0;
        Data.panes = Data.salchichas = Data.lineaCaliente = Data.lineaFria = Data.salsas = Data.adiciones = null;
        Data.ivCarneCheckedAdicion = Data.ivCarneChecked = Data.ivQuesoPrincipal = null;
        Data.maximoQuesos = 0;
        SeleccionCiudad.instance = null;
        PerrosGuardados.perroList = new ArrayList<>();
    }

    static Context contexto() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences datos() {
        return contexto().getSharedPreferences("datos", Context.MODE_PRIVATE);
    }

    /** A returning user: city 1 chosen and the tutorial seen. */
    static void usuarioConocido() {
        datos().edit().putInt("ciudadID", 1).putBoolean("tutorial", true).commit();
    }

    /** Launches SplashScreen and opens the activity it starts, as the phone would. */
    static MainActivity arrancar() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent[] siguiente = new Intent[1];
        esperar(() -> (siguiente[0] = shadowOf(splash).getNextStartedActivity()) != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, siguiente[0]).setup().get();
        idle();
        return main;
    }

    /** One frame: the clock goes on 20 ms, so a pending layout pass lets queued work through. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    static void esperar(Callable<Boolean> condicion) throws Exception {
        long fin = System.currentTimeMillis() + 15_000;
        while (!condicion.call()) {
            assertTrue("timed out", System.currentTimeMillis() < fin);
            idle();
            Thread.sleep(20);
        }
    }

    /** Lets in-flight requests and image loads finish. */
    static void asentar() throws Exception {
        for (int i = 0; i < 25; i++) {
            idle();
            Thread.sleep(20);
        }
    }

    static void click(View vista) {
        vista.performClick();
        idle();
    }

    /** A returning user's start, on Inicio with the catalog loaded. */
    static MainActivity inicio() throws Exception {
        usuarioConocido();
        MainActivity main = arrancar();
        asentar();
        return main;
    }

    /** From Inicio to the builder's hot line tab, with the first bread and sausage chosen. */
    static void abrirArmado(MainActivity main) throws Exception {
        click(main.findViewById(R.id.fab_crear_perro));
        nuevoPerro(main);
    }

    /** From PerrosGuardados to the builder's hot line tab, with the first bread and sausage chosen. */
    static void nuevoPerro(MainActivity main) throws Exception {
        click(main.findViewById(R.id.btnNuevoPerro));
        click(((ViewGroup) main.findViewById(R.id.lyPpal)).getChildAt(0).findViewById(R.id.img_itemNoAdicion));
        click(main.findViewById(R.id.btnSiguientePan));
        click(((ViewGroup) main.findViewById(R.id.lyPpalSalch)).getChildAt(0).findViewById(R.id.img_itemNoAdicion));
        click(main.findViewById(R.id.btnSiguienteSalch));
    }

    /** From the hot line tab through the cold line and sauces to the preview. */
    static void terminarArmado(MainActivity main) throws Exception {
        click(main.findViewById(R.id.btnSiguienteLnCal));
        click(main.findViewById(R.id.btnSiguienteLnFri));
        click(main.findViewById(R.id.btnSiguienteSalsas));
        asentar();
    }

    /** The cell of a catalog item on a builder tab (cells take their item's ID as view id). */
    static View celda(MainActivity main, Item item) {
        return main.findViewById(item.getID());
    }

    /** The tappable image of a cell, with or without +/- controls. */
    static View imagen(View celda) {
        View imagen = celda.findViewById(R.id.img_itemNoAdicion);
        return imagen != null ? imagen : ((ViewGroup) celda.findViewById(R.id.progressItem).getParent()).getChildAt(0);
    }

    static Fragment pantalla(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static AlertDialog dialogo() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    static String mensaje() {
        return mensaje(dialogo());
    }

    static String mensaje(AlertDialog dialogo) {
        return shadowOf(dialogo).getMessage().toString();
    }
}
