/*
 * Lists the Perro objects in the order, reusing the saved-hot-dog row layout. Plus and minus write
 * the new count onto the Perro, and after each change Data.precioPerrosResumenPedido(vista) is
 * called to recalculate the price shown. Taking a count to zero first asks for confirmation. Only
 * once the user confirms is the Perro removed from Data.perrosPedido and from this adapter. Edit
 * hands the same Perro to the ArmadoPerro screen through Data.perro and a set of flags.
 */
package com.evvotec.lafabrica.Adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evvotec.lafabrica.Core.Perro;
import com.evvotec.lafabrica.CreacionPerro.ArmadoPerro;
import com.evvotec.lafabrica.Data;
import com.evvotec.lafabrica.R;

import java.util.List;

public class AdaptadorPerrosPedido extends ArrayAdapter<Perro> {

    /**
     * Passed to Data.precioPerrosResumenPedido so the recalculated price can be shown in it.
     */
    View vista;
    FragmentManager fm;
    Activity activity;

    public AdaptadorPerrosPedido(Context context, List<Perro> objects, View vista, FragmentManager fm, Activity activity) {
        super(context, 0, objects);
        this.vista = vista;
        this.fm = fm;
        this.activity = activity;
    }

    @Nullable
    @Override
    public Perro getItem(int position) {
        return super.getItem(position);
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final Perro perro = getItem(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_perro_guardado, parent, false);
        }

        TextView tvNombrePerro = (TextView) convertView.findViewById(R.id.lblNombrePerro);

        // An unnamed hot dog is labelled by its 1-based position, for example position 0 gives
        // "Hot dog 1". The name is also written onto the Perro, so it keeps that name afterwards.
        if(perro.nombre.equals("")) {
            tvNombrePerro.setText("Hot dog " + String.valueOf(position+1));
            perro.nombre = "Hot dog " + String.valueOf(position+1);
        }else tvNombrePerro.setText(perro.nombre);

        final TextView tvCantidad = (TextView) convertView.findViewById(R.id.lblCantidadPerroGuardado);
        tvCantidad.setText(String.valueOf(perro.cantidad));

        convertView.findViewById(R.id.btnMenosPerroGuardado).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At 1, the press only opens the confirm dialog; the count and the label stay at 1
                // unless the user confirms the removal.
                int cantidad = Integer.parseInt(tvCantidad.getText().toString());
                if(cantidad > 0){
                    --cantidad;
                    if(cantidad == 0){
                        createAlertDialog(perro).show();
                    }else {
                        getItem(position).cantidad = cantidad;
                        Data.precioPerrosResumenPedido(vista);
                        tvCantidad.setText(String.valueOf(cantidad));
                    }
                }
            }
        });

        convertView.findViewById(R.id.btnMasPerroGuardado).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new count is written to the Perro before the price is recalculated, so the
                // total includes it.
                int cantidad = Integer.parseInt(tvCantidad.getText().toString());
                ++cantidad;
                getItem(position).cantidad = cantidad;
                Data.precioPerrosResumenPedido(vista);
                tvCantidad.setText(String.valueOf(cantidad));
            }
        });

        convertView.findViewById(R.id.btnEditarPerroGuardado).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Data.perro receives this very instance rather than a copy, so edits made in
                // ArmadoPerro change the Perro in the order. The flags tell that screen it is
                // editing an order item, and the floating button is hidden while it is open.
                if(Data.hayConexionInternet) {
                    ArmadoPerro armadoPerro = new ArmadoPerro();
                    FragmentTransaction fragmentTransaction = fm.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_container, armadoPerro);
                    fragmentTransaction.commit();
                    Data.fab.setVisibility(View.INVISIBLE);
                    Data.perro = perro;
                    Data.isPerroCargadoResumen = true;
                    Data.perroCargado = true;
                    Data.editarPerro = true;
                    Data.editarPerroResumen = true;
                }else Data.dialogRevisarInternet(activity).show();
            }
        });

        return convertView;
    }

    /**
     * Confirming removes the Perro from Data.perrosPedido, recalculates the price, then takes the
     * row out of this adapter. Declining only closes the dialog.
     */
    private AlertDialog createAlertDialog(final Perro perro){

        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
        builder.setCancelable(false);
        builder.setTitle("Eliminar hot dog")
                .setMessage("¿Quieres eliminar este hot dog de tu pedido?")
                .setPositiveButton("SI", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Data.perrosPedido.remove(perro);
                        Data.precioPerrosResumenPedido(vista);
                        remove(perro);
                        notifyDataSetChanged();
                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        return builder.create();
    }
}
