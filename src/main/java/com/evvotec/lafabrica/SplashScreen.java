/*
 * onCreate records connectivity, seeds the saved hot dogs file, reads the saved city id, starts
 * loading the catalog when online, then polls on the main-thread handler every 100 ms until the
 * exit condition holds. onDestroy removes the pending poll.
 */
package com.evvotec.lafabrica;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;

import java.io.File;

/**
 * Launcher: checks the connection, prepares the saved hot dogs file, loads the catalog and opens
 * MainActivity once the cities, the price and the six lists have arrived (at once when offline).
 */
public class SplashScreen extends Activity {

    private final Handler handler = new Handler();

    private final Runnable esperarCatalogo = new Runnable() {
        @Override
        public void run() {
            // When offline nothing is awaited. When online every field must be set, and a price of
            // 0 counts as not yet arrived.
            if (!Data.hayConexionInternet || (Data.lstCiudades != null && Data.precioPerro != 0 && Data.panes != null && Data.salchichas != null
                    && Data.lineaCaliente != null && Data.lineaFria != null && Data.salsas != null && Data.adiciones != null)) {
                startActivity(new Intent(SplashScreen.this, MainActivity.class));
                finish();
            } else {
                // Reposts itself, so polling keeps going until the condition holds or the activity
                // is destroyed.
                handler.postDelayed(this, 100);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        Data.hayConexionInternet = networkInfo != null && networkInfo.isConnected();

        // Lives in the app's internal files directory.
        Data.rutaJson = new File(getFilesDir(), "perros.json");
        if (!Data.rutaJson.exists()) {
            // Seeded with an empty "Perros" object, the key PerrosGuardados looks up.
            Data.writeJsonFile(Data.rutaJson, "{\"Perros\":{}}");
        }

        // 0 is the default when no city has been saved.
        Data.ciudadID = getSharedPreferences("datos", Context.MODE_PRIVATE).getInt("ciudadID", 0);
        if (Data.hayConexionInternet) {
            Data.cargarItemsApp(this);
        }
        handler.post(esperarCatalogo);
    }

    @Override
    protected void onDestroy() {
        // Removing the runnable stops a late poll from opening MainActivity after this activity is
        // gone.
        handler.removeCallbacks(esperarCatalogo);
        super.onDestroy();
    }
}
