/*
 * Walks an order from the two saved hot dogs, Especial and Sencillo, through ResumenPedido,
 * GaseosaYadiciones, DatosPedido and DetallePedido to the Servidor, which records each accepted
 * order as one JSON line in the PEDIDOS file. The static helpers alResumen and alDetalle build the
 * state later tests start from, and mas repeats a tap on a named row's control. pedidos reads the
 * file, so tests compare its line count before and after a send. Totals follow from an Especial at
 * $15.300, a Sencillo at $9.500, a drink at $3.000 and fries at $4.000.
 */
package com.evvotec.lafabrica;

import static com.evvotec.lafabrica.PerrosGuardadosTest.inicioConGuardados;
import static com.evvotec.lafabrica.PerrosGuardadosTest.junto;
import static com.evvotec.lafabrica.PerrosGuardadosTest.responder;
import static com.evvotec.lafabrica.PerrosGuardadosTest.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.test.platform.app.InstrumentationRegistry;

import com.evvotec.lafabrica.Core.Perro;
import com.evvotec.lafabrica.CreacionPerro.ArmadoPerro;
import com.evvotec.lafabrica.Fragment.DatosPedido;
import com.evvotec.lafabrica.Fragment.DetallePedido;
import com.evvotec.lafabrica.Fragment.GaseosaYadiciones;
import com.evvotec.lafabrica.Fragment.Inicio;
import com.evvotec.lafabrica.Fragment.PerrosGuardados;
import com.evvotec.lafabrica.Fragment.ResumenPedido;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** From the saved hot dogs through the summary, extras and delivery data to the sent order. */
public class PedidoTest extends Base {

    /** Both saved hot dogs into the order ("Sencillo", without priced additions, counted last). */
    static MainActivity alResumen() throws Exception {
        MainActivity main = inicioConGuardados();
        // The button on Inicio opens PerrosGuardados, whose plus buttons add each row's hot dog to
        // the order.
        click(main.findViewById(R.id.fab_crear_perro));
        View lista = main.findViewById(R.id.lvPerrosGuardados);
        click(junto(lista, "Especial", R.id.btnMasPerroGuardado));
        click(junto(lista, "Sencillo", R.id.btnMasPerroGuardado));
        // Each hot dog now has quantity 1, so the summary shows $15.300 + $9.500 = $24.800.
        click(main.findViewById(R.id.btnResumenPedido));
        return main;
    }

    /**
     * Taps the control with this id in the row that junto finds for nombre, veces times, idling
     * after each tap; veces 0 taps nothing.
     */
    static void mas(MainActivity main, String nombre, int id, int veces) {
        for (int i = 0; i < veces; i++) {
            click(junto(main.findViewById(R.id.fragment_container), nombre, id));
        }
    }

    /** Fills the delivery form: barrio, direccion, telefono, observacion. */
    static void escribir(MainActivity main, String... textos) {
        // Texts fill the fields in this order; fewer texts leave the later fields untouched, and
        // more than four would index past ids.
        int[] ids = {R.id.txtBarrio, R.id.txtDireccion, R.id.txtTelefono, R.id.txtObservacion};
        for (int i = 0; i < textos.length; i++) {
            ((EditText) main.findViewById(ids[i])).setText(textos[i]);
        }
    }

    /** Summary, 2 drinks and 1 fries, delivery data paid by card, on to DetallePedido. */
    static MainActivity alDetalle() throws Exception {
        MainActivity main = alResumen();
        click(main.findViewById(R.id.btnSiguienteResumen));
        // Two drinks and one fries add $10.000, so DetallePedido shows $34.800.
        mas(main, "Gaseosa 400 ml", R.id.btnMasItem, 2);
        mas(main, "Papas a la francesa", R.id.btnMasItem, 1);
        click(main.findViewById(R.id.btnSiguienteGaseosas));
        escribir(main, "Chapinero", "Calle 60 # 9-20", "3001234567", "Sin cebolla");
        // Card payment, which the order later carries as medioPago 1.
        click(main.findViewById(R.id.radio_tarjeta));
        click(main.findViewById(R.id.btnSiguienteDatos));
        asentar();
        return main;
    }

