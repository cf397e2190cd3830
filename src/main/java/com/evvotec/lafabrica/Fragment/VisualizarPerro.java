/*
 * Shows a preview of the hot dog held in Data.perro, with its price, a quantity counter, a
 * server-rendered image and buttons to edit, save, add it to the order or cancel. Each time the
 * fragment starts while Data.hayConexionInternet is set, jsonFoto turns the ingredients into JSON,
 * ObtenerFoto posts it in the background, and onPostExecute loads the returned "imagen" URL into
 * the preview with Glide. The screen and other code share state through static fields of Data:
 * perro, precioPerro, perroCargado, estaAbierto, isPerroCargadoResumen and perrosPedido. The
 * naming dialog reports back through onActivityResult, which shows or hides the save button.
 */
package com.evvotec.lafabrica.Fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.evvotec.lafabrica.Core.Topping;
import com.evvotec.lafabrica.CreacionPerro.ArmadoPerro;
import com.evvotec.lafabrica.Data;
import com.evvotec.lafabrica.DialogFragment.DialogFragmentDetallePerro;
import com.evvotec.lafabrica.DialogFragment.DialogFragmentNombrarPerro;
import com.evvotec.lafabrica.ObtenerHorario;
import com.evvotec.lafabrica.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import org.json.JSONException;
import org.json.JSONObject;

public class VisualizarPerro extends Fragment {

    /**
     * Set to this in onCreateView so the anonymous click listeners can pass the fragment itself as
     * the naming dialog's target; inside those listeners, this would be the listener.
     */
    Fragment fragment;
    /**
     * Root view inflated in onCreateView; ObtenerFoto and its Glide listener find the preview
     * image and progress bar through it, so it must be set before a response arrives.
     */
    View vista;
    /**
     * Kept as a field because onActivityResult changes its visibility after onCreateView has
     * returned.
     */
    Button btnGuardar;

