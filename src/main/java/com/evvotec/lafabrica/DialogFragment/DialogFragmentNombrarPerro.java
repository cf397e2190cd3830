/*
 * Asks the user to name the hot dog built in the shared Data.perro, checks the name against the
 * keys under "Perros" in the JSON file at Data.rutaJson, and, if the name is new, adds the dog's
 * ingredient IDs under it and rewrites the file. The outcome goes back to the target fragment
 * through onActivityResult: code 0 when the name is taken, 1 when saved. Cancel closes without any
 * result. The caller must set a target fragment before showing the dialog.
 */
package com.evvotec.lafabrica.DialogFragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evvotec.lafabrica.Core.IFTopping;
import com.evvotec.lafabrica.Core.Topping;
import com.evvotec.lafabrica.Core.ToppingAdicional;
import com.evvotec.lafabrica.CreacionPerro.EstructuraPerroFinal;
import com.evvotec.lafabrica.Data;
import com.evvotec.lafabrica.R;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class DialogFragmentNombrarPerro extends DialogFragment {

    View vista;

    // Función para enviar información al Resumen del perro
    private void sendResult(int resultCode){
        Intent intent = new Intent();
        intent.putExtra("nombreCorrecto", true);
        getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, intent);
    }

    @Override
    public void onStart() {
        // Back key and outside touches do not close the dialog, leaving Cancel and Accept as the
        // only exits.
        getDialog().setCancelable(false);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        super.onStart();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        vista = inflater.inflate(R.layout.dialog_fragment_nombrar_perro, container, false);

        vista.findViewById(R.id.btnCancelarNombre).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button btnAceptar = (Button) vista.findViewById(R.id.btnAceptarNombre);
        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView textView = (TextView) vista.findViewById(R.id.txtNombrePerro);
                // Only an exactly empty string is rejected; a name made of spaces goes on to the
                // duplicate check.
                if (textView.getText().toString().equals("")) {
                    Toast.makeText(getContext(), "Por favor ingresa un nombre para tu hot dog", Toast.LENGTH_LONG).show();
                } else {
                    boolean nombreExiste = false;
                    // The name is written to the shared dog before the file is read, so it stays
                    // set whether or not the save succeeds.
                    Data.perro.nombre = textView.getText().toString();
                    try {
                        // Convierto a String el Json
                        String strFileJson = Data.getStringFromFile(Data.rutaJson.toString());
                        // Convierto el string a un Objeto Json
                        JSONObject jsonObject = new JSONObject(strFileJson);
                        // Obtengo todo lo que son los perros en la data del Json
                        JSONObject Perros = jsonObject.getJSONObject("Perros");
                        // Creamos un iterador con los nombres de los perros del Json
                        Iterator keys = Perros.keys();
                        // The loop scans every key without stopping early; matching is exact and
                        // case-sensitive, so "Clasico" and "clasico" count as different names.
                        while (keys.hasNext()) {
                            // En ese Json los nombres son keys y los guardamos en variables
                            String key = (String) keys.next();
                            // Verificamos si el nombre existe en el Json
                            if (key.equals(textView.getText().toString())) {
                                nombreExiste = true;
                            }
                        }

                        // Si el nombre está se devuelve y se le indica que cambie el titulo del Perro
                        if (nombreExiste == true){
                            Toast.makeText(getContext(), "Ya existe un hot dog con nombre: \""+ textView.getText().toString()+"\". \nPor favor intenta con otro nombre", Toast.LENGTH_LONG).show();
                            dismiss();
                            sendResult(0);

                        // Si el nombre no está se guarda en el Json
                        } else {
                            // Los convertimos a un json
                            Gson gson = new Gson();
                            // Convertimos el Gson en un JsonElement
                            JsonParser jsonParser = new JsonParser();
                            // Preparamos un objeto con todo lo que debe quedar guardado del Perro
                            EstructuraPerroFinal estructuraPerroFinal = new EstructuraPerroFinal();

                            // Single choices are stored as one ID each and lists as ID arrays; the
                            // extra-topping lists repeat each ID once per unit of quantity.
                            estructuraPerroFinal.setPan(Data.perro.pan.getID());
                            estructuraPerroFinal.setSalchicha(Data.perro.salchicha.getID());
                            estructuraPerroFinal.setCarnePpal(Data.perro.carnePrincipal.getID());
                            estructuraPerroFinal.setAcompanamiento(IDsAcompanamientos(Data.perro.acompanamiento));
                            estructuraPerroFinal.setCarnesAdicionales(IDsToppingsAdicionalesPerro(Data.perro.carnesAdicionales));
                            estructuraPerroFinal.setQuesoPpal(Data.perro.quesoPrincipal.getID());
                            estructuraPerroFinal.setLineaFria(IDsToppingsPerro(Data.perro.lineaFria));
                            estructuraPerroFinal.setAdicionesLineaFria(IDsToppingsAdicionalesPerro(Data.perro.adicionesLineaFria));
                            estructuraPerroFinal.setSalsas(IDsToppingsPerro(Data.perro.salsas));

                            // Convertimos el objeto
                            JsonElement elementoPerro = jsonParser.parse(gson.toJson(estructuraPerroFinal));
                            // Convertimos el elemento a String
                            String mJson = elementoPerro.toString();
                            // Convertimos el mJson en un Json
                            JSONObject jsonPerro = new JSONObject(mJson);
                            // Agregamos en el Json toda la información del nuevo perro
                            jsonObject.getJSONObject("Perros").put(Data.perro.nombre, jsonPerro);
                            // Guardamos el Json
                            Data.writeJsonFile(Data.rutaJson, jsonObject.toString());

                            // By this point Gson has turned the structure into JSON text, which
                            // was re-parsed as an org.json object so it fits the tree read from
                            // the file, and the whole file has been rewritten; a failure anywhere
                            // before here skips the dismiss, the result and the toast.
                            dismiss();
                            sendResult(1);

                            Toast.makeText(getContext(), "Hot dog guardado con éxito", Toast.LENGTH_SHORT).show();

                        }

                    } catch (Exception e) {
                        // Any failure while reading, parsing or writing the file, including a
                        // missing "Perros" object, ends here: the error is only printed and the
                        // dialog stays open with no message.
                        e.printStackTrace();
                    }
                }
            }
        });

        return vista;

    }

    /**
     * Maps each topping to its ID in list order, one entry per element; an empty list gives an
     * empty array.
     */
    private Integer[] IDsToppingsPerro(List<Topping> adiciones){
        Integer[] integers= new Integer[adiciones.size()];


        for(int i=0,l=integers.length;i<l;i++)
        {
            integers[i]=adiciones.get(i).getID();
        }

        return integers;
    }

    /**
     * Expands each extra topping into as many copies of its ID as its quantity: a first pass sums
     * the quantities to size the array, and a second pass fills it. For example, ID 3 with
     * quantity 2 and ID 7 with quantity 1 give [3, 3, 7]; a quantity of 0 contributes nothing.
     */
    private Integer[] IDsToppingsAdicionalesPerro(List<ToppingAdicional> adiciones){
        Integer[] integers;
        int tamanoArreglo = 0;

        for (ToppingAdicional toppingAdicional : adiciones) {
            tamanoArreglo += toppingAdicional.getCantidad();
        }

        integers = new Integer[tamanoArreglo];

        int indiceIds = 0;
        for (ToppingAdicional toppingAdicional : adiciones) {
            for (int i = 0; i < toppingAdicional.getCantidad(); i++) {
                integers[indiceIds] = toppingAdicional.getID();
                indiceIds++;
            }
        }

        return integers;
    }

    /**
     * Same mapping as IDsToppingsPerro but over the IFTopping interface, so side dishes of any
     * implementing type are accepted.
     */
    private Integer[] IDsAcompanamientos(List<IFTopping> acompanamientos){
        Integer[] integers = new Integer[acompanamientos.size()];

        for (int i = 0; i < acompanamientos.size(); i++) {
            integers[i] = acompanamientos.get(i).getID();
        }

        return integers;
    }
}
