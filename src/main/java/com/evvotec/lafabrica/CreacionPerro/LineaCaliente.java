/*
 * Shows the hot line tab. It lays out Data.lineaCaliente three items to a row, picks for each item
 * a layout with or without an addition counter, and marks what the shared Data.perro already
 * holds: main meat, extra meats with their counts, and sides. Next only acts when
 * Data.hayConexionInternet is true; it stores a "Ninguna" main meat if none was chosen, then
 * enables and switches to the cold line tab. Cancel defers to Data.cancelarArmadoPerro, and back
 * returns to the sausage tab. A non-cancelable progress dialog stays up while the grid is built.
 */
package com.evvotec.lafabrica.CreacionPerro;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evvotec.lafabrica.Core.IFTopping;
import com.evvotec.lafabrica.Core.Topping;
import com.evvotec.lafabrica.Core.ToppingAdicional;
import com.evvotec.lafabrica.Data;
import com.evvotec.lafabrica.R;

import java.util.ArrayList;
import java.util.List;

public class LineaCaliente extends Fragment{

    Button btnSiguiente;
    Button btnCancelar;
    View vista;
    Context context;
    private Toolbar toolbar;
    private LinearLayout lyHorizontal;
    /**
     * Holds every cell built by the last fetchLineaCaliente call. It is passed to
     * Data.itemConAdicion and cleared at the start of each build.
     */
    private List<View> vistasLineas = new ArrayList<>();

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused to receive key events; otherwise the
        // back-key listener below would not fire.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts on key release only, so one back press switches tabs once; index 1 is the
                // sausage tab. Returning true consumes that release event.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK )
                {
                    Data.mTabHost.setCurrentTab(1);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        vista = inflater.inflate(R.layout.fragment_linea_caliente, container, false);
        lyHorizontal = (LinearLayout) vista.findViewById(R.id.lyHorizontalLineaCaliente);
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        // Overwritten further down by ProgressDialog.show, so this instance is never displayed.
        Data.progress = new ProgressDialog(getContext());

        btnSiguiente = (Button) vista.findViewById(R.id.btnSiguienteLnCal);
        btnSiguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Data.hayConexionInternet) {
                    // With no main meat chosen, a Topping named "Ninguna" is stored, so
                    // Perro.getDescripcion, which calls getNombre on it without a null check, can
                    // still run.
                    if (Data.perro.carnePrincipal == null) {
                        Topping carnePpal = new Topping();
                        carnePpal.setNombre("Ninguna");
                        Data.perro.carnePrincipal = carnePpal;
                    }

                    // Enables tab 3 (cold line), which ArmadoPerro disables for a new hot dog, and
                    // swaps its icon for the enabled one from Data.imgIcEnable before switching to
                    // it.
                    Data.mTabHost.getTabWidget().getChildTabViewAt(3).setEnabled(true);

                    ImageView image = (ImageView) Data.mTabHost.getTabWidget().getChildAt(3).findViewById(android.R.id.icon);
                    image.setImageResource(Data.imgIcEnable[3]);

                    Data.mTabHost.setCurrentTab(3);
                } else Data.dialogRevisarInternet(getActivity()).show();
            }
        });

        btnCancelar = (Button) vista.findViewById(R.id.btnCancelarLnCal);
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog comes from Data.cancelarArmadoPerro and is given the activity's
                // fragment manager rather than this fragment's child manager.
                Data.cancelarArmadoPerro(getContext(), getActivity().getSupportFragmentManager()).show();
            }
        });

        ImageView imgTitulo = (ImageView) vista.findViewById(R.id.imgTituloLineaCaliente);
        Glide.with(imgTitulo.getContext())
                .load(R.drawable.img_pino)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imgTitulo);

        // Shown before the grid is built and dismissed at the end of fetchLineaCaliente;
        // setCancelable(false) keeps the user from closing it in between.
        Data.progress = ProgressDialog.show(getContext(), "Cargando toppings", "Por favor espere", true);
        Data.progress.setCancelable(false);

        fetchLineaCaliente(container);

        return vista;
    }

    /**
     * Builds rows of three: i steps by 3 and j fills positions i to i+2, skipping any past the
     * end. For example, 7 items give three rows holding 3, 3 and 1 cells. An empty list adds no
     * rows, and the dialog is still dismissed.
     */
    private void fetchLineaCaliente(ViewGroup container) {
        // The cells of a view built before, when the tab was last shown, are gone.
        vistasLineas.clear();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i=0; i<Data.lineaCaliente.size(); i+=3) {
            LinearLayout fila = new LinearLayout(context);
            fila.setOrientation(LinearLayout.HORIZONTAL);
            fila.setWeightSum(3);
            fila.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            for (int j = 0; j<3; j++){
                if (i + j < Data.lineaCaliente.size()) {
                    View vista;
                    Item item = Data.lineaCaliente.get(i + j);

                    // isAdicion picks both the cell layout and the Data helper that wires it.
                    if (item.isAdicion()) {
                        vista = inflater.inflate(R.layout.item_linea, container, false); // Item con control de adiciones.
                        Data.itemConAdicion(vista, item, context, getFragmentManager(), vistasLineas, getActivity());
                    } else {
                        vista = inflater.inflate(R.layout.item_linea_no_adicion, container, false); // Item sin control de adiciones.
                        Data.itemSinAdicion(vista, item, getFragmentManager(), getActivity());
                    }

                    ImageButton btnMas           = (ImageButton) vista.findViewById(R.id.btnMasItem);
                    ImageButton btnMenos         = (ImageButton) vista.findViewById(R.id.btnMenosItem);
                    TextView    contadorItem      = (TextView) vista.findViewById(R.id.lblContadorItem);
                    RelativeLayout rlContador        = (RelativeLayout) vista.findViewById(R.id.rlContador);

                    // The cell carries its item ID as view ID and isAdicion as a Boolean tag,
                    // which the main-meat check below casts back.
                    vista.setId(item.getID());
                    vista.setTag(item.isAdicion());

                    // Width 0 with weight 1 against the row's weight sum of 3 gives each cell a
                    // third of the row, so a lone last cell keeps one-third width.
                    vista.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

                    /*************************
                     Carne principal seleccionada previamente
                    *************************/
                    if (Data.perro.carnePrincipal != null) {
                        // The matching cell shows its check mark and plus/minus buttons, and its
                        // check-mark view is kept in Data.ivCarneCheckedAdicion. Other cells with
                        // additions show their buttons too. When no main meat is set, this block
                        // makes no button visible.
                        if (item.getID() == Data.perro.carnePrincipal.getID()) {
                            Data.ivCarneCheckedAdicion = (ImageView) vista.findViewById(R.id.imgChekedItem);
                            Data.ivCarneCheckedAdicion.setVisibility(View.VISIBLE);
                            btnMas.setVisibility(View.VISIBLE);
                            btnMenos.setVisibility(View.VISIBLE);
                        } else { if ((boolean) vista.getTag()) {btnMas.setVisibility(View.VISIBLE); btnMenos.setVisibility(View.VISIBLE);} }
                    }
                    /********************************
                     carnes adicionales seleccionadas previamente
                     * *******************************/
                    if (Data.perro.carnesAdicionales.size() > 0) {
                        // A saved extra meat with the same ID shows its counter with the stored
                        // count, and Data.calcularAdiciones runs once per match.
                        for (ToppingAdicional toppingAdicional : Data.perro.carnesAdicionales) {
                            if (toppingAdicional.getID() == item.getID()) {
                                rlContador.setVisibility(View.VISIBLE);
                                contadorItem.setText(String.valueOf(toppingAdicional.getCantidad()));
                                Data.calcularAdiciones(context);
                            }
                        }
                    }
                    /*********************************
                     * Acompanamiento linea caliente
                     * *******************************/
                    if (Data.perro.acompanamiento.size() > 0)
                        for (IFTopping ifTopping : Data.perro.acompanamiento) {
                            // Sides are also matched by ID, and a match only turns on the check
                            // mark of the no-addition layout.
                            if (ifTopping.getID() == item.getID()) {
                                ImageView ivChecked = (ImageView) vista.findViewById(R.id.imgChekedItemNoAdicion);
                                ivChecked.setVisibility(View.VISIBLE);
                            }
                        }

                    // Cells are added to vistasLineas in item order.
                    vistasLineas.add(vista);
                    fila.addView(vista);
                }
            }
            lyHorizontal.addView(fila);
        }

        // Closes the dialog shown in onCreateView once every row has been added.
        Data.progress.dismiss();
    }
}
