/*
 * Shows a non-cancelable dialog for one item: the title, image URL and description come from the
 * arguments, the image loads through Glide with a slide-in animation and becomes zoomable once
 * ready, and only the close button dismisses it. Without arguments the layout is shown unfilled,
 * but the button still closes it.
 */
package com.evvotec.lafabrica.DialogFragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.evvotec.lafabrica.CreacionPerro.RoundedCornersTransformation;
import com.evvotec.lafabrica.R;

import uk.co.senab.photoview.PhotoViewAttacher;

public class DialogFragmentItem extends DialogFragment {

    View vista;

    TextView lblTitulo, lblDescrip;
    ImageView ivImagen, ivTitulo;

    String nombreItem, urlImg, descripItem;

    /**
     * Created only after the image finishes loading, and kept in a field so the zoom attacher
     * stays referenced while the dialog lives.
     */
    PhotoViewAttacher mAttacher;

    @Override
    public void onStart() {
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        super.onStart();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Turns off back-key and outside-touch dismissal, so btnModal is the only way out.
        setCancelable(false);
        vista = inflater.inflate(R.layout.dialog_fragment_item, container, false);

        if (getArguments() != null) {

            Bundle args = getArguments();
            // Obtenemos la información
            nombreItem = args.getString("nombre");
            urlImg = args.getString("urlImg");
            descripItem = args.getString("descrip");

            // Asignamos las vistas
            lblTitulo = (TextView) vista.findViewById(R.id.lblTituloModal);
            lblDescrip = (TextView) vista.findViewById(R.id.lblDescripModal);
            ivImagen = (ImageView) vista.findViewById(R.id.ivImgModal);
            ivTitulo = (ImageView) vista.findViewById(R.id.ivTituloModal);

            // The header image is a fixed drawable and is not taken from the arguments.
            Glide.with(getActivity()).load(R.drawable.img_pino).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivTitulo);

            // Asignamos los textos
            lblTitulo.setText(nombreItem);

            // Imagen
            Glide.with(getActivity())
                    .load(urlImg)
                    .bitmapTransform(new RoundedCornersTransformation(getContext(), 20, 0))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .animate(R.anim.slide_in_left)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        // Returning false from both callbacks leaves Glide's default handling in
                        // place: on failure its normal error path runs and the progress bar stays
                        // visible, and on success Glide still sets the image with the animation.
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        // Runs once the image is ready, so the spinner is hidden and zoom is
                        // attached only to a loaded picture.
                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model,
                                                       Target<GlideDrawable> target,
                                                       boolean isFromMemoryCache, boolean isFirstResource) {

                            // Quitamos la barra de carga de la imagen
                            ProgressBar progressBar = (ProgressBar) vista.findViewById(R.id.progressModal);
                            progressBar.setVisibility(View.GONE);
                            progressBar.setVisibility(View.INVISIBLE);

                            // Se activa el Zoom para la imagen
                            mAttacher = new PhotoViewAttacher(ivImagen);
                            return false;
                        }
                    })
                    .into(ivImagen);

            // The description is set right away, without waiting for the image request.
            lblDescrip.setText(descripItem);

        }

        // Registered outside the arguments check so the dialog can always be closed.
        vista.findViewById(R.id.btnModal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return vista;
    }
}
