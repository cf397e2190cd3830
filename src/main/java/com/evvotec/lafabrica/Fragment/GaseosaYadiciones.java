/*
 * Shows a screen of add-on items taken from Data.adiciones, laid out two per row, and lets the
 * user change a quantity for each one. The plus and minus buttons keep Data.adicionesPedido in
 * step with each item's on-screen counter, and the counter's visibility marks whether the item
 * already has an entry in that list. A non-cancelable progress dialog stored in Data.progress is
 * shown while fetchAdiciones builds the rows, and fetchAdiciones dismisses it at the end. The back
 * key and the cancel button both replace this screen with ResumenPedido. The next button moves on
 * to DatosPedido only while Data.hayConexionInternet is true.
 */
package com.evvotec.lafabrica.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.evvotec.lafabrica.Core.Adicion;
import com.evvotec.lafabrica.CreacionPerro.Item;
import com.evvotec.lafabrica.Data;
import com.evvotec.lafabrica.DialogFragment.DialogFragmentItem;
import com.evvotec.lafabrica.R;

public class GaseosaYadiciones extends Fragment {

    /**
     * Container that receives one row LinearLayout for each pair of add-ons built in
     * fetchAdiciones.
     */
    LinearLayout lyHorizontal;
    Context context;
    Button btnSiguiente;
    ImageView ivTitulo;

    /**
     * Root of the inflated layout; its background is replaced once the background bitmap loads.
     * Inside fetchAdiciones a local variable with the same name hides this field.
     */
    View vista;

    @Override
    public void onResume()
    {
        super.onResume();

        // The root view must be focusable and focused, or its key listener never receives the back
        // key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                // Only the release of the back key is consumed. Any other key, and the press half
                // of the back key, return false so default handling still runs.
                boolean processed=true;
                if( event.getAction() == KeyEvent.ACTION_UP )
                {
                    if( keyCode == KeyEvent.KEYCODE_BACK )
                    {
                        // Same navigation as the cancel button: a fresh ResumenPedido replaces
                        // this fragment in fragment_container.
                        ResumenPedido resumenPedido = new ResumenPedido();
                        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right,R.anim.slide_out_right);
                        fragmentTransaction.replace(R.id.fragment_container, resumenPedido);
                        fragmentTransaction.commit();
                    }
                    else
                    {
                        processed = false;
                    }
                }
                else
                {
                    processed = false;
                }
                return processed;
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Data.ocultarAdiciones runs while the view still exists, before the superclass tears it
        // down.
        Data.ocultarAdiciones();
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        vista = inflater.inflate(R.layout.fragment_gaseosa_yadiciones, container, false);
        // Cached so fetchAdiciones and the quantity listeners can inflate views and pass a context
        // to Data.calcularAdiciones.
        context = getContext();

