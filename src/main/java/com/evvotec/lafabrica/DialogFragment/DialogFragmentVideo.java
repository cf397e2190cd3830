/*
 * Steps through the drawables of the tutorial array resource one tap at a time; tapping the last
 * image records "tutorial" as true in the private "datos" preferences and closes the dialog. The
 * array is obtained when the view is created and recycled when it is destroyed.
 */
package com.evvotec.lafabrica.DialogFragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evvotec.lafabrica.R;

public class DialogFragmentVideo extends DialogFragment {

    /**
     * Position in the tutorial array of the image on screen, advanced by each tap on the image.
     */
    int index = 0;

    View vista;

    ImageView imageView;
    TypedArray imagenes;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            // Held in a field so the tap handler can fetch later drawables after onCreateView
            // returns.
            imagenes = getResources().obtainTypedArray(R.array.tutorial);

            vista = inflater.inflate(R.layout.dialog_fragment_video, container, false);
            imageView = (ImageView) vista.findViewById(R.id.imageViewTutorial);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Advances while a next image exists, otherwise finishes. With three images,
                    // taps one and two show indices 1 and 2, and tap three saves the flag and
                    // dismisses.
                    if (index < imagenes.length() - 1 ){
                        index++;
                        imageView.setImageDrawable(imagenes.getDrawable(index));
                    } else {
                        SharedPreferences preferences = getContext().getSharedPreferences("datos", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean("tutorial", true);
                        // apply writes the preference asynchronously, so the dismiss that follows
                        // does not wait on disk.
                        editor.apply();
                        dismiss();
                    }
                }
            });
            return vista;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with obtainTypedArray in onCreateView; the array must not be read after this, and
        // a new view obtains a fresh one.
        imagenes.recycle();
    }

    private AlertDialog createAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);

        builder.setTitle("Tutorial")
                .setMessage("El tutorial ha finalizado.\n¿Desea verlo de nuevo?")
                .setPositiveButton("SI", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        index = 0;
                        imageView.setImageDrawable(imagenes.getDrawable(0));
                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        dismiss();
                        SharedPreferences preferences = getContext().getSharedPreferences("datos", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean("tutorial", true);
                        editor.commit();

                    }
                });

        return builder.create();
    }

}