    /** The no-connection dialog is up; OK closes it. */
    static void pideRevisarInternet() throws Exception {
        assertEquals("Por favor verifica tu conexión a internet", mensaje());
        responder(true);
    }

    static List<String> pedidos() throws Exception {
        // No file yet means no orders, so a count taken before the first send is 0.
        return Files.exists(PEDIDOS) ? Files.readAllLines(PEDIDOS) : Collections.<String>emptyList();
    }

    @Test
    public void resumenCambiaCantidadesYQuitaConConfirmacion() throws Exception {
        MainActivity main = alResumen();
        assertTrue(pantalla(main) instanceof ResumenPedido);
        ListView lista = main.findViewById(R.id.lvPerrosPedido);
        assertEquals(2, lista.getCount());
        assertEquals("Total: $24.800", texto(main.findViewById(R.id.lblPrecioTotal)));
        // Two more Especial make three: 3 × $15.300 + $9.500 = $55.400.
        mas(main, "Especial", R.id.btnMasPerroGuardado, 2);
        assertEquals("3", texto(junto(lista, "Especial", R.id.lblCantidadPerroGuardado)));
        assertEquals("Total: $55.400", texto(main.findViewById(R.id.lblPrecioTotal)));
        // One less leaves two Especial, the first entry of Data.perrosPedido: 2 × $15.300 + $9.500
        // = $40.100.
        mas(main, "Especial", R.id.btnMenosPerroGuardado, 1);
        assertEquals(2, Data.perrosPedido.get(0).cantidad);
        assertEquals("Total: $40.100", texto(main.findViewById(R.id.lblPrecioTotal)));

        // Minus on a quantity of 1 asks before removing; declining keeps both entries.
        mas(main, "Sencillo", R.id.btnMenosPerroGuardado, 1);
        assertEquals("¿Quieres eliminar este hot dog de tu pedido?", mensaje());
        responder(false);
        assertEquals(2, Data.perrosPedido.size());
        mas(main, "Sencillo", R.id.btnMenosPerroGuardado, 1);
        // Confirming drops Sencillo, leaving 2 × $15.300 = $30.600.
        responder(true);
        assertEquals(1, lista.getCount());
        assertEquals("Especial", Data.perrosPedido.get(0).nombre);
        assertEquals("Total: $30.600", texto(main.findViewById(R.id.lblPrecioTotal)));
    }

    @Test
    public void editarDesdeElResumenCambiaElMismoPerro() throws Exception {
        MainActivity main = alResumen();
        Perro especial = Data.perrosPedido.get(0);
        // Edit reopens ArmadoPerro on the Especial already in the order.
        mas(main, "Especial", R.id.btnEditarPerroGuardado, 1);
        asentar();
        assertTrue(pantalla(main) instanceof ArmadoPerro);
        // The third bread cell is chosen; the other tabs are passed through unchanged.
        click(((ViewGroup) main.findViewById(R.id.lyPpal)).getChildAt(2).findViewById(R.id.img_itemNoAdicion));
        click(main.findViewById(R.id.btnSiguientePan));
        click(main.findViewById(R.id.btnSiguienteSalch));
        click(main.findViewById(R.id.btnSiguienteLnCal));
        click(main.findViewById(R.id.btnSiguienteLnFri));
        click(main.findViewById(R.id.btnSiguienteSalsas));
        asentar();
        assertTrue(pantalla(main) instanceof ResumenPedido);
        assertEquals(2, Data.perrosPedido.size());
        // The same Perro object is changed in place, not replaced or added again; the new bread
        // leaves the total at $24.800, and the extras bar stays hidden on the summary.
        assertSame(especial, Data.perrosPedido.get(0));
        assertEquals("Pan brioche", especial.pan.getNombre());
        assertEquals("Total: $24.800", texto(main.findViewById(R.id.lblPrecioTotal)));
        assertEquals(View.INVISIBLE, Data.rlAdiciones.getVisibility());
    }

