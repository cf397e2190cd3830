/*
 * A static instance field lets the asynchronous city loader reach the fragment on screen: it is
 * set in onCreateView and cleared in onDestroyView. If the cities are already loaded the list
 * fills at once; otherwise a network dialog from Data is shown and the list waits. The chosen id
 * is saved as "ciudadID" in the "datos" preferences, the key MainActivity and SplashScreen read,
 * where 0 means no city yet.
 */
package com.evvotec.lafabrica.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evvotec.lafabrica.Adapters.CiudadAdapter;
import com.evvotec.lafabrica.Core.Ciudad;
import com.evvotec.lafabrica.Data;
import com.evvotec.lafabrica.R;

/**
 * City choice. The list fills in when the cities arrive (Data.cargarItemsApp calls setValues on
 * the instance being shown); a tap saves the city and opens Inicio.
 */
public class SeleccionCiudad extends Fragment {

    public static SeleccionCiudad instance;

    View vista;
    ListView lvCiudades;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        vista = inflater.inflate(R.layout.fragment_seleccion_ciudad, container, false);
        lvCiudades = (ListView) vista.findViewById(R.id.lvCiudades);
        // lvCiudades is assigned first, so setValues called through instance always finds the
        // list.
        instance = this;

        if (Data.lstCiudades != null) {
            setValues(Data.lstCiudades);
        } else {
            Data.dialogRedCiudades(getActivity()).show();
        }
        return vista;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the loader cannot call setValues on a fragment whose view is gone.
        instance = null;
    }

    /**
     * ciudades is final so the click listener can index it; rows are the array in order, so
     * position is the array index.
     */
    public void setValues(final Ciudad[] ciudades) {
        lvCiudades.setAdapter(new CiudadAdapter(getContext(), ciudades));
        lvCiudades.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Kept in memory as well as saved, since SplashScreen reads the preference only at
                // launch.
                Data.ciudadID = ciudades[position].id;
                // apply writes in the background without blocking the tap.
                getContext().getSharedPreferences("datos", Context.MODE_PRIVATE).edit().putInt("ciudadID", Data.ciudadID).apply();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container, new Inicio());
                fragmentTransaction.commit();
            }
        });
    }
}
