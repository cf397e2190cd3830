/*
 * Runs an HTTPS server and an HTTP server on loopback that answer the app's requests from a JSON
 * catalogue on disk. iniciar must run first: it loads the catalogue and a PKCS12 key store, then
 * binds ports 443 and 80 and sends both to atender on one shared four-thread pool. detener stops
 * whichever parts were started, and iniciar also calls it when binding fails. atender dispatches
 * on the method and the exact path, answers 404 for anything else, and catches exceptions, logging
 * them and attempting a 500 reply; the exchange is always closed. Opening hours are recomputed
 * from reloj on each request. Posted orders are appended under a lock, and the new line count is
 * returned as the order number.
 */
package servidor;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.time.Clock;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend, for the tests and the start command. It serves the cities, the
 * base price, the six catalog lists and the opening hours from stubs/catalogo.json (read once at
 * start), small solid-colour PNGs under /img/, a placeholder preview image for a posted hot dog
 * (no renderer), and keeps each valid posted order as one JSON line in a file.
 * HTTPS on 127.0.0.1:443 (key store named by javax.net.ssl.trustStore) and HTTP on 127.0.0.1:80,
 * both with the same handlers and whatever host name the request used.
 */
public class Servidor {

    private static final List<String> LISTAS = Arrays.asList("pan", "salchicha", "linea_caliente", "linea_fria", "salsas", "adiciones");
    private static final String URL_IMAGENES = "https://backend.shop.example/img/";
    /** Strict JSON reading (JsonParser.parseString would accept lenient JSON). */
    private static final TypeAdapter<JsonElement> LECTOR = new Gson().getAdapter(JsonElement.class);

    /** Decides whether the shop is open; tests may swap it. */
    public volatile Clock reloj;
    private final Path archivoPedidos;
    private JsonObject catalogo;
    private HttpsServer https;
    private HttpServer http;
    private ExecutorService hilos;

    public Servidor(Clock reloj, Path archivoPedidos) {
        this.reloj = reloj;
        this.archivoPedidos = archivoPedidos;
    }