    @Test
    public void gaseosasYAdicionesConSuBarra() throws Exception {
        MainActivity main = alResumen();
        click(main.findViewById(R.id.btnSiguienteResumen));
        assertTrue(pantalla(main) instanceof GaseosaYadiciones);
        // Two drinks and one fries give two entries, the drink with quantity 2; the bar counts
        // units, 3, and sums $6.000 + $4.000.
        mas(main, "Gaseosa 400 ml", R.id.btnMasItem, 2);
        mas(main, "Papas a la francesa", R.id.btnMasItem, 1);
        assertEquals(2, Data.adicionesPedido.size());
        assertEquals(2, Data.adicionesPedido.get(0).getCantidad());
        assertEquals(View.VISIBLE, Data.rlAdiciones.getVisibility());
        assertEquals("Adiciones: 3", texto(Data.lblcantidadAdiciones));
        assertEquals("$ 10.000", texto(Data.lblprecioAdiciones));
        // Taking the fries to zero removes its entry, leaving only the drinks at $6.000.
        mas(main, "Papas a la francesa", R.id.btnMenosItem, 1);
        assertEquals(1, Data.adicionesPedido.size());
        assertEquals("Gaseosa 400 ml", Data.adicionesPedido.get(0).getNombre());
        assertEquals("$ 6.000", texto(Data.lblprecioAdiciones));

        // Cancel returns to the summary and hides the bar but keeps the extras, so going forward
        // again still shows the drink count of 2.
        click(main.findViewById(R.id.btnCancelarGaseosas));
        assertTrue(pantalla(main) instanceof ResumenPedido);
        assertEquals(View.INVISIBLE, Data.rlAdiciones.getVisibility());
        click(main.findViewById(R.id.btnSiguienteResumen));
        assertEquals("2", texto(junto(main.findViewById(R.id.lyHorizontalGaseosas), "Gaseosa 400 ml", R.id.lblContadorItem)));
        click(main.findViewById(R.id.btnSiguienteGaseosas));
        assertTrue(pantalla(main) instanceof DatosPedido);
    }

    @Test
    public void datosExigeCamposYMedioDePago() throws Exception {
        MainActivity main = alResumen();
        click(main.findViewById(R.id.btnSiguienteResumen));
        click(main.findViewById(R.id.btnSiguienteGaseosas));
        // With nothing filled, the required-fields toast appears.
        click(main.findViewById(R.id.btnSiguienteDatos));
        assertEquals("Los campos con (*) son obligatorios", ShadowToast.getTextOfLatestToast());
        escribir(main, "Chapinero", "Calle 60 # 9-20", "3001234567");
        // Fields are filled but no payment method is chosen, so a second toast appears; it is
        // counted rather than read.
        click(main.findViewById(R.id.btnSiguienteDatos));
        assertEquals(2, ShadowToast.shownToastCount());
        click(main.findViewById(R.id.radio_efectivo));
        escribir(main, "Chapinero", "Calle 60 # 9-20", "");
        // Cash is chosen but the phone is empty: a third toast, and the screen stays on
        // DatosPedido.
        click(main.findViewById(R.id.btnSiguienteDatos));
        assertEquals(3, ShadowToast.shownToastCount());
        assertTrue(pantalla(main) instanceof DatosPedido);

        // The observation stays optional: three fields and a payment method are enough to reach
        // DetallePedido.
        escribir(main, "Chapinero", "Calle 60 # 9-20", "3001234567");
        click(main.findViewById(R.id.btnSiguienteDatos));
        asentar();
        assertTrue(pantalla(main) instanceof DetallePedido);
        assertEquals("Chapinero", texto(main.findViewById(R.id.txtBarrioDetalle)));
        assertEquals("Calle 60 # 9-20", texto(main.findViewById(R.id.txtDireccionDetalle)));
        assertEquals("3001234567", texto(main.findViewById(R.id.txtTelefonoDetalle)));
        // The chosen cash option is carried over to the detail.
        assertTrue(((RadioButton) main.findViewById(R.id.radio_efectivoDetalle)).isChecked());
    }

