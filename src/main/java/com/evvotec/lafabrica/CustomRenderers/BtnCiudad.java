/*
 * A button that holds a Ciudad object and draws its text in the font loaded from assets; both the
 * constructor and setCiudad store the city and then reapply that font.
 */
package com.evvotec.lafabrica.CustomRenderers;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;

import com.evvotec.lafabrica.Core.Ciudad;

public class BtnCiudad extends AppCompatButton {

    public Ciudad ciudad;

    public BtnCiudad(Context context, Ciudad ciudad) {
        super(context);
        this.ciudad = ciudad;
        init();
    }

    public void setCiudad(Ciudad ciudad) {
        this.ciudad = ciudad;
        init();
    }

    private void init(){
        Typeface font = Typeface.createFromAsset(getContext().getAssets(),
                "fonts/fuente_ppal.ttf");
        setTypeface(font);
    }
}
