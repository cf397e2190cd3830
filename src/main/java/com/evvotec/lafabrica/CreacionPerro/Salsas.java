/*
 * Builds a multi-choice list of checkboxes, one per item in Data.salsas. Each box's listener keeps
 * Data.perro.salsas in step with what is checked. Boxes for entries already in Data.perro.salsas
 * are checked while the view is built. Next replaces this fragment with either ResumenPedido or
 * VisualizarPerro, Back returns to tab 3, and Data.ocultarAdiciones runs each time the view is
 * destroyed.
 */
package com.evvotec.lafabrica.CreacionPerro;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evvotec.lafabrica.Core.Topping;
import com.evvotec.lafabrica.Data;
import com.evvotec.lafabrica.Fragment.ResumenPedido;
import com.evvotec.lafabrica.Fragment.VisualizarPerro;
import com.evvotec.lafabrica.R;

public class Salsas extends Fragment {
    View vista;
    Button btnCancelar, btnSiguiente;
    Context context;
    ImageView ivSalsas;
    /**
     * Container that the checkbox rows are appended to, in place of the parent passed to
     * onCreateView.
     */
    private LinearLayout lyHorizontal;

    @Override
    public void onResume() {
        super.onResume();
        // The root view is made focusable and focused on each resume so that its key listener
        // receives Back.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK ) {
                    Data.mTabHost.setCurrentTab(3);
                    return true;
                }
                else {
                    return false;
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Runs on every view teardown, including the one caused when Next replaces this fragment.
        Data.ocultarAdiciones();
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        vista = inflater.inflate(R.layout.fragment_salsas,container,false);
        ivSalsas = (ImageView) vista.findViewById(R.id.ivSalsas);
        Glide.with(context)
                .load(R.drawable.foto_salsas)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(ivSalsas);
        Data.progress = new ProgressDialog(getContext());

        lyHorizontal = (LinearLayout) vista.findViewById(R.id.lyHorizontalSalsas);

        btnSiguiente = (Button) vista.findViewById(R.id.btnSiguienteSalsas);
        btnSiguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Data.hayConexionInternet){

                    Fragment nextFrag;

                    // With Data.editarPerroResumen set, Next goes to ResumenPedido. Otherwise it
                    // goes to VisualizarPerro, and only that case gets the slide animation.
                    if(Data.editarPerroResumen) {
                        nextFrag = new ResumenPedido();
                    }

                    else {
                        nextFrag = new VisualizarPerro();
                    }

                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

                    if(nextFrag.getClass() == VisualizarPerro.class) {
                        fragmentTransaction.setCustomAnimations(
                                R.anim.slide_in_right, R.anim.slide_out_right
                        );
                    }

                    fragmentTransaction.replace(R.id.fragment_container, nextFrag);

                    // No addToBackStack call is made, so the replacement is not recorded on the
                    // fragment back stack.
                    fragmentTransaction.commit();
                }
                else Data.dialogRevisarInternet(getActivity()).show();
            }
        });
        btnCancelar = (Button)vista.findViewById(R.id.btnCancelarSalsas);
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Data.cancelarArmadoPerro(getContext(),getActivity().getSupportFragmentManager()).show();
            }
        });
        ImageView imgTitulo = (ImageView)vista.findViewById(R.id.imgTituloSalsas);
        Glide.with(imgTitulo.getContext()).load(R.drawable.img_pino).diskCacheStrategy(DiskCacheStrategy.ALL).into(imgTitulo);

        // Blocking dialog that cannot be cancelled, shown while the rows are built. fetchSalsas
        // dismisses it at its end.
        Data.progress = ProgressDialog.show(getContext(), "Cargando salsas", "Por favor espere", true);
        Data.progress.setCancelable(false);
        fetchSalsas(container);



        return vista;
    }

    /**
     * container only supplies layout params, because inflate is called with attachToRoot false and
     * each row is added to lyHorizontal instead.
     */
    private void fetchSalsas(ViewGroup container) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < Data.salsas.size(); i++)
        {
            final Item item = Data.salsas.get(i);
            View vista = inflater.inflate(R.layout.item_salsas,container,false);
            CheckBox checkBox = (CheckBox)vista.findViewById(R.id.checkboxSalsas);
            checkBox.setText(item.getNombre());
            // The checkbox's view ID is set to the item's ID.
            checkBox.setId(item.getID());
            // The font is created from assets anew for every row.
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/fuente_ppal.ttf");
            checkBox.setTypeface(tf);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // A fresh Topping copy is built on each toggle. Removal matches entries by ID,
                    // while adding depends on contains, so it depends on how Topping defines
                    // equality.
                    Topping topping = new Topping();
                    topping.setID(item.getID());
                    topping.setNombre(item.getNombre());
                    topping.setDescripcion(item.getDescripcion());
                    topping.setValor(item.getValor());

                    if (!isChecked){

                        // Unchecking removes the first entry with the same ID and returns at once,
                        // so the for-each does not continue over the list it has just changed.
                        for (Topping sub : Data.perro.salsas)
                            if (sub.getID() == topping.getID()) {
                                Data.perro.salsas.remove(sub);
                                return;
                            }
                    }
                    else
                    {
                        if	(!Data.perro.salsas.contains(topping))
                            Data.perro.salsas.add(topping);
                    }
                }
            });
            // Checking the box adds a new topping through the listener, so the stored one is removed
            if (Data.perro.salsas.size() > 0) {
                for (Topping sub : Data.perro.salsas) {
                    if (sub.getID() == item.getID()) {
                        // setChecked(true) fires the listener above before the stored entry is
                        // removed. break then ends the for-each right after the removal.
                        checkBox.setChecked(true);
                        Data.perro.salsas.remove(sub);
                        break;
                    }
                }
            }
            lyHorizontal.addView(vista);
        }
        // Closes the dialog opened in onCreateView once every row has been added.
        Data.progress.dismiss();

    }
}
