/*
 * Reads the saved file as JSON and collects the keys of its "Perros" object as row names, then
 * gives the names, that object and this screen's view to the list adapter. perroList is static, so
 * the adapter's rows and this screen's buttons share it without passing it around. One button
 * starts a new hot dog with both edit flags cleared; the other appends the counted hot dogs to the
 * order and opens the summary.
 */
package com.evvotec.lafabrica.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evvotec.lafabrica.Adapters.AdaptadorListaPerrosGuardados;
import com.evvotec.lafabrica.Core.Perro;
import com.evvotec.lafabrica.CreacionPerro.ArmadoPerro;
import com.evvotec.lafabrica.Data;
import com.evvotec.lafabrica.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The hot dogs saved under "Perros" in Data.rutaJson. The rows count saved hot dogs into
 * perroList; the summary button moves them into the order.
 */
public class PerrosGuardados extends Fragment {

    /**
     * Static, so it outlives any one instance; onCreateView swaps in a new list on every visit.
     */
    public static List<Perro> perroList = new ArrayList<>();

    View vista;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        vista = inflater.inflate(R.layout.fragment_perros_guardados, container, false);
        // A new list each time, so the rows' counters, which start at 0, match it.
        perroList = new ArrayList<>();

        // Starts empty so that if reading fails (missing file, bad JSON or no "Perros" key) the
        // adapter still gets an empty object and no names, and the screen shows no rows instead of
        // crashing.
        JSONObject perros = new JSONObject();
        List<String> nombres = new ArrayList<>();
        try {
            perros = new JSONObject(Data.getStringFromFile(Data.rutaJson.toString())).getJSONObject("Perros");
            // Row order is the order of this key iterator.
            Iterator<String> keys = perros.keys();
            while (keys.hasNext()) {
                nombres.add(keys.next());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ListView lvPerros = (ListView) vista.findViewById(R.id.lvPerrosGuardados);
        lvPerros.setAdapter(new AdaptadorListaPerrosGuardados(getContext(), nombres, perros, getFragmentManager(), vista, getActivity()));

        vista.findViewById(R.id.btnNuevoPerro).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the same two flags ResumenPedido clears before handing over to the
                // builder.
                Data.editarPerro = false;
                Data.perroCargado = false;
                reemplazar(new ArmadoPerro());
            }
        });

        vista.findViewById(R.id.btnResumenPedido).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // addAll appends, so hot dogs already in the order stay and these are added after
                // them.
                Data.perrosPedido.addAll(perroList);
                reemplazar(new ResumenPedido());
            }
        });
        return vista;
    }

    /**
     * Unlike the helpers in DatosPedido and ResumenPedido, this one sets no animation.
     */
    private void reemplazar(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.commit();
    }
}