    @Test
    public void enviarGuardaElPedidoYVuelveAInicio() throws Exception {
        MainActivity main = alDetalle();
        assertTrue(pantalla(main) instanceof DetallePedido);
        // $24.800 in hot dogs plus $10.000 in extras.
        assertEquals("Total pedido: $34.800", texto(main.findViewById(R.id.lblTotalPedido)));
        ViewGroup perros = main.findViewById(R.id.lyHotDogs);
        View especial = ((ViewGroup) perros.getChildAt(0)).getChildAt(1);
        // Each hot dog's detail starts collapsed at height 0; tapping its header sets
        // WRAP_CONTENT.
        assertEquals(0, especial.getLayoutParams().height);
        click(((ViewGroup) perros.getChildAt(0)).getChildAt(0));
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, especial.getLayoutParams().height);
        assertTrue(texto(especial.findViewById(R.id.lblListItem)).endsWith("Precio hot dog: $15.300"));
        // Opening the second hot dog collapses the first.
        click(((ViewGroup) perros.getChildAt(1)).getChildAt(0));
        assertEquals(0, especial.getLayoutParams().height);
        assertEquals("Cantidad: 2", texto(junto(main.findViewById(R.id.lyBebidas), "Gaseosa 400 ml", R.id.cantidadPerroDetalle)));

