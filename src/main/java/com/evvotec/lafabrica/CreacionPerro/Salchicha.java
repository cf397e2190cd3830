/*
 * Builds a single-choice picker from the items in Data.salchichas: one row per item with a
 * Glide-loaded image, a name, an info button and a check mark. Tapping an image copies that item
 * into a new Topping stored in Data.perro.salchicha. The ivSalchichaChecked field tracks the
 * visible check mark so that the previous one can be hidden. onCreateView shows a blocking
 * progress dialog, fills the rows through fetchSalchicha, and then dismisses it. Next moves to tab
 * 2 only once a choice exists, and Back returns to tab 0.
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

public class Salchicha extends Fragment {
    View vista;
    Button btnSiguiente, btnCancelar;
    /**
     * Check-mark view of the selected row, or null before any row is chosen. Both the tap handler
     * and the restore step in fetchSalchicha write it, and the tap handler reads it to hide the
     * previous mark.
     */
    private ImageView ivSalchichaChecked = null;


    @Override
    public void onResume() {
        super.onResume();
        // A key listener only receives events while its view has focus, so the root view is made
        // focusable and focused each time the fragment resumes.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of Back is consumed, and it switches the tab host to tab 0
                // instead of popping a back stack. Any other key returns false and passes on.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK ) {
                    Data.mTabHost.setCurrentTab(0);
                    return true;
                }
                else {
                    return false;
                }
            }
        });
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        vista = inflater.inflate(R.layout.fragment_salchicha,container,false);
        Data.progress = new ProgressDialog(getContext());

        btnSiguiente = (Button) vista.findViewById(R.id.btnSiguienteSalch);
        btnSiguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Data.hayConexionInternet) {
                    // Data.perro.salchicha stays null until an image is tapped or an earlier
                    // choice exists, so the warning dialog blocks moving forward.
                    if (Data.perro.salchicha == null)
                        createAlertDialog().show();
                    else {
                        // Tab 2 is enabled and its icon swapped to Data.imgIcEnable[2] before
                        // switching, so the next step becomes reachable and looks active.
                        Data.mTabHost.getTabWidget().getChildTabViewAt(2).setEnabled(true);
                        ImageView image = (ImageView) Data.mTabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.icon);
                        image.setImageResource(Data.imgIcEnable[2]);
                        Data.mTabHost.setCurrentTab(2);
                    }
                }
                else Data.dialogRevisarInternet(getActivity()).show();

            }
        });
        btnCancelar = (Button)vista.findViewById(R.id.btnCancelarSalch);
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Data.cancelarArmadoPerro(getContext(),getActivity().getSupportFragmentManager()).show();
            }
        });
        ImageView imgTitulo = (ImageView)vista.findViewById(R.id.imgTituloSalchicha);
        Glide.with(imgTitulo.getContext()).load(R.drawable.img_pino).diskCacheStrategy(DiskCacheStrategy.ALL).into(imgTitulo);

        // Replaces the dialog created above with a shown, indeterminate one that cannot be
        // cancelled. fetchSalchicha dismisses it when it finishes.
        Data.progress = ProgressDialog.show(getContext(), "Cargando salchichas", "Por favor espere", true);
        Data.progress.setCancelable(false);
        fetchSalchicha();

        return vista;
    }

    /**
     * Builds every row synchronously from data already held in Data.salchichas. Only the images
     * load in the background through Glide, so they may still be arriving after the progress
     * dialog closes.
     */
    private void fetchSalchicha() {

        final LinearLayout lyPpal = (LinearLayout) vista.findViewById(R.id.lyPpalSalch);

        for (int i = 0; i < Data.salchichas.size(); i++)
        {
            final Item salchicha = Data.salchichas.get(i);
            final View rl = LayoutInflater.from(getContext()).inflate(R.layout.item_linea_no_adicion, null, false);
            final ImageView imagenSalchicha = (ImageView) rl.findViewById(R.id.img_itemNoAdicion);
            ImageView imgInfo = (ImageView)rl.findViewById(R.id.imgInfoNoAdicion);
            CustomTextView nombreSalchicha = (CustomTextView)rl.findViewById(R.id.lblNombreItemNoAdicion);
            nombreSalchicha.setText(Data.salchichas.get(i).getNombre());



            nombreSalchicha.setTextSize(24);

            // Returning false from both listener callbacks leaves Glide's own handling in place,
            // so the image is still set into the view. The ready callback only hides this row's
            // spinner.
            Glide.with(getContext())
                    .load(Data.salchichas.get(i).getImg())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .animate(R.anim.slide_up)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            final ProgressBar progressBar = (ProgressBar) rl.findViewById(R.id.progressItemNoAdicion);
                            progressBar.setVisibility(View.GONE);
                            progressBar.setVisibility(View.INVISIBLE);
                            return false;
                        }
                    })
                    .into(imagenSalchicha);

            imagenSalchicha.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final ImageView imgCheck = (ImageView) rl.findViewById(R.id.imgChekedItemNoAdicion);
                    Topping topping = new Topping();
                    topping.setID(salchicha.getID());
                    topping.setNombre(salchicha.getNombre());
                    topping.setDescripcion(salchicha.getDescripcion());
                    topping.setValor(salchicha.getValor());

                    // Example: the first tap on row A finds null, so it shows A's mark and stores
                    // it, and the check below sees the same view and does nothing. A later tap on
                    // row B hides A's mark, shows B's and stores B's.
                    if(ivSalchichaChecked == null) {
                        ivSalchichaChecked = imgCheck;
                        ivSalchichaChecked.setVisibility(View.VISIBLE);
                    }

                    if (imgCheck != ivSalchichaChecked) {
                        ivSalchichaChecked.setVisibility(View.INVISIBLE);
                        imgCheck.setVisibility(View.VISIBLE);
                        ivSalchichaChecked = imgCheck;

                    }

                    // The mark is re-anchored to the end edge of the item image instead of the
                    // parent's end.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivSalchichaChecked.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.ALIGN_END, R.id.img_itemNoAdicion);
                    layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
                    ivSalchichaChecked.setLayoutParams(layoutParams);

                    // Each tap overwrites the single stored choice rather than adding to it.
                    Data.perro.salchicha = topping;


                }
            });

            //VISIUALIZAR LA INFO

            imgInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(Data.hayConexionInternet) {
                        // The item is looked up again in Data.salchichas. Its name, detail-image
                        // URL and description are passed to DialogFragmentItem under the keys
                        // nombre, urlImg and descrip.
                        int index = Data.salchichas.indexOf(salchicha);
                        Bundle args = new Bundle();
                        args.putString("nombre", Data.salchichas.get(index).getNombre()); // Pasar nombre a Fragment Dialog
                        args.putString("urlImg", Data.salchichas.get(index).getImgDetalle());
                        args.putString("descrip", Data.salchichas.get(index).getDescripcion());
                        FragmentManager fm = getFragmentManager();
                        DialogFragmentItem editNameDialogFragment = new DialogFragmentItem();
                        editNameDialogFragment.setArguments(args);
                        editNameDialogFragment.show(fm, "SampleFragment");
                    }
                    else Data.dialogRevisarInternet(getActivity()).show();

                }
            });


            // Margins are in pixels: 20 on every side of each row.
            LinearLayout.LayoutParams relParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            relParams.setMargins(20,20,20,20);
            rl.setLayoutParams(relParams);
            rl.requestLayout();

            // Restores an earlier choice when the view is rebuilt. The row whose ID equals the
            // stored topping's ID shows its mark, becomes ivSalchichaChecked, and gets the same
            // anchoring a tap would give it.
            if (Data.perro.salchicha != null)
                if (Data.salchichas.get(i).getID() == Data.perro.salchicha.getID())
                {
                    ImageView imgChecked = (ImageView) rl.findViewById(R.id.imgChekedItemNoAdicion);
                    imgChecked.setVisibility(View.VISIBLE);
                    ivSalchichaChecked = imgChecked;

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivSalchichaChecked.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.ALIGN_END, R.id.img_itemNoAdicion);
                    layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
                    ivSalchichaChecked.setLayoutParams(layoutParams);
                }

            lyPpal.addView(rl);

        }
        // Closes the dialog opened in onCreateView once all rows have been added to lyPpal.
        Data.progress.dismiss();
    }





    /**
     * Not cancelable, so only the OK button closes the warning.
     */
    private AlertDialog createAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setTitle("")
                .setMessage("No puede continuar sin antes seleccionar una salchicha")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        return builder.create();
    }
}
