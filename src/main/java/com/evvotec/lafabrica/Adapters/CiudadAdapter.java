/*
 * Shows each Ciudad as a row with its name, using the font in assets/fonts/fuente_ppal.ttf. Rows
 * come straight from the array given to the constructor, indexed by position.
 */
package com.evvotec.lafabrica.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvotec.lafabrica.Core.Ciudad;
import com.evvotec.lafabrica.R;

public class CiudadAdapter extends ArrayAdapter<Ciudad>{
    private final Context context;
    private final Ciudad[] values;

    /**
     * Passes -1 as the layout resource because getView inflates item_btn_ciudades itself.
     */
    public CiudadAdapter(Context context, Ciudad[] values) {
        super(context, -1, values);
        this.context = context;
        this.values = values;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is never reused.
        View rowView = inflater.inflate(R.layout.item_btn_ciudades, parent, false);

        ImageView view = (ImageView) rowView.findViewById(R.id.ciudad_btn);

        TextView txt = (TextView) rowView.findViewById(R.id.txtCiudad);
        // The typeface is loaded from assets again for each row that is built.
        txt.setTypeface(Typeface.createFromAsset(getContext().getAssets(),"fonts/fuente_ppal.ttf"));
        txt.setText(values[position].nombre);
        return rowView;
    }
}