        int antes = pedidos().size();
        // The app goes to the background as the order is sent.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(main, new Bundle());
        click(main.findViewById(R.id.btnEnviarTuPedido));
        // The reply arrives on another thread, so the looper runs until Inicio shows.
        esperar(() -> pantalla(main) instanceof Inicio);
        assertEquals("¡Su pedido se ha enviado con exito!", mensaje());
        assertTrue(Data.perrosPedido.isEmpty() && Data.adicionesPedido.isEmpty());
        List<String> lineas = pedidos();
        assertEquals(antes + 1, lineas.size());
        // The new order is the first line after those counted before the send.
        JsonObject pedido = JsonParser.parseString(lineas.get(antes)).getAsJsonObject();
        String campos = "";
        for (String campo : new String[]{"barrio", "direccion", "telefono", "observacion", "medioPago", "valor"}) {
            campos += pedido.get(campo).getAsString() + "|";
        }
        // The delivery fields, card as 1, and the total in pesos without separators, joined with
        // bars.
        assertEquals("Chapinero|Calle 60 # 9-20|3001234567|Sin cebolla|1|34800|", campos);
        // val must be exactly 40 lowercase hex characters.
        assertTrue(pedido.get("val").getAsString().matches("[0-9a-f]{40}"));
        // json holds the order detail as a JSON string, so it is parsed a second time.
        JsonObject detalle = JsonParser.parseString(pedido.get("json").getAsString()).getAsJsonObject();
        JsonObject estructura = detalle.getAsJsonArray("perros").get(0).getAsJsonObject().getAsJsonObject("estructura");
        assertEquals("Pan integral", estructura.get("pan").getAsString());
        assertEquals("[7,7]", estructura.get("carnesAdicionales").toString());
        assertEquals("Mostaza, Mayonesa", estructura.get("salsas").getAsString());
        assertEquals(2, detalle.getAsJsonArray("perros").size());
        // otros lists the extras by quantity, id and name; only the first entry, the drinks, is
        // checked.
        assertEquals("{\"cantidad\":2,\"id\":25,\"nombre\":\"Gaseosa 400 ml\"}", detalle.getAsJsonArray("otros").get(0).toString());
    }

    @Test
    public void envioFallidoCerradoYCancelar() throws Exception {
        MainActivity main = alDetalle();
        int antes = pedidos().size();
        // Port 1 on the same host makes the request fail, so the error dialog shows and the order
        // stays on DetallePedido with both hot dogs.
        WebService.host = "https://backend.shop.example:1/api";
        click(main.findViewById(R.id.btnEnviarTuPedido));
        esperar(() -> dialogo() != null && mensaje().startsWith("Ha ocurrido un error al enviar su pedido"));
        assertTrue(pantalla(main) instanceof DetallePedido);
        assertEquals(2, Data.perrosPedido.size());

        WebService.host = "https://backend.shop.example/api";
        servidor.reloj = CERRADO;
        // Both the server clock and Data.estaAbierto are set to closed; the button then shows the
        // hours dialog, and after settling no line has been added.
        Data.estaAbierto = false;
        click(main.findViewById(R.id.btnEnviarTuPedido));
        assertEquals("Horario de atención", shadowOf(dialogo()).getTitle().toString());
        asentar();
        assertEquals(antes, pedidos().size());

        // Cancelled while a send waits for its answer, which comes once the screen has gone.
        ServerSocket lento = new ServerSocket(0);
        // Port 0 gets a free port; the 15 s timeout keeps accept from waiting forever if no
        // request comes.
        lento.setSoTimeout(15_000);
        WebService.host = "http://localhost:" + lento.getLocalPort() + "/api";
        Data.estaAbierto = true;
        click(main.findViewById(R.id.btnEnviarTuPedido));
        // accept returns once the app's send has connected, so the cancel below happens while the
        // send waits for its answer.
        Socket envio = lento.accept();
        click(main.findViewById(R.id.btnCancelarTuPedido));
        assertEquals("¿Desea cancelar su pedido?", mensaje());
        // Confirming the cancel empties the order and shows Inicio, with nothing written to the
        // file.
        responder(true);
        assertTrue(pantalla(main) instanceof Inicio);
        assertTrue(Data.perrosPedido.isEmpty() && Data.adicionesPedido.isEmpty());
        assertEquals(antes, pedidos().size());
        // Only now is the request read and answered with an empty 200, after the screen has gone;
        // Inicio must stay in place.
        envio.getInputStream().read(new byte[65536]);
        envio.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\n\r\n".getBytes("UTF-8"));
        envio.close();
        lento.close();
        asentar();
        assertTrue(pantalla(main) instanceof Inicio);
    }

    @Test
    public void sinConexionPideRevisarInternet() throws Exception {
        MainActivity main = alResumen();
        // Clearing the flag makes the app act offline without touching the network.
        Data.hayConexionInternet = false;
        // Editing from the summary is refused with the check-internet dialog, and the summary
        // stays.
        mas(main, "Especial", R.id.btnEditarPerroGuardado, 1);
        pideRevisarInternet();
        assertTrue(pantalla(main) instanceof ResumenPedido);
        click(main.findViewById(R.id.btnSiguienteResumen));
        // Going on from the extras to the delivery data is refused too.
        click(main.findViewById(R.id.btnSiguienteGaseosas));
        pideRevisarInternet();
        assertTrue(pantalla(main) instanceof GaseosaYadiciones);
        click(main.findViewById(R.id.btnCancelarGaseosas));
        click(main.findViewById(R.id.btnAgregarPerro));
        assertTrue(pantalla(main) instanceof PerrosGuardados);
        // So is editing from PerrosGuardados, reached here through the summary's add-hot-dog
        // button.
        mas(main, "Especial", R.id.btnEditarPerroGuardado, 1);
        pideRevisarInternet();
        assertTrue(pantalla(main) instanceof PerrosGuardados);
    }
}