    @Override
    public void onStart() {
        super.onStart();
        // With no connection, neither the preview nor the schedule is requested, and nothing here
        // retries until the next onStart.
        if (Data.hayConexionInternet){
            // jsonFoto can change Data.perro (see below), and toString gives the JSON text that
            // doInBackground receives as jsonPerro[0].
            new ObtenerFoto().execute(jsonFoto().toString());
            ObtenerHorario obtenerHorario = new ObtenerHorario(getFragmentManager(), getContext());
            obtenerHorario.execute("https://admin.tienda.example/api/horario/");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The root view must be focusable and hold focus, or its key listener never receives the
        // back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the key-up of back is consumed, so one press opens the cancel dialog once;
                // every other event returns false and keeps its normal handling.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK ) {
                    Data.cancelarArmadoPerro(getContext(), getActivity().getSupportFragmentManager()).show();
                    return true;
                }

                return false;
            }
        });

    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Called here and again in onCreateView, so the additions are hidden both when this screen
        // appears and when its view is torn down.
        Data.ocultarAdiciones();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        fragment = this;
        // Inflate the layout for this fragment
        vista = inflater.inflate(R.layout.fragment_visualizar_perro, container, false);
        Data.ocultarAdiciones();

        ImageButton btnDetallePerro = (ImageButton) vista.findViewById(R.id.btnDetallePerro);

        btnDetallePerro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogFragmentDetallePerro dialogFragmentDetallePerro = new DialogFragmentDetallePerro();
                Bundle args = new Bundle();
                // The dialog receives only the description text, under the key "descripcion".
                args.putString("descripcion", Data.perro.getDescripcion());
                dialogFragmentDetallePerro.setArguments(args);
                dialogFragmentDetallePerro.show(getFragmentManager(), "DetallePerro");
            }

        });

        ImageView imageView = (ImageView) vista.findViewById(R.id.imgTituloPreviewPerro);

        Glide.with(getContext())
                .load(R.drawable.img_pino)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);

        // The format uses a comma for decimals, dots for thousands and at most two decimals
        // without trailing zeros, e.g. 12500.5 gives "12.500,5" and 12000 gives "12.000".
        DecimalFormatSymbols simb =new DecimalFormatSymbols();
        simb.setDecimalSeparator(',');
        simb.setGroupingSeparator('.');
        DecimalFormat df=new DecimalFormat("#,###.##", simb);

        TextView tvPrecioPerro = (TextView) vista.findViewById(R.id.lblPrecioPreview);
        // The price shown is the additions' value plus the base Data.precioPerro, read once when
        // the view is built, so it does not change with the quantity counter.
        tvPrecioPerro.setText(String.format("Precio: $%s", df.format(Data.perro.valorAdiciones() + Data.precioPerro)));

        ImageButton btnEditarPerro = (ImageButton) vista.findViewById(R.id.btnEditarPerro);
        btnEditarPerro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Data.hayConexionInternet){
                    // The flag is set before ArmadoPerro is created. The replace is committed
                    // without addToBackStack, so this fragment is not restored by going back.
                    Data.editarPerro = true;
                    ArmadoPerro armadoPerro = new ArmadoPerro();
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_container, armadoPerro);
                    fragmentTransaction.commit();
                } else {
                    Data.dialogRevisarInternet(getActivity()).show();
                }
            }

        });

        btnGuardar = (Button) vista.findViewById(R.id.btnGuardarPerro);
        btnGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragmentNombrarPerro dialogFragmentNombrarPerro = new DialogFragmentNombrarPerro();
                // Request code 1 makes the dialog a child of this fragment for results;
                // onActivityResult ignores the request code and looks only at the result code.
                dialogFragmentNombrarPerro.setTargetFragment(fragment, 1);
                dialogFragmentNombrarPerro.show(getFragmentManager(), "NombrarPerro");
            }

        });

        // A hot dog that is already loaded starts with the save button hidden.
        if (Data.perroCargado){
            btnGuardar.setVisibility(View.GONE);
        }

        Button btnAgregarAPedido = (Button) vista.findViewById(R.id.btnAgregarAPedido);
        btnAgregarAPedido.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The opening hours are checked before the connection, so when Data.estaAbierto is
                // false the hours dialog appears even offline.
                if (! Data.estaAbierto){
                    Data.dialogGenericoUnaOpcion(getActivity(), "Horario de atención",
                            "El servicio de domicilios no se encuentra disponible en este momento.",
                            "OK").show();
                } else {
                    if (Data.hayConexionInternet){
                        createAlertDialog().show();
                    } else {
                        Data.dialogRevisarInternet(getActivity()).show();
                    }
                }
            }
        });

        Button btnCancelarPedido = (Button) vista.findViewById(R.id.btnCancelarPedido);
        btnCancelarPedido.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Data.cancelarArmadoPerro(getContext(), getActivity().getSupportFragmentManager()).show();
            }

        });

        final TextView tvCantidad = (TextView) vista.findViewById(R.id.lblCantidadPreview);
        // The label and Data.perro.cantidad start equal; both buttons read the label and write the
        // new value to both, which keeps them in step.
        tvCantidad.setText(String.valueOf(Data.perro.cantidad));

        (vista.findViewById(R.id.btnMasPreview)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no upper limit; each press adds one, e.g. 3 becomes 4.
                int cantidad = Integer.parseInt(tvCantidad.getText().toString());
                cantidad++;
                tvCantidad.setText(String.valueOf(cantidad));
                Data.perro.cantidad = cantidad;
            }
        });

        (vista.findViewById(R.id.btnMenosPreview)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int cantidad = Integer.parseInt(tvCantidad.getText().toString());
                // The lower limit is 1: at 1 the press changes nothing, so the quantity never
                // reaches zero.
                if (cantidad > 1) {
                    cantidad--;
                    tvCantidad.setText(String.valueOf(cantidad));
                    Data.perro.cantidad = cantidad;
                }
            }
        });

        return vista;
    }

    /**
     * Builds {"pan":{nombre,id}, "salchicha":{...}, "carne":{...}, the sauce object,
     * "frios":[...]} from Data.perro, the body that ObtenerFoto posts.
     */
    private JsonObject jsonFoto() {
        JsonObject jsonObjectPerro = new JsonObject();

        //una carne "Ninguna" se envía con nombre vacío
        if (Data.perro.carnePrincipal.getNombre().equals("Ninguna")) {
            // The name is cleared on the shared Data.perro itself, not only in the JSON, so after
            // the first call the "Ninguna" check no longer matches and the meat keeps an empty
            // name.
            Data.perro.carnePrincipal.setNombre("");
        }

        JsonObject jsonPan = new JsonObject();
        jsonPan.addProperty("nombre", Data.perro.pan.getNombre());
        jsonPan.addProperty("id", Data.perro.pan.getID());

        JsonObject jsonSalchicha = new JsonObject();
        jsonSalchicha.addProperty("nombre", Data.perro.salchicha.getNombre());
        jsonSalchicha.addProperty("id", Data.perro.salchicha.getID());

        JsonObject jsonCarne = new JsonObject();
        jsonCarne.addProperty("nombre", Data.perro.carnePrincipal.getNombre());
        jsonCarne.addProperty("id", Data.perro.carnePrincipal.getID());

        JsonObject jsonAderezo = new JsonObject();

        // Only the first accompaniment is sent; with an empty list the object gets name "" and id
        // 0 so the key is still present.
        if (Data.perro.acompanamiento.size() >= 1) {
            jsonAderezo.addProperty("nombre", Data.perro.acompanamiento.get(0).getNombre());
            jsonAderezo.addProperty("id", Data.perro.acompanamiento.get(0).getID());
        } else {
            jsonAderezo.addProperty("nombre", "");
            jsonAderezo.addProperty("id", 0);
        }

        JsonArray jsonFrios = new JsonArray();
        // Each cold-line topping becomes one object in the array; an empty list gives an empty
        // array.
        for (Topping topping : Data.perro.lineaFria) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("nombre", topping.getNombre());
            jsonObject.addProperty("id", topping.getID());
            jsonFrios.add(jsonObject);
        }

        jsonObjectPerro.add("pan", jsonPan);
        jsonObjectPerro.add("salchicha", jsonSalchicha);
        jsonObjectPerro.add("carne", jsonCarne);
        jsonObjectPerro.add("aderezo ", jsonAderezo);
        jsonObjectPerro.add("frios", jsonFrios);

        return jsonObjectPerro;
    }

    /**
     * Runs the request off the UI thread, and onPostExecute receives the response text on the UI
     * thread.
     */
    private class ObtenerFoto extends AsyncTask<String, Void, String> {
        /**
         A subclass of {@link AsyncTask} that posts the hot dog to the
         server and gets back a response with the preview image.

         @param jsonPerro Is the JSON made with the
         {@link VisualizarPerro#jsonFoto()} method.

         @return the server response, or "Error" if the request fails.
         */

        @Override
        protected String doInBackground(String... jsonPerro) {

            try {

                URL url = new URL("http://admin.tienda.example/api/imagePreview/");

                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                // setDoOutput allows a request body to be written; the body is written and closed
                // before the response code is read.
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);

                OutputStream outputStream = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(outputStream, "UTF-8"));
                // Only the first argument is sent, so execute must be given the JSON as its first
                // string.
                writer.write(jsonPerro[0]);
                writer.flush();
                writer.close();
                outputStream.close();

                InputStreamReader in;
                // For a status of 400 or above, getInputStream would throw, so the error stream is
                // read and the error body is returned like a normal response.
                if (urlConnection.getResponseCode() >= 400) {
                    in = new InputStreamReader(urlConnection.getErrorStream());
                } else {
                    in = new InputStreamReader(urlConnection.getInputStream());
                }

                BufferedReader br = new BufferedReader(in);
                String line;
                StringBuilder responseOutput = new StringBuilder();
                // readLine drops line breaks, so the lines are joined without separators, which
                // keeps a JSON body valid.
                while ((line = br.readLine()) != null) {
                    responseOutput.append(line);
                }
                br.close();

                return responseOutput.toString();

            } catch (Exception e) {
                e.printStackTrace();
                // On any failure the result is the text "Error"; it is not JSON, so onPostExecute
                // catches a JSONException and loads no image.
                return "Error";
            }

        }

        @Override
        protected void onPostExecute(String respuesta) {
            /**
             Method executed on the UI Thread using the response gotten from
             {@link #doInBackground(String... jsonPerro)} method.

             Parses the response as a {@link JSONObject} and loads the
             "imagen" URL into the preview with Glide. A JSONException
             is caught and printed. Nothing is loaded once the user has left the screen.
             */
            if (getContext() == null) {
                // getContext is null once the fragment is detached, and Glide.with and vista would
                // then be used on a screen that is gone.
                return;
            }
            try {
                JSONObject respuestaJson = new JSONObject(respuesta);

                ImageView imageViewPerro = (ImageView) vista.findViewById(R.id.ivPreviewPerro);

                RequestListener<String, GlideDrawable> requestListener = new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Returning false leaves the failure to Glide's own handling; the progress
                        // bar is not hidden on failure.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        ProgressBar progressBar = (ProgressBar) vista.findViewById(R.id.progressItemVisualizar);
                        // The progress bar is hidden only when the image has loaded.
                        progressBar.setVisibility(ProgressBar.INVISIBLE);

                        return false;
                    }
                };

                Glide.with(getContext())
                        .load(respuestaJson.getString("imagen"))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .animate(R.anim.slide_up)
                        .listener(requestListener)
                        .into(imageViewPerro);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private AlertDialog createAlertDialog() {
        /**
         Method that creates a AlertDialog with two buttons for choose add the HotDog
         being customized.

         @return AlertDialog.

         */

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Not cancelable, so back or a tap outside the dialog does not close it; only SI or NO
        // does.
        builder.setCancelable(false);
        builder.setTitle("Agregar hot dog")
                .setMessage("¿Está seguro de agregar este hot dog al pedido?")
                .setPositiveButton("SI", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Data.perro is appended to the order only when Data.isPerroCargadoResumen
                        // is false.
                        if (!Data.isPerroCargadoResumen) {
                            Data.perrosPedido.add(Data.perro);
                        }
                        // The hot line is reset after the add and before the switch to
                        // ResumenPedido.
                        Data.resetLineaCaliente();
                        ResumenPedido resumenPedido = new ResumenPedido();
                        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.fragment_container, resumenPedido);
                        fragmentTransaction.commit();
                    }
                }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        return builder.create();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1 hides the save button and any other code shows it again; requestCode
        // is not checked.
        if(resultCode == 1){
            btnGuardar.setVisibility(View.GONE);
        }else{
            btnGuardar.setVisibility(View.VISIBLE);
        }
    }
}
