/*
 * Shows the opening hours passed in the arguments under "Horario", after a fixed day-range line,
 * in a dialog that only its OK button can close.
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

public class DialogHorario extends DialogFragment {

    View vista;

    @Override
    public void onStart() {
        getDialog().setCancelable(false);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        super.onStart();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        vista = inflater.inflate(R.layout.dialog_fragment_horario, container, false);

        Bundle bundle = getArguments();
        TextView textView = (TextView) vista.findViewById(R.id.horario);
        // The arguments must be present or bundle is null here. A value "8am-5pm" yields "Domingo
        // a Domingo", a blank line, then "8am-5pm"; a missing key prints "null".
        textView.setText(String.format("Domingo a Domingo\n\n%s", bundle.getString("Horario")));

        vista.findViewById(R.id.btnOKHorario).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return vista;
    }
}
