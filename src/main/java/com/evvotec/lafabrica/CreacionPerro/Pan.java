/*
 * Builds the first tab, which lists Data.panes as cards where tapping an image selects one pan.
 * Each tap stores a new Topping copy in Data.perro.pan. ivPanChecked tracks the one visible check
 * mark, so choosing another card hides the old one. The info icon opens a DialogFragmentItem with
 * the pan's name, detail image and description. The next button needs connectivity and a chosen
 * pan, then unlocks and opens tab 1. Both back and cancel show the Data.cancelarArmadoPerro
 * dialog. fetchPan runs inside onCreateView and dismisses the shared progress dialog when done.
 */
package com.evvotec.lafabrica.CreacionPerro;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.evvotec.lafabrica.Core.Topping;
import com.evvotec.lafabrica.CustomRenderers.CustomTextView;
import com.evvotec.lafabrica.Data;
import com.evvotec.lafabrica.DialogFragment.DialogFragmentItem;
import com.evvotec.lafabrica.R;

public class Pan extends Fragment {

    View vista;
    Button btnSiguiente,btnCancelar;

    /**
     * The check image of the selected card. It is null until a stored selection is restored or the
     * first tap; every selection change goes through it.
     */
    private ImageView ivPanChecked=null;

    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //aqui va el cancelar o el tabhost changer
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

                    // On this first tab, back asks to cancel the whole build instead of going to
                    // an earlier tab.
                    Data.cancelarArmadoPerro(getContext(),getActivity().getSupportFragmentManager()).show();