        vista.findViewById(R.id.btnCancelarGaseosas).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ResumenPedido resumenPedido = new ResumenPedido();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_right,R.anim.slide_out_right);
                fragmentTransaction.replace(R.id.fragment_container, resumenPedido);
                fragmentTransaction.commit();
            }
        });

        btnSiguiente = (Button)vista.findViewById(R.id.btnSiguienteGaseosas);
        btnSiguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves on only while the shared connectivity flag is set; otherwise the shared
                // "check internet" dialog from Data is shown and the user stays here.
                if(Data.hayConexionInternet)
                {
                    DatosPedido datosPedido = new DatosPedido();
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.slide_in_right,R.anim.slide_out_right);
                    fragmentTransaction.replace(R.id.fragment_container, datosPedido);
                    fragmentTransaction.commit();
                }
                else
                {
                    Data.dialogRevisarInternet(getActivity()).show();
                }
            }
        });

        Data.progress = new ProgressDialog(getContext());

        lyHorizontal = (LinearLayout) vista.findViewById(R.id.lyHorizontalGaseosas);
        ivTitulo = (ImageView) vista.findViewById(R.id.ivTituloGaseosa);
        Glide
                .with(getActivity())
                .load(R.drawable.img_pino)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(ivTitulo);

        // The root is not an ImageView, so the bitmap goes to a SimpleTarget and is wrapped in a
        // BitmapDrawable to serve as the view background.
        Glide
                .with(getActivity())
                .load(R.drawable.fondo_delineas)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap>
                            gla) {
                        Drawable dr = new BitmapDrawable(resource);
                        vista.setBackground(dr);
                    }
                });

        // The shown dialog is kept in the shared Data.progress field, where fetchAdiciones
        // dismisses it. Because it is not cancelable, the user cannot close it.
        Data.progress = ProgressDialog.show(getContext(), "Cargando adiciones",
                "Por favor espere", true);
        Data.progress.setCancelable(false);
        // Rows are built synchronously here, before the view is returned. The container is passed
        // down only as the parent for inflating item layouts.
        fetchAdiciones(container);

        return vista;
    }

    /**
     * Walks Data.adiciones in steps of two and adds one row per step. For example, 5 items give i
     * = 0, 2, 4, which makes three rows; in the last row j = 1 is skipped because 4 + 1 is not
     * below 5, so that row holds one item.
     */
    private void fetchAdiciones(final ViewGroup container) {

        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //llenando el lienarlayout

        for (int i = 0; i < Data.adiciones.size(); i+=2) {
            LinearLayout fila = new LinearLayout(context);
            fila.setOrientation(LinearLayout.HORIZONTAL);
            fila.setWeightSum(3f);

            fila.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

            for (int j = 0; j < 2; j++ ) {

                // Bound check for the second cell when the list has an odd length.
                if((i+j)<Data.adiciones.size())
                {
                    final Item item = Data.adiciones.get(i+j);
                    // Inflated against the container so layout params resolve, but it is not
                    // attached there; it is added to the row further down.
                    final View vista = vi.inflate(R.layout.item_linea,container,false);

                    // fill in any details dynamically here
                    final ImageView imageItem = (ImageView) vista.findViewById(R.id.img_item);
                    final TextView nombreItem = (TextView) vista.findViewById(R.id.lblNombreItem);
                    final ImageButton btnMas = (ImageButton) vista.findViewById(R.id.btnMasItem);
                    final ImageButton btnMenos = (ImageButton) vista.findViewById(R.id.btnMenosItem);
                    final TextView contadorItem = (TextView) vista.findViewById(R.id.lblContadorItem);
                    final RelativeLayout rlContador = (RelativeLayout) vista.findViewById(R.id.rlContador);
                    final ImageView imgInfo = (ImageView) vista.findViewById(R.id.imgInfoAdicion);

                    nombreItem.setText(item.getNombre());

                    // The progress bar is looked up through the image's parent, so each cell hides
                    // only its own spinner. Returning false lets Glide still place the drawable
                    // into imageItem.
                    Glide.with(imageItem.getContext())
                            .load(item.getImg())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .animate(R.anim.slide_up)
                            .listener(new RequestListener<String, GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    ProgressBar progress = (ProgressBar)((ViewGroup)imageItem.getParent()).findViewById(R.id.progressItem);
                                    progress.setVisibility(View.GONE);
                                    progress.setVisibility(View.INVISIBLE);
                                    return false;
                                }
                            }).into(imageItem);

                    // The info icon opens DialogFragmentItem with the item's name, detail image
                    // URL and description as arguments, but only while connected.
                    imgInfo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(Data.hayConexionInternet)
                            {
                                Bundle args = new Bundle();
                                args.putString("nombre", item.getNombre());
                                args.putString("urlImg", item.getImgDetalle());
                                args.putString("descrip", item.getDescripcion());
                                DialogFragmentItem dialogo = new DialogFragmentItem();
                                dialogo.setArguments(args);
                                dialogo.show(getFragmentManager(), "SampleFragment");
                            }
                            else
                                Data.dialogRevisarInternet(getActivity()).show();
                        }
                    });

                    btnMas.setVisibility(View.VISIBLE);
                    btnMenos.setVisibility(View.VISIBLE);

                    btnMas.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // The counter's text must always hold a plain integer, or parseInt
                            // throws a NumberFormatException.
                            int cantidad = Integer.parseInt(contadorItem.getText().toString());
                            cantidad++;

                            contadorItem.setText(String.valueOf(cantidad));

                            // A new Adicion is built on every tap but is stored only when the item
                            // is not in the order yet.
                            Adicion adicion = new Adicion();

                            adicion.setID(item.getID());
                            adicion.setNombre(item.getNombre());
                            adicion.setCantidad(cantidad);
                            adicion.setValor(item.getValor());
                            adicion.setSubCategoria(item.getSubcategoria());

                            //Si el contador es visible
                            if(rlContador.getVisibility()!=View.INVISIBLE)
                            {
                                for (Adicion adicionAux:Data.adicionesPedido) {
                                    if(adicionAux.getID()==adicion.getID())
                                    {
                                        adicionAux.setCantidad(cantidad);
                                        break;
                                    }
                                }
                            }
                            else
                            {
                                rlContador.setVisibility(View.VISIBLE);
                                Data.adicionesPedido.add(adicion);
                            }
                            // Every change to the order list is followed by
                            // Data.calcularAdiciones.
                            Data.calcularAdiciones(context);
                        }
                    });

                    btnMenos.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            int cantidad = Integer.parseInt(contadorItem.getText().toString());

                            // The quantity is clamped at zero, so repeated taps never show a
                            // negative count.
                            if(cantidad>0)
                                cantidad--;

                            contadorItem.setText(String.valueOf(cantidad));

                            if(cantidad==0)
                            {
                                // On reaching zero, the counter is hidden and the matching entry
                                // is removed. The break right after remove stops iteration,
                                // because going on over the modified list would throw a
                                // ConcurrentModificationException. The early return avoids a
                                // second calcularAdiciones call.
                                if(rlContador.getVisibility()==View.VISIBLE)
                                {

                                    rlContador.setVisibility(View.INVISIBLE);
                                    for (Adicion adicionAux:Data.adicionesPedido) {
                                        if(adicionAux.getID()==item.getID())
                                        {
                                            Data.adicionesPedido.remove(adicionAux);
                                            break;
                                        }
                                    }

                                    Data.calcularAdiciones(context);
                                    return;
                                }
                            }

                            //Si el contador es visible
                            if(rlContador.getVisibility()==View.VISIBLE)
                            {
                                for (Adicion adicionAux:Data.adicionesPedido) {
                                    if(adicionAux.getID()==item.getID())
                                        adicionAux.setCantidad(cantidad);
                                }
                            }
                            Data.calcularAdiciones(context);
                        }
                    });

                    // Restores state when the screen is rebuilt: items already in
                    // Data.adicionesPedido show their counter with the saved quantity. This keeps
                    // the visibility marker consistent with the list that the plus and minus
                    // handlers depend on.
                    if(Data.adicionesPedido.size()>0)
                    {
                        for (Adicion adicionAux:Data.adicionesPedido) {
                            if(adicionAux.getID()==item.getID())
                            {
                                rlContador.setVisibility(View.VISIBLE);
                                contadorItem.setText(String.valueOf(adicionAux.getCantidad()));
                                Data.calcularAdiciones(context);
                            }
                        }
                    }

                    // A width of 0 with weight 1 lets cells share the row by weight, so with a
                    // weight sum of 2 each cell takes half the row, even a lone last cell.
                    vista.setLayoutParams(new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

                    fila.setWeightSum(2f);
                    fila.addView(vista);
                }
            }
            lyHorizontal.addView(fila);
        }
        // Dismissed only after every row has been added, closing the dialog opened in
        // onCreateView.
        Data.progress.dismiss();
    }
}
