/*
 * onCreateView inflates the form and keeps references to its four fields and the payment group;
 * the button's listener reads them only at click time. Valid input leaves this screen only through
 * the Bundle, whose keys are the contract with the receiving fragment.
 */
package com.evvotec.lafabrica.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.evvotec.lafabrica.R;

/**
 * Delivery data form; Next checks the required fields and opens DetallePedido with them.
 */
public class DatosPedido extends Fragment {

    /**
     * Set in onCreateView and read in the click listener, so the listener must not run before the
     * view exists.
     */
    View vista;
    EditText txtBarrio, txtDireccion, txtTelefono, txtObservacion;
    RadioGroup radioGroup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        vista = inflater.inflate(R.layout.fragment_datos_pedido, container, false);
        txtBarrio = (EditText) vista.findViewById(R.id.txtBarrio);
        txtDireccion = (EditText) vista.findViewById(R.id.txtDireccion);
        txtTelefono = (EditText) vista.findViewById(R.id.txtTelefono);
        txtObservacion = (EditText) vista.findViewById(R.id.txtObservacion);
        radioGroup = (RadioGroup) vista.findViewById(R.id.radiogroup_medioPago);

        vista.findViewById(R.id.btnSiguienteDatos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cash is "0" and card "1", as DetallePedido reads them.
                int medio = radioGroup.getCheckedRadioButtonId();
                // getCheckedRadioButtonId gives -1 when nothing is checked, which falls through
                // both comparisons to "", and the check below treats that as a missing field.
                String medioPago = medio == R.id.radio_efectivo ? "0" : medio == R.id.radio_tarjeta ? "1" : "";
                // Only empty text fails; a field holding just spaces passes. The observation field
                // is optional and never checked.
                if (txtBarrio.getText().toString().equals("") || txtDireccion.getText().toString().equals("")
                        || txtTelefono.getText().toString().equals("") || medioPago.equals("")) {
                    Toast.makeText(getContext(), "Los campos con (*) son obligatorios", Toast.LENGTH_SHORT).show();
                    // Returning here keeps the user on the form with what they typed.
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("Barrio", txtBarrio.getText().toString());
                bundle.putString("Direccion", txtDireccion.getText().toString());
                bundle.putString("Telefono", txtTelefono.getText().toString());
                bundle.putString("Observacion", txtObservacion.getText().toString());
                bundle.putString("MedioPago", medioPago);
                DetallePedido detallePedido = new DetallePedido();
                detallePedido.setArguments(bundle);
                // The transaction is not added to the back stack, so Back does not undo it.
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                // slide_in_right animates the new screen in and slide_out_right animates this one
                // out.
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right);
                fragmentTransaction.replace(R.id.fragment_container, detallePedido);
                fragmentTransaction.commit();
            }
        });
        return vista;
    }
}
