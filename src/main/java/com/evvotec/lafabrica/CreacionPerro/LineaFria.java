/*
 * Builds the tab that lists the Data.lineaFria items as a grid of three cells per row and restores
 * the marks, counters and plus/minus buttons for what Data.perro already holds. onCreateView wires
 * the buttons, shows the shared Data.progress dialog and calls fetchLineaFria, which dismisses it
 * once every row is added. Choices are made inside the cells by the Data.itemConAdicion and
 * Data.itemSinAdicion helpers. The next button needs Data.hayConexionInternet; it puts a
 * placeholder in quesoPrincipal if that is empty, then unlocks and opens tab 4. The back key
 * returns to tab 2.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evvotec.lafabrica.Core.Topping;
import com.evvotec.lafabrica.Core.ToppingAdicional;
import com.evvotec.lafabrica.Data;
import com.evvotec.lafabrica.R;

import java.util.ArrayList;
import java.util.List;

public class LineaFria extends Fragment {

    Button btnSiguiente,btnCancelar;
    View vista;
    private LinearLayout lyHorizontal;
    Context context;

    private Toolbar toolbar;
    /**
     * Holds every cell fetchLineaFria builds, in list order. The same list object is handed to
     * Data.itemConAdicion, so that helper keeps seeing cells added after its own call.
     */
    private List<View> vistasQuesos= new ArrayList<>();

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused, or it gets no key events and the listener
        // below never runs.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //aqui va el cancelar o el tabhost changer
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

                    // Back goes to the previous tab, index 2, instead of leaving the flow.
                    // Returning true keeps the activity from handling the key as well.
                    Data.mTabHost.setCurrentTab(2);

                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Kept in a field because fetchLineaFria uses it for the inflater, the new rows and
        // Data.calcularAdiciones.
        context=getContext();
        vista=inflater.inflate(R.layout.fragment_linea_fria, container, false);

        //Obtenemos la referencia al toolbar
        toolbar=(Toolbar) getActivity().findViewById(R.id.toolbar);

        Data.progress = new ProgressDialog(getContext());

        lyHorizontal=(LinearLayout) vista.findViewById(R.id.lyHorizontalLineaFria);

        btnSiguiente=(Button)vista.findViewById(R.id.btnSiguienteLnFri);
        btnSiguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (Data.hayConexionInternet){

                    if (Data.perro.quesoPrincipal==null){
                        Topping topping = new Topping();
                        topping.setNombre("Ninguno");
                        Data.perro.quesoPrincipal= topping;


                    }

                    // The tab is enabled and its icon swapped for Data.imgIcEnable[4] before
                    // switching. The same index 4 must be used for both the tab and the icon
                    // array.
                    Data.mTabHost.getTabWidget().getChildTabViewAt(4).setEnabled(true);

                    ImageView image = (ImageView) Data.mTabHost.getTabWidget().getChildAt(4).findViewById(android.R.id.icon);
                    image.setImageResource(Data.imgIcEnable[4]);

                    Data.mTabHost.setCurrentTab(4);

                }else {

                    Data.dialogRevisarInternet(getActivity()).show();
                }


            }
        });
        btnCancelar=(Button) vista.findViewById(R.id.btnCancelarLnFri);
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Data.cancelarArmadoPerro(getContext(),getActivity().getSupportFragmentManager()).show();

            }
        });

        ImageView img=(ImageView) vista.findViewById(R.id.imgTituloLineaFri);
        Glide.with(img.getContext())
                .load(R.drawable.img_pino)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(img);

        // The dialog cannot be cancelled. fetchLineaFria runs on this thread before the view is
        // returned and dismisses it at its end.
        Data.progress=ProgressDialog.show(getContext(), "Cargando toppings",  "Por favor espere", true);
        Data.progress.setCancelable(false);

        fetchLineaFria(container);

        return vista;
    }

    private void fetchLineaFria(ViewGroup container) {
        // The cells of a view built before, when the tab was last shown, are gone.
        vistasQuesos.clear();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LinearLayout fila;

        View vista;

        Item item;

        // i steps by three, one row per pass. With 7 items i is 0, 3 and 6, giving rows of 3, 3
        // and 1 cells. The last row keeps weightSum 3, so its single cell takes a third of the
        // width.
        for (int i = 0; i < Data.lineaFria.size(); i+=3) {

            fila= new LinearLayout(context);

            fila.setOrientation(LinearLayout.HORIZONTAL);
            fila.setWeightSum(3);
            fila.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            for (int j = 0; j < 3; j++) {

                // Only the last row can be short; this skips the empty slots there.
                if ((i+j)<Data.lineaFria.size()){

                    item=Data.lineaFria.get(i+j);

                    // Adicion items use the item_linea layout and itemConAdicion; all others use
                    // item_linea_no_adicion and itemSinAdicion.
                    if (item.isAdicion()){


                        vista = inflater.inflate(R.layout.item_linea, container, false);

                        Data.itemConAdicion(vista,item,context,getFragmentManager(),vistasQuesos,getActivity());

                    }else {

                        vista = inflater.inflate(R.layout.item_linea_no_adicion, container, false);

                        Data.itemSinAdicion(vista,item,getFragmentManager(),getActivity());

                    }

                    final TextView contadorItem = (TextView) vista.findViewById(R.id.lblContadorItem);
                    final RelativeLayout rlContador = (RelativeLayout) vista.findViewById(R.id.rlContador);

                    // The item's ID and adicion flag are stored on the view, so code holding only
                    // the cell can tell which item and which layout it has.
                    vista.setId(item.getID());
                    vista.setTag(item.isAdicion());
                    // A width of 0 with weight 1 makes each cell one third of the row.
                    vista.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

                    // A cell whose item ID matches a chosen topping shows its check mark.
                    // Subcategory 1 uses imgChekedItem and also reveals the plus/minus buttons;
                    // other subcategories use the no-adicion check image.
                    if (Data.perro.lineaFria.size()>0){

                        for (Topping topping : Data.perro.lineaFria){

                            if (topping.getID() == item.getID()){

                                ImageView img;

                                if (item.getSubcategoria()==1){


                                    img = (ImageView) vista.findViewById(R.id.imgChekedItem);

                                    vista.findViewById(R.id.btnMasItem).setVisibility(View.VISIBLE);
                                    vista.findViewById(R.id.btnMenosItem).setVisibility(View.VISIBLE);

                                }else {

                                    img = (ImageView) vista.findViewById(R.id.imgChekedItemNoAdicion);
                                }

                                img.setVisibility(View.VISIBLE);
                            }
                        }

                    }

                    // A matching adicion shows the counter badge with its quantity.
                    // Data.calcularAdiciones is run again for each match found.
                    if (Data.perro.adicionesLineaFria.size()>0){

                        for (ToppingAdicional topping : Data.perro.adicionesLineaFria){

                            if (topping.getID() == item.getID()){

                                rlContador.setVisibility(View.VISIBLE);
                                contadorItem.setText(String.valueOf(topping.getCantidad()));

                                Data.calcularAdiciones(context);
                            }
                        }

                    }

                    // When quesoPrincipal is set, every subcategory 2 cell gets plus/minus
                    // buttons. Only the matching cell shows its check mark, and that image is kept
                    // in Data.ivQuesoPrincipal for shared code to reach later.
                    if (Data.perro.quesoPrincipal!=null){

                        if (item.getSubcategoria()==2){

                            if (item.getID()==Data.perro.quesoPrincipal.getID()){

                                ImageView img = (ImageView) vista.findViewById(R.id.imgChekedItem);
                                img.setVisibility(View.VISIBLE);

                                Data.ivQuesoPrincipal=img;

                                vista.findViewById(R.id.btnMasItem).setVisibility(View.VISIBLE);
                                vista.findViewById(R.id.btnMenosItem).setVisibility(View.VISIBLE);

                            }else {

                                vista.findViewById(R.id.btnMasItem).setVisibility(View.VISIBLE);
                                vista.findViewById(R.id.btnMenosItem).setVisibility(View.VISIBLE);
                            }


                        }

                    }

                    vistasQuesos.add(vista);

                    fila.addView(vista);
                }
            }

            // The row is added even if it is short, so the grid keeps one row per three items,
            // rounded up.
            lyHorizontal.addView(fila);



        }

        Data.progress.dismiss();
    }

}