                    return true;
                }
                return false;
            }
        });
    }

    public Pan() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        vista = inflater.inflate(R.layout.fragment_pan, container, false);

        Data.progress = new ProgressDialog(getContext());

        btnSiguiente=(Button) vista.findViewById(R.id.btnSiguientePan);
        btnSiguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (Data.hayConexionInternet){

                    // Without a pan the user stays here behind a modal alert; tab 1 is only
                    // unlocked once Data.perro.pan is set.
                    if (Data.perro.pan==null){

                        createAlertDialog().show();

                    }else {


                        // Enabling tab 1 and swapping in Data.imgIcEnable[1] must come before
                        // setCurrentTab, so the target tab is usable when opened.
                        Data.mTabHost.getTabWidget().getChildTabViewAt(1).setEnabled(true);

                        ImageView image = (ImageView) Data.mTabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.icon);

                        image.setImageResource(Data.imgIcEnable[1]);

                        Data.mTabHost.setCurrentTab(1);
                    }


                }else {

                    Data.dialogRevisarInternet(getActivity()).show();
                }



            }
        });
        btnCancelar=(Button) vista.findViewById(R.id.btnCancelarPan);
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Data.cancelarArmadoPerro(getContext(),getActivity().getSupportFragmentManager()).show();

            }
        });

        ImageView img=(ImageView) vista.findViewById(R.id.imgTituloPan);
        Glide.with(img.getContext())
                .load(R.drawable.img_pino)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(img);

        // Not cancellable. fetchPan runs on this thread and dismisses it after the last card is
        // added.
        Data.progress=ProgressDialog.show(getContext(), "Cargando panes",  "Por favor espere", true);
        Data.progress.setCancelable(false);


        fetchPan();

        return vista;
    }

    private void fetchPan() {

        if (Data.panes!=null){

            final LinearLayout lyPpal=(LinearLayout) vista.findViewById(R.id.lyPpal);

            for (int i = 0; i < Data.panes.size(); i++) {

                // Declared final so the click listeners below capture this card's own item.
                final Item pan=Data.panes.get(i);

                // Inflated with no parent, so the layout carries no parent-specific params; they
                // are set by hand further down.
                View rl = LayoutInflater.from(getContext()).inflate(R.layout.item_linea_no_adicion, null, false);

                final ImageView imagenPan = (ImageView) rl.findViewById(R.id.img_itemNoAdicion);
                ImageView imgInfo= (ImageView)rl.findViewById(R.id.imgInfoNoAdicion) ;
                CustomTextView nombrePan = (CustomTextView) rl.findViewById(R.id.lblNombreItemNoAdicion);

                nombrePan.setText(Data.panes.get(i).getNombre());
                nombrePan.setTextSize(24);

                // getImg gives the model type String, as the listener's generic type shows.
                // onResourceReady hides the card's spinner. Both callbacks return false, so Glide
                // still sets the image and plays slide_up, and after a failure the spinner stays.
                Glide.with(getContext())
                        .load(Data.panes.get(i).getImg())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .animate(R.anim.slide_up)
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource)
                            {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource)
                            {
                                ProgressBar progressBar = (ProgressBar) rl.findViewById(R.id.progressItemNoAdicion);
                                progressBar.setVisibility(View.GONE);
                                progressBar.setVisibility(View.INVISIBLE);

                                return false;
                            }
                        })
                        .into(imagenPan);


                imagenPan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        ImageView imgCheck = (ImageView) rl.findViewById(R.id.imgChekedItemNoAdicion);



                        // A fresh Topping with the item's ID, name, description and value is built
                        // on every tap, so Data.perro.pan holds its own object, not the list item.
                        Topping topping = new Topping();
                        topping.setID(pan.getID());
                        topping.setNombre(pan.getNombre());
                        topping.setDescripcion(pan.getDescripcion());
                        topping.setValor(pan.getValor());


                        // First tap with nothing selected: this card's check becomes the
                        // selection, and the next if is skipped since both are the same. Tapping
                        // card A then card B hides A's check, shows B's and moves ivPanChecked to
                        // B. Tapping the selected card again changes nothing.
                        if (ivPanChecked == null) {
                            ivPanChecked = imgCheck;
                            ivPanChecked.setVisibility(View.VISIBLE);
                        }

                        if (imgCheck != ivPanChecked){

                            //ocultamos la que estaba marcada
                            ivPanChecked.setVisibility(View.INVISIBLE);
                            //mostramos la que se acaba de marcar
                            imgCheck.setVisibility(View.VISIBLE);
                            //volvemos a igualar a esta view
                            ivPanChecked=imgCheck;

                        }


                        // Anchors the check mark to the end edge of the pan image instead of the
                        // card's end edge. Repeating this on later taps leaves the same rules in
                        // place.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivPanChecked.getLayoutParams();
                        layoutParams.addRule(RelativeLayout.ALIGN_END,R.id.img_itemNoAdicion);
                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);


                        ivPanChecked.setLayoutParams(layoutParams);


                        // Overwritten on every tap, so only the last pan tapped is kept.
                        Data.perro.pan=topping;


                    }
                });

                imgInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (Data.hayConexionInternet){

                            // The item is looked up again in Data.panes by indexOf, and its detail
                            // image URL and description go into the dialog's bundle.
                            int index=Data.panes.indexOf(pan);

                            Bundle bundle = new Bundle();
                            bundle.putString("nombre", Data.panes.get(index).getNombre());
                            bundle.putString("urlImg", Data.panes.get(index).getImgDetalle());
                            bundle.putString("descrip", Data.panes.get(index).getDescripcion());


                            FragmentManager fm = getFragmentManager();
                            DialogFragmentItem panDialogFragment = new DialogFragmentItem();
                            panDialogFragment.setArguments(bundle);
                            panDialogFragment.show(fm, "SampleFragment");

                        }else {

                            Data.dialogRevisarInternet(getActivity()).show();
                        }

                    }
                });

                LinearLayout.LayoutParams relParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

                // setMargins takes pixels, so this is 20 px on each side whatever the screen
                // density.
                relParams.setMargins(20,20,20,20);

                rl.setLayoutParams(relParams);
                rl.requestLayout();

                // When the tab is rebuilt, the card whose ID matches the stored pan shows its
                // check. Setting ivPanChecked here lets the next tap on another card hide this
                // mark.
                if (Data.perro.pan != null) {

                    if (Data.panes.get(i).getID() == Data.perro.pan.getID()) {

                        final ImageView imgChecked = (ImageView) rl.findViewById(R.id.imgChekedItemNoAdicion);

                        imgChecked.setVisibility(View.VISIBLE);
                        ivPanChecked = imgChecked;

                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivPanChecked.getLayoutParams();
                        layoutParams.addRule(RelativeLayout.ALIGN_END,R.id.img_itemNoAdicion);
                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);


                        ivPanChecked.setLayoutParams(layoutParams);
                    }
                }

                lyPpal.addView(rl);
            }

            Data.progress.dismiss();
        }

    }

    private AlertDialog createAlertDialog(){

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Not cancellable, so only the OK button closes the alert.
        builder.setCancelable(false);

        builder.setTitle("")
                .setMessage("No puede continuar sin antes seleccionar un pan")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });

        return builder.create();

    }
}