    public void iniciar() throws Exception {
        System.setProperty("java.awt.headless", "true");
        catalogo = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs", "catalogo.json")), StandardCharsets.UTF_8)).getAsJsonObject();

        String rutaAlmacen = System.getProperty("javax.net.ssl.trustStore");
        if (rutaAlmacen == null) {
            throw new IllegalStateException("Falta -Djavax.net.ssl.trustStore (PKCS12 con la clave del servidor)");
        }
        char[] clave = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore almacen = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(rutaAlmacen))) {
            almacen.load(in, clave);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(almacen, clave);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);

        hilos = Executors.newFixedThreadPool(4);
        try {
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        } catch (IOException e) {
            detener();
            throw e;
        }
        for (HttpServer servidor : new HttpServer[]{https, http}) {
            servidor.createContext("/", this::atender);
            servidor.setExecutor(hilos);
            servidor.start();
        }
    }

    public void detener() {
        if (https != null) https.stop(0);
        if (http != null) http.stop(0);
        if (hilos != null) hilos.shutdownNow();
    }

    private void atender(HttpExchange ex) throws IOException {
        try {
            String ruta = ex.getRequestURI().getPath();
            boolean get = ex.getRequestMethod().equals("GET"), post = ex.getRequestMethod().equals("POST");
            if (get && ruta.equals("/api/ciudades/")) {
                json(ex, 200, catalogo.get("ciudades"));
            } else if (get && ruta.equals("/api/precio/")) {
                json(ex, 200, catalogo.get("precio"));
            } else if (get && ruta.startsWith("/api/items/") && LISTAS.contains(ruta.substring("/api/items/".length()))) {
                JsonObject respuesta = new JsonObject();
                respuesta.add("results", catalogo.get(ruta.substring("/api/items/".length())));
                json(ex, 200, respuesta);
            } else if (get && ruta.equals("/api/horario/")) {
                json(ex, 200, horario());
            } else if (get && ruta.matches("/img/[A-Za-z0-9_-]+\\.png")) {
                responder(ex, 200, "image/png", imagen(ruta.substring("/img/".length(), ruta.length() - ".png".length())));
            } else if (post && ruta.equals("/api/imagePreview/")) {
                vistaPrevia(ex);
            } else if (post && ruta.equals("/api/postPedido/")) {
                pedido(ex);
            } else {
                json(ex, 404, error("No existe " + ex.getRequestMethod() + " " + ruta));
            }
        } catch (Exception e) {
            e.printStackTrace();
            json(ex, 500, error(e.toString()));
        } finally {
            ex.close();
        }
    }

    /** Open from "abre" (inclusive) to "cierra" (exclusive) in the zone "zona"; cierra before abre runs past midnight. */
    private JsonObject horario() {
        JsonObject datos = catalogo.getAsJsonObject("horario");
        LocalTime abre = LocalTime.parse(datos.get("abre").getAsString());
        LocalTime cierra = LocalTime.parse(datos.get("cierra").getAsString());
        LocalTime ahora = reloj.instant().atZone(ZoneId.of(datos.get("zona").getAsString())).toLocalTime();
        boolean abierto = abre.isBefore(cierra)
                ? !ahora.isBefore(abre) && ahora.isBefore(cierra)
                : !ahora.isBefore(abre) || ahora.isBefore(cierra);
        JsonObject respuesta = new JsonObject();
        respuesta.addProperty("horario", datos.get("abre").getAsString() + " - " + datos.get("cierra").getAsString());
        respuesta.addProperty("abierto", abierto);
        return respuesta;
    }

    /** A 64x64 PNG of one colour, its hue taken from the name. */
    private static byte[] imagen(String nombre) throws IOException {
        int[] pixeles = new int[64 * 64];
        Arrays.fill(pixeles, Color.HSBtoRGB(Math.floorMod(nombre.hashCode(), 360) / 360f, 0.55f, 0.85f));
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        img.setRGB(0, 0, 64, 64, pixeles, 0, 64);
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        ImageIO.write(img, "png", salida);
        return salida.toByteArray();
    }

    /** The hot dog's preview: a placeholder image whose name (and so colour) follows from the posted hot dog. */
    private void vistaPrevia(HttpExchange ex) throws IOException {
        JsonElement perro = leerJson(cuerpo(ex));
        if (perro == null || !perro.isJsonObject() || !perro.getAsJsonObject().has("pan")) {
            json(ex, 400, error("Se esperaba un objeto JSON con \"pan\""));
            return;
        }
        JsonObject respuesta = new JsonObject();
        respuesta.addProperty("imagen", URL_IMAGENES + "perro_" + Integer.toHexString(perro.toString().hashCode()) + ".png");
        json(ex, 200, respuesta);
    }

    private void pedido(HttpExchange ex) throws IOException {
        JsonElement pedido = leerJson(cuerpo(ex));
        String problema = validarPedido(pedido);
        if (problema != null) {
            json(ex, 400, error(problema));
            return;
        }
        int numero;
        synchronized (this) {
            if (archivoPedidos.getParent() != null) Files.createDirectories(archivoPedidos.getParent());
            Files.write(archivoPedidos, (pedido.toString() + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            numero = Files.readAllLines(archivoPedidos, StandardCharsets.UTF_8).size();
        }
        JsonObject respuesta = new JsonObject();
        respuesta.addProperty("pedido", numero);
        json(ex, 201, respuesta);
    }

    /** Returns what is wrong with the order, or null when it can be kept. */
    private static String validarPedido(JsonElement pedido) {
        if (pedido == null || !pedido.isJsonObject()) return "El pedido no es un objeto JSON";
        JsonObject datos = pedido.getAsJsonObject();
        for (String campo : new String[]{"barrio", "direccion", "telefono", "medioPago"}) {
            JsonElement valor = datos.get(campo);
            if (valor == null || !valor.isJsonPrimitive() || valor.getAsString().isEmpty()) return "Falta el campo " + campo;
        }
        JsonElement detalle = datos.has("json") && datos.get("json").isJsonPrimitive() ? leerJson(datos.get("json").getAsString()) : null;
        if (detalle == null || !detalle.isJsonObject()) return "El campo json no es un objeto JSON";
        JsonElement perros = detalle.getAsJsonObject().get("perros");
        if (perros == null || !perros.isJsonArray() || perros.getAsJsonArray().size() == 0) return "El pedido no tiene perros";
        return null;
    }

    /** The parsed JSON, or null when the text is not JSON. */
    private static JsonElement leerJson(String texto) {
        try {
            return LECTOR.fromJson(texto);
        } catch (Exception e) {
            return null;
        }
    }

    private static String cuerpo(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static JsonObject error(String mensaje) {
        JsonObject error = new JsonObject();
        error.addProperty("error", mensaje);
        return error;
    }

    private static void json(HttpExchange ex, int codigo, JsonElement cuerpo) throws IOException {
        responder(ex, codigo, "application/json; charset=utf-8", cuerpo.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void responder(HttpExchange ex, int codigo, String tipo, byte[] cuerpo) throws IOException {
        ex.getResponseHeaders().set("Content-Type", tipo);
        ex.sendResponseHeaders(codigo, cuerpo.length);
        ex.getResponseBody().write(cuerpo);
    }
}
