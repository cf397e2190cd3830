package com.evvotec.lafabrica;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evvotec.lafabrica.CreacionPerro.Item;
import com.evvotec.lafabrica.CreacionPerro.JsonArray;
import com.google.gson.Gson;

import java.util.List;

/**
 * Requests to the app's server through one Volley queue. Replies are delivered on the main thread.
 */
public class WebService {

    public static String host = "https://backend.shop.example/api";

    private static RequestQueue requestQueue;

    public interface VolleyCallback {
        void onSucess(List<Item> result);
    }

    private static RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * Marks Data.isGettingCiudades while the request runs; the listener clears it on success, and
     * an error clears it here so a later call can try again.
     */
    public static void obtenerCiudades(Context context, Response.Listener<String> listener) {
        Data.isGettingCiudades = true;
        getRequestQueue(context).add(new StringRequest(host + "/ciudades/", listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Data.isGettingCiudades = false;
            }
        }));
    }

    /**
     * The server answers the base price as a bare number.
     */
    public static void obtenerPrecioPerro(String url, Context context) {
        getRequestQueue(context).add(new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Data.precioPerro = Integer.parseInt(response.trim());
            }
        }, null));
    }

    public static void obtenerItems(String url, final VolleyCallback callback, Context context, final Gson gson) {
        getRequestQueue(context).add(new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callback.onSucess(gson.fromJson(response, JsonArray.class).getItems());
            }
        }, null));
    }
}
