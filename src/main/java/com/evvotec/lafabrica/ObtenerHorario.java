/*
 * doInBackground reads the whole response body on a worker thread with Data.convertStreamToString,
 * and onPostExecute parses it on the main thread as a JSON object with a boolean "abierto" and,
 * when closed, a string "horario". The Context argument is not kept.
 */
package com.evvotec.lafabrica;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.evvotec.lafabrica.DialogFragment.DialogHorario;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;

/**
 * Reads the opening hours from the URL it is executed with, sets Data.estaAbierto, and shows the
 * hours once (Data.yaMostroHorario) while the shop is closed. A failed request leaves
 * Data.estaAbierto as it was.
 */
public class ObtenerHorario extends AsyncTask<String, Void, String> {

    private final FragmentManager fragmentManager;

    public ObtenerHorario(FragmentManager fragmentManager, Context context) {
        this.fragmentManager = fragmentManager;
    }

    @Override
    protected String doInBackground(String... urls) {
        try {
            // Only the first URL passed to execute is read.
            InputStream in = new URL(urls[0]).openConnection().getInputStream();
            String respuesta = Data.convertStreamToString(in);
            in.close();
            return respuesta;
        } catch (Exception e) {
            e.printStackTrace();
            // null tells onPostExecute the request failed.
            return null;
        }
    }

    @Override
    protected void onPostExecute(String respuesta) {
        if (respuesta == null) {
            return;
        }
        try {
            JSONObject horario = new JSONObject(respuesta);
            // A missing or non-boolean "abierto" throws before the assignment, so Data.estaAbierto
            // keeps its old value.
            Data.estaAbierto = horario.getBoolean("abierto");
            if (!Data.estaAbierto && !Data.yaMostroHorario) {
                // The flag is set before the dialog is shown, so later results skip the dialog
                // even if this showing fails.
                Data.yaMostroHorario = true;
                Bundle args = new Bundle();
                // "horario" is read only when closed and is passed to the dialog under the
                // "Horario" key.
                args.putString("Horario", horario.getString("horario"));
                DialogHorario dialogHorario = new DialogHorario();
                dialogHorario.setArguments(args);
                dialogHorario.show(fragmentManager, "Horario");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
