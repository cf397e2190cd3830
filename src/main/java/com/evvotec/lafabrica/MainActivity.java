package com.evvotec.lafabrica;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvotec.lafabrica.DialogFragment.DialogFragmentVideo;
import com.evvotec.lafabrica.Fragment.Inicio;
import com.evvotec.lafabrica.Fragment.SeleccionCiudad;

/**
 * Holds the toolbar, the additions bar, the floating button and the container every screen is
 * shown in. Starts on the city choice until a city is saved, and shows the tutorial on a first run.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Data.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(Data.toolbar);
        Data.fab = (FloatingActionButton) findViewById(R.id.fab_crear_perro);
        Data.rlAdiciones = (RelativeLayout) findViewById(R.id.rlAdiciones);
        Data.lblcantidadAdiciones = (TextView) findViewById(R.id.lblCantidadAdiciones);
        Data.lblprecioAdiciones = (TextView) findViewById(R.id.lblPrecioAdiciones);

        if (savedInstanceState == null) {
            SharedPreferences preferences = getSharedPreferences("datos", MODE_PRIVATE);
            Fragment fragment = preferences.getInt("ciudadID", 0) == 0 ? new SeleccionCiudad() : new Inicio();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
            if (!preferences.getBoolean("tutorial", false)) {
                new DialogFragmentVideo().show(getSupportFragmentManager(), "Tutorial");
            }
        }
    }
}
