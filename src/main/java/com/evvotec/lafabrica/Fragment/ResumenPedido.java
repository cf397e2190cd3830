/*
 * Each time its view is created it resets four edit flags, binds the shared order list to the
 * adapter and has Data fill in the total on this view. From here the user can go back to the saved
 * hot dogs to add more, or go on to drinks and additions.
 */
package com.evvotec.lafabrica.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evvotec.lafabrica.Adapters.AdaptadorPerrosPedido;
import com.evvotec.lafabrica.Data;
import com.evvotec.lafabrica.R;

/**
 * The order's hot dogs with their quantities and the total. Arriving here ends any edit of a hot
 * dog, whether it was started from this summary or added from the preview.
 */
public class ResumenPedido extends Fragment {

    View vista;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        vista = inflater.inflate(R.layout.fragment_resumen_pedido, container, false);
        // All four flags are cleared on every creation of the view, not only on the first visit.
        Data.editarPerro = false;
        Data.perroCargado = false;
        Data.isPerroCargadoResumen = false;
        Data.editarPerroResumen = false;

        ListView lvPerros = (ListView) vista.findViewById(R.id.lvPerrosPedido);
        // The adapter gets Data.perrosPedido itself, the list PerrosGuardados appends to.
        lvPerros.setAdapter(new AdaptadorPerrosPedido(getContext(), Data.perrosPedido, vista, getFragmentManager(), getActivity()));
        // Runs after the adapter is set and takes the inflated view, where it looks for its own
        // labels.
        Data.precioPerrosResumenPedido(vista);

        vista.findViewById(R.id.btnAgregarPerro).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PerrosGuardados starts with a fresh perroList and appends it again, so the order
                // grows with each round trip.
                reemplazar(new PerrosGuardados());
            }
        });

        vista.findViewById(R.id.btnSiguienteResumen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reemplazar(new GaseosaYadiciones());
            }
        });
        return vista;
    }

    private void reemplazar(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.commit();
    }
}
