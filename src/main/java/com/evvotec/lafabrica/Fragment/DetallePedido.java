/*
 * Shows the order held in Data for a final check, lets the user edit the delivery fields and the
 * payment choice, and sends the order. onCreateView fills the fields from the arguments Bundle and
 * builds one collapsible row per hot dog in Data.perrosPedido. It also lists the side items by
 * subcategory and shows the total. The send button checks the required fields, the connection and
 * Data.estaAbierto; crearJson then builds the request body, which EnviarPedido posts on a
 * background thread. Cancelling, or a successful send, clears the shared order state in Data and
 * replaces this fragment with Inicio.
 */
package com.evvotec.lafabrica.Fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.evvotec.lafabrica.Core.Adicion;
import com.evvotec.lafabrica.Core.IFTopping;
import com.evvotec.lafabrica.Core.Perro;
import com.evvotec.lafabrica.Core.Topping;
import com.evvotec.lafabrica.Core.ToppingAdicional;
import com.evvotec.lafabrica.Data;
import com.evvotec.lafabrica.ObtenerHorario;
import com.evvotec.lafabrica.R;
import com.evvotec.lafabrica.SHA1;
import com.evvotec.lafabrica.WebService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DetallePedido extends Fragment {
    View vista;
    EditText txtBarrio, txtDireccion, txtTelefono, txtObservacion;
    /**
     * Payment code sent to the server: "0" for the efectivo radio, "1" for the tarjeta radio.
     * While it is empty, sending is blocked.
     */
    String medioPago = "";
    RadioButton radioEfectivo, radioTarjeta;
    /**
     * The one hot dog description that is expanded now, or null when all are collapsed. Every
     * row's click listener shares it.
     */
    View viewExpandida;
    RadioGroup radioGroup;

    /**
     * Requests the schedule each time the fragment starts, but only when Data reports a
     * connection.
     */
    @Override
    public void onStart() {
        super.onStart();
        if(Data.hayConexionInternet){
            ObtenerHorario obtenerHorario = new ObtenerHorario(getFragmentManager(),getContext());
            obtenerHorario.execute("https://admin.pedidos.example/api/horario/");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused, or it would not receive key events and the
        // back key would skip the confirmation.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener(){
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only on ACTION_UP shows the dialog once per press. Returning true keeps
                // the back key from leaving this screen directly.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    cancelarPedido().show();
                    return true;
                } else return false;
            }
        });
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        vista = inflater.inflate(R.layout.fragment_detalle_pedido, container, false);

        radioGroup = (RadioGroup) vista.findViewById(R.id.radiogroup_medioPagoDetalle);
        // This listener is registered before the radios are checked below. The first setChecked
        // therefore also runs it and sets medioPago to "0" or "1".
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.radio_efectivoDetalle)
                    medioPago = "0";
                else if(checkedId == R.id.radio_tarjetaDetalle)
                    medioPago = "1";
            }
        });

        radioEfectivo = vista.findViewById(R.id.radio_efectivoDetalle);
        radioTarjeta = vista.findViewById(R.id.radio_tarjetaDetalle);
        Typeface font = Typeface.createFromAsset(getContext().getAssets(),"fonts/fuente_ppal.ttf");
        radioEfectivo.setTypeface(font);
        radioTarjeta.setTypeface(font);

        // Loads the title background asynchronously. The drawable is applied in the callback once
        // Glide delivers it.
        Glide.with(getContext())
                .load(R.drawable.img_pino)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        TextView textView = (TextView) vista.findViewById(R.id.lblTituloDetallePedido);
                        textView.setBackground(resource);
                    }
                });

        /*Obtener el formato de número con coma de decimal y punto de miles*/
        DecimalFormatSymbols simb = new DecimalFormatSymbols();
        simb.setDecimalSeparator(',');
        simb.setGroupingSeparator('.');
        // With these symbols, 24000 formats as "24.000" and 1234.5 as "1.234,5". At most two
        // decimals are kept.
        final DecimalFormat df = new DecimalFormat("#,###.##", simb);

        txtDireccion = vista.findViewById(R.id.txtDireccionDetalle);
        txtTelefono = vista.findViewById(R.id.txtTelefonoDetalle);
        txtBarrio = vista.findViewById(R.id.txtBarrioDetalle);
        txtObservacion = vista.findViewById(R.id.txtObservacionDetalle);
        // Expects the arguments to be set. MedioPago is read as a string and compared below.
        final Bundle bundle = getArguments();
        txtDireccion.setText(bundle.getString("Direccion"));
        txtTelefono.setText(bundle.getString("Telefono"));
        txtBarrio.setText(bundle.getString("Barrio"));
        txtObservacion.setText(bundle.getString("Observacion"));
        medioPago = bundle.getString("MedioPago");

        // Any value other than "0" selects tarjeta, so through the listener above medioPago
        // becomes "1".
        if(medioPago.equals("0")){
            radioEfectivo.setChecked(true);
        }
        else {
            radioTarjeta.setChecked(true);
        }


        vista.findViewById(R.id.btnCancelarTuPedido).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelarPedido().show();
            }
        });

        vista.findViewById(R.id.btnEnviarTuPedido).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Observacion is optional. The other three fields and a payment choice are
                // required.
                if(!txtDireccion.getText().toString().equals("") && !txtTelefono.getText().toString().equals("")
                        && !txtBarrio.getText().toString().equals("") && !medioPago.equals("")) {
                    if(Data.hayConexionInternet){
                        ObtenerHorario obtenerHorario = new ObtenerHorario(getFragmentManager(),getContext());
                        obtenerHorario.execute("https://admin.pedidos.example/api/horario/");
                    }else {
                        Data.dialogRevisarInternet(getActivity()).show();
                    }

                    // Reads Data.estaAbierto as it stands at this point. The result of the request
                    // started just above is not passed in here.
                    if(Data.estaAbierto) {
                        if (Data.hayConexionInternet) {
                            crearJson();
                        }else {
                            Data.dialogRevisarInternet(getActivity()).show();
                        }
                    }else {
                        Data.dialogGenericoUnaOpcion(getActivity(),"Horario de atención","El servicio de domicilios no se encuentra disponible en este momento.","OK").show();
                    }
                }
                else{
                    Toast.makeText(getContext(),"Los campos con (*) son obligatorios",Toast.LENGTH_SHORT).show();
                }
            }
        });

        LinearLayout linearLayoutHotDogs = vista.findViewById(R.id.lyHotDogs);

        // Missing carne or queso toppings are replaced in place with a "Ninguno" topping, so later
        // reads of their names find an object. This changes the shared Perro objects in Data.
        for(final Perro perro : Data.perrosPedido) {

            //Item padre hotdog
            if(perro.carnePrincipal == null)
                perro.carnePrincipal = new Topping("Ninguno");
            if(perro.quesoPrincipal == null)
                perro.quesoPrincipal = new Topping("Ninguno");

            // Each hot dog gets its own vertical container, with a header row and a description
            // row beneath it.
            final LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(LinearLayout.VERTICAL);

            final View viewGroup = inflater.inflate(R.layout.list_group_detalle, container, false);
            viewGroup.setBackgroundResource(R.drawable.bottom_border);
            final TextView nombrePerro = viewGroup.findViewById(R.id.nombrePerroDetalle);
            nombrePerro.setText(perro.nombre);
            final TextView cantidadPerro = viewGroup.findViewById(R.id.cantidadPerroDetalle);
            cantidadPerro.setText("Cantidad: " + String.valueOf(perro.cantidad));
            linearLayout.addView(viewGroup);

            //Item interno hotdog
            final View viewDescripcionPerro = inflater.inflate(R.layout.list_item,container,false);
            // 0 dip converts to 0 pixels, so each description starts collapsed until its header is
            // clicked.
            viewDescripcionPerro.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics());
            TextView descripcionPerro = viewDescripcionPerro.findViewById(R.id.lblListItem);
            // Unit price is the base Data.precioPerro plus this hot dog's extras, e.g. 10000 +
            // 2000 shows "12.000". Quantity is not applied here.
            String totalPerro = df.format( perro.valorAdiciones() + Data.precioPerro);
            descripcionPerro.setText(String.format("%s\nPrecio hot dog: $%s",perro.getDescripcion(),totalPerro));
            linearLayout.addView(viewDescripcionPerro);

            linearLayoutHotDogs.addView(linearLayout);

            //Desplegar contenido interno del hotdog
            viewGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewExpandida == null) {
                        viewExpandida = viewDescripcionPerro;
                        ViewGroup.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        viewExpandida.setLayoutParams(p);
                    } else if (viewExpandida == viewDescripcionPerro) {
                        ViewGroup.LayoutParams p0 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                        viewExpandida.setLayoutParams(p0);
                        viewExpandida = null;
                    } else {
                        ViewGroup.LayoutParams p0 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                        viewExpandida.setLayoutParams(p0);
                        viewExpandida = viewDescripcionPerro;
                        ViewGroup.LayoutParams p1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        viewExpandida.setLayoutParams(p1);
                    }
                }
            });
        }

        List<Adicion> bebidas = new ArrayList<>();
        List<Adicion> papas = new ArrayList<>();

        if(Data.adicionesPedido.size() > 0) {
            for (Adicion adicion : Data.adicionesPedido) {
                // Subcategory 0 goes to papas and 3 to bebidas. Any other subcategory appears in
                // neither list, but it still counts in the total and in the sent order.
                if (adicion.getSubCategoria() == 0)
                    papas.add(adicion);
                else if (adicion.getSubCategoria() == 3)
                    bebidas.add(adicion);
            }
        }

        /*Papas y Acompañantes*/
        if(papas.size() > 0) {
            // Each section stays hidden unless it has at least one item.
            vista.findViewById(R.id.rlPadreAdiciones).setVisibility(View.VISIBLE);
            LinearLayout linearLayoutPapas = vista.findViewById(R.id.lyAdiciones);
            for (Adicion papa : papas) {
                View viewGroup = inflater.inflate(R.layout.list_group_detalle, container, false);
                viewGroup.setBackgroundResource(R.drawable.bottom_border);
                TextView nombrePerro = viewGroup.findViewById(R.id.nombrePerroDetalle);
                nombrePerro.setText(papa.getNombre());
                TextView cantidadPerro = viewGroup.findViewById(R.id.cantidadPerroDetalle);
                cantidadPerro.setText("Cantidad: " + String.valueOf(papa.getCantidad()));
                linearLayoutPapas.addView(viewGroup);
            }
        }

        /*Bebidas*/
        if(bebidas.size() > 0) {
            vista.findViewById(R.id.rlPadreBebidas).setVisibility(View.VISIBLE);
            LinearLayout linearLayoutBebidas  = vista.findViewById(R.id.lyBebidas);
            for (Adicion bebida : bebidas) {
                View viewGroup = inflater.inflate(R.layout.list_group_detalle, container, false);
                viewGroup.setBackgroundResource(R.drawable.bottom_border);
                TextView nombrePerro = viewGroup.findViewById(R.id.nombrePerroDetalle);
                nombrePerro.setText(bebida.getNombre());
                TextView cantidadPerro = viewGroup.findViewById(R.id.cantidadPerroDetalle);
                cantidadPerro.setText("Cantidad: " + String.valueOf(bebida.getCantidad()));
                linearLayoutBebidas.addView(viewGroup);
            }
        }

        TextView precioPedido = vista.findViewById(R.id.lblTotalPedido);

        // Each hot dog adds (extras + base price) × quantity, e.g. (2000 + 10000) × 2 = 24000.
        // Each side item adds value × quantity. precioTotalPedido computes the same sum for the
        // request.
        int precioPerros = 0;
        for(Perro perro : Data.perrosPedido){
            precioPerros += (perro.valorAdiciones() + Data.precioPerro)*perro.cantidad;
        }

        int precioAdiciones = 0;
        for(Adicion adicion : Data.adicionesPedido){
            precioAdiciones += (adicion.getValor())*adicion.getCantidad();
        }

        precioPedido.setText(String.format("Total pedido: $%s",df.format(precioPerros+precioAdiciones)));

        return vista;
    }

    /**
     * Builds the request body from the form fields and the order in Data, then starts EnviarPedido
     * with it. The top-level fields carry delivery data, totals, counts and payment. The item
     * detail is built as a nested object and stored under "json" as a serialized string.
     */
    private void crearJson(){
        JsonObject jsonPedido = new JsonObject();
        jsonPedido.addProperty("barrio",txtBarrio.getText().toString());
        jsonPedido.addProperty("direccion",txtDireccion.getText().toString());
        jsonPedido.addProperty("telefono",txtTelefono.getText().toString());
        jsonPedido.addProperty("observacion", txtObservacion.getText().toString());
        // valor is the full total. valorAdiciones counts only extras and side items, without the
        // base hot dog price.
        jsonPedido.addProperty("valor",precioTotalPedido());
        jsonPedido.addProperty("valorAdiciones",precioTotalAdiciones());
        jsonPedido.addProperty("ciudad",Data.ciudadID);
        jsonPedido.addProperty("plataforma","1");

        JsonObject jsonObjectJson = new JsonObject();
        JsonArray jsonArrayPerros = new JsonArray();
        int cantidadPerros =0;
        for(Perro perro : Data.perrosPedido){
            JsonObject jsonObjectPerro = new JsonObject();
            jsonObjectPerro.addProperty("cantidad", perro.cantidad);

            // numPerros sums quantities, so rows with quantities 2 and 1 give 3.
            cantidadPerros+= perro.cantidad;
            // Sets the same Ninguno defaults as onCreateView, so the getNombre calls below find an
            // object.
            if(perro.carnePrincipal == null)
                perro.carnePrincipal = new Topping("Ninguno");
            if(perro.quesoPrincipal == null)
                perro.quesoPrincipal = new Topping("Ninguno");

            JsonObject jsonObjectEstructura = new JsonObject();
            jsonObjectEstructura.addProperty("pan",perro.pan.getNombre());
            jsonObjectEstructura.addProperty("salchicha",perro.salchicha.getNombre());
            jsonObjectEstructura.addProperty("carnePrincipal",perro.carnePrincipal.getNombre());
            jsonObjectEstructura.addProperty("acompañamiento",descripcionAcompanamientos(perro));

            JsonArray jsonArrayCarnesAdicionales = new JsonArray();
            // Extra meats are sent as IDs, one entry per unit ordered.
            for(Integer idCarneAdiconal : IDsToppingsAdicionalesPerro(perro.carnesAdicionales)){
                jsonArrayCarnesAdicionales.add(idCarneAdiconal);
            }
            jsonObjectEstructura.add("carnesAdicionales",jsonArrayCarnesAdicionales);
            jsonObjectEstructura.addProperty("quesoPrincipal",perro.quesoPrincipal.getNombre());
            // lineaFria and salsas are sent as comma-joined names rather than IDs.
            jsonObjectEstructura.addProperty("lineaFria",nombresToppings(perro.lineaFria));

            JsonArray jsonArrayAdicionesLineaFria = new JsonArray();
            for(Integer idAdicionLineaFria : IDsToppingsAdicionalesPerro(perro.adicionesLineaFria)){
                jsonArrayAdicionesLineaFria.add(idAdicionLineaFria);
            }
            jsonObjectEstructura.add("adicionesLineaFria",jsonArrayAdicionesLineaFria);
            jsonObjectEstructura.addProperty("salsas",nombresToppings(perro.salsas));

            jsonObjectPerro.add("estructura",jsonObjectEstructura);
            jsonArrayPerros.add(jsonObjectPerro);
        }

        jsonObjectJson.add("perros",jsonArrayPerros);

        JsonArray jsonArrayOtros = new JsonArray();
        for(Adicion adicion : Data.adicionesPedido){
            JsonObject jsonObjectOtros = new JsonObject();
            jsonObjectOtros.addProperty("cantidad",adicion.getCantidad());
            jsonObjectOtros.addProperty("id",adicion.getID());
            jsonObjectOtros.addProperty("nombre",adicion.getNombre());
            jsonArrayOtros.add(jsonObjectOtros);
        }

        jsonObjectJson.add("otros", jsonArrayOtros);

        // toString turns the nested object into a JSON string field, so the receiver must parse it
        // a second time.
        jsonPedido.addProperty("json", jsonObjectJson.toString());

        // numBebidas counts units of subcategory 3 only.
        int cantidadBebidas = 0;

        for(Adicion adicion : Data.adicionesPedido){
            if(adicion.getSubCategoria() == 3){
                cantidadBebidas+=adicion.getCantidad();
            }
        }

        jsonPedido.addProperty("numBebidas",cantidadBebidas);
        jsonPedido.addProperty("numPerros",cantidadPerros);
        jsonPedido.addProperty("medioPago",medioPago);
        Calendar calendar = Calendar.getInstance();
        DateFormat hourFormat = new SimpleDateFormat("HH:mm");
        // Calendar.MONTH is zero-based, hence the +1. Month and day are not zero-padded, so the
        // fifth day of the third month appears as "-3-5". HH gives 24-hour time.
        String date = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH)+1)+"-"+calendar.get(Calendar.DAY_OF_MONTH);
        String time = hourFormat.format(calendar.getTime());


        // val is the SHA1 of the date, a fixed string, the minute-resolution time and a trailing
        // colon. Any change to the date or time format changes the hash sent. If hashing throws,
        // the stack trace is printed and the order is still sent, without val.
        String textoVal = date+"SALT_PLACEHOLDER"+time+":";
        try {
            jsonPedido.addProperty("val",SHA1.SHA1(textoVal));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The JSON is posted on a background thread, and onPostExecute handles the result.
        EnviarPedido enviarPedido = new EnviarPedido(jsonPedido.toString());
        enviarPedido.execute();

    }

    /**
     * Each name is followed by ", ", including the last, so A and B give "A, B, ". No toppings
     * give an empty string.
     */
    private String descripcionAcompanamientos(Perro perro) {
        String descripcion = "";
        for(IFTopping topping : perro.acompanamiento){
            descripcion += topping.getNombre() + ", ";
        }
        return descripcion;

    }

    /**
     * Same sum as the total shown in onCreateView: each hot dog's (extras + base) × quantity, plus
     * each side item's value × quantity.
     */
    private int precioTotalPedido(){
        int total =0;
        for(Perro perro : Data.perrosPedido){
            total +=(perro.valorAdiciones() + Data.precioPerro)*perro.cantidad;
        }

        for(Adicion adicion : Data.adicionesPedido){
            total+= adicion.getValor()*adicion.getCantidad();

        }
        return total;
    }

    /**
     * Like precioTotalPedido, but without Data.precioPerro. For example, one hot dog with 2000 in
     * extras ordered twice, plus a 3000 side item, gives 4000 + 3000 = 7000.
     */
    private int precioTotalAdiciones(){
        int total =0;
        for(Perro perro : Data.perrosPedido){
            total+=perro.valorAdiciones()*perro.cantidad;
        }

        for(Adicion adicion : Data.adicionesPedido){
            total+= adicion.getValor()*adicion.getCantidad();

        }
        return total;
    }

    /**
     * Joins names with ", " between them and none at the end: A, B, C gives "A, B, C". An empty
     * list gives "".
     */
    private String nombresToppings(List<Topping> adiciones){
        String devolver = "";

        for (int i = 0; i < adiciones.size(); i++) {

            devolver += adiciones.get(i).getNombre();

            if(i+1 < adiciones.size()){
                devolver += ", ";
            }
        }

        return devolver;
    }

    /**
     * Expands quantities into repeated IDs: ID 7 with quantity 2 and ID 9 with quantity 1 give [7,
     * 7, 9]. The first pass sizes the array exactly, so the second pass fills every slot. An empty
     * list gives an empty array.
     */
    private Integer[] IDsToppingsAdicionalesPerro(List<ToppingAdicional> adiciones) {

        int tamanoArreglo = 0;

        for (ToppingAdicional toppingAdicional : adiciones) {
            tamanoArreglo += toppingAdicional.getCantidad();
        }

        Integer[] integers = new Integer[tamanoArreglo];

        int i = 0;
        for (ToppingAdicional toppingAdicional : adiciones) {
            for (int j = 0; j < toppingAdicional.getCantidad(); j++) {
                integers[i] = toppingAdicional.getID();
                i++;
            }
        }
        return integers;
    }

    /**
     * Not cancelable, so only SI or NO closes it. SI discards the whole order held in Data and
     * returns to Inicio; NO leaves everything as it is.
     */
    private AlertDialog cancelarPedido(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setTitle("Cancelar pedido").setMessage("¿Desea cancelar su pedido?")
                .setPositiveButton("SI", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clears the same flags and lists as a successful send, but does not call
                        // Data.resetLineaCaliente.
                        Data.editarPerro = false;
                        Data.perroCargado = false;
                        Data.isPerroCargadoResumen = false;
                        Data.perrosPedido = new ArrayList<Perro>();
                        Data.adicionesPedido = new ArrayList<Adicion>();
                        Fragment fragment = new Inicio();
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.replace(R.id.fragment_container, fragment);
                        transaction.commit();
                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        return builder.create();
    }

    /**
     * Non-cancelable one-button dialog that reports the result of a send.
     */
    private AlertDialog finalDialog(String s){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setCancelable(false);
        builder.setTitle("Pedido").setMessage(s)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        return builder.create();
    }

    /**
     * Posts the order JSON to WebService.host plus "/postPedido/" and returns the HTTP status. 0
     * means the request failed before a status was read.
     */
    private class EnviarPedido extends AsyncTask<Void, Void, Integer> {

        String json;

        EnviarPedido(String json) {
            this.json = json;
        }

        @Override
        protected Integer doInBackground(Void... params) {

            int responseCode;

            try {
                URL url = new URL(WebService.host + "/postPedido/");

                HttpURLConnection connection = (HttpURLConnection)url.openConnection();
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setDoOutput(true);
                connection.setDoInput(true);

                // The body is written as UTF-8, and the stream is closed before getResponseCode,
                // which completes the request and waits for the reply.
                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(json);
                writer.flush();
                writer.close();
                os.close();
                responseCode=connection.getResponseCode();
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception (bad URL, no network, I/O) maps to 0, which onPostExecute treats
                // as a failure.
                responseCode=0;
            }

            return responseCode;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            // Once the user has left the screen, a sent order is still cleared, with no dialog; after
            // the app went to the background, Inicio is still shown.
            if(result < 400 && result != 0) {
                if(isAdded())
                    finalDialog("¡Su pedido se ha enviado con exito!").show();

                Data.editarPerro = false;
                Data.perroCargado = false;
                Data.isPerroCargadoResumen = false;
                Data.perrosPedido = new ArrayList<Perro>();
                Data.adicionesPedido = new ArrayList<Adicion>();
                Data.resetLineaCaliente();
                // Navigation below needs the fragment attached, but the shared state above is
                // cleared either way.
                if(!isAdded())
                    return;

                Fragment fragment = new Inicio();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, fragment);
                // commitAllowingStateLoss lets the transaction run even after the activity has
                // saved its state, where commit would throw.
                transaction.commitAllowingStateLoss();
            }else if(isAdded()){
                finalDialog("Ha ocurrido un error al enviar su pedido. Por favor intente nuevamente").show();
            }
        }
    }
}
