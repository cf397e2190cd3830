/*
 * Shows a dialog whose single text label displays the description passed in the fragment arguments
 * under "descripcion", sliding in with a custom window animation and filling the screen width at a
 * fixed height.
 */
package com.evvotec.lafabrica.DialogFragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvotec.lafabrica.R;

public class DialogFragmentDetallePerro extends DialogFragment {

    View vista;

    @Override
    public void onStart() {
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        // Height comes from a dimension resource in pixels and width is MATCH_PARENT; both are set
        // on the window before super.onStart shows the dialog.
        int height = getResources().getDimensionPixelSize(R.dimen.popup_height);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
        super.onStart();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        vista = inflater.inflate(R.layout.dialog_fragment_detalle_perro, container, false);

        TextView detallePerro = (TextView) vista.findViewById(R.id.lblDetallePerro);
        // The description comes in the arguments, which the system keeps if it shows the dialog again.
        detallePerro.setText(getArguments().getString("descripcion"));

        return vista;
    }
}
