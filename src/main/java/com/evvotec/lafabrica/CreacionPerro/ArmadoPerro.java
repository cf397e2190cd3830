/*
 * Hosts the hot-dog building screen: a FragmentTabHost kept in the shared Data.mTabHost, with tabs
 * for bread, sausage, hot line, cold line and sauces in that order. For a new hot dog it puts a
 * fresh Perro in Data.perro, resets Data.maximoQuesos, and disables and greys every tab after the
 * first, so the tab fragments unlock them as the user advances (LineaCaliente unlocks tab 3). When
 * editing, it recalculates addition prices instead and leaves all tabs enabled. A "Previsualizar"
 * argument opens the sauces tab directly. Data.mTabHost is set to null when the view is destroyed.
 */
package com.evvotec.lafabrica.CreacionPerro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;

import com.evvotec.lafabrica.Core.Perro;
import com.evvotec.lafabrica.Data;
import com.evvotec.lafabrica.R;

public class ArmadoPerro extends Fragment{

    View vista;
    /**
     * Set from the "Previsualizar" argument; stays false when the fragment has no arguments.
     */
    boolean isPrevisualizar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        vista = inflater.inflate(R.layout.fragment_armado_perro, container, false);
        // Si no se esta editando un perro se crea uno nuevo.
        if (!Data.editarPerro) {
            // The other tab fragments read and fill this shared instance.
            Data.perro = new Perro();
            Data.maximoQuesos = 0;
        } else
            Data.calcularAdiciones(getContext()); // se vuelven a calcular los precios de las adiciones


        if (getArguments() != null){
            isPrevisualizar = getArguments().getBoolean("Previsualizar");
        }

        Data.mTabHost = (FragmentTabHost) vista.findViewById(android.R.id.tabhost);
        Data.mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {

            }
        });

        // setup must run before addTab; the child fragment manager attaches the tab fragments to
        // this fragment.
        Data.mTabHost.setup(getActivity(), getChildFragmentManager(), android.R.id.tabcontent);

        // Tab indexes follow this add order: 0 Pan, 1 Salchicha, 2 LineaCaliente, 3 LineaFria, 4
        // Salsas. Other code addresses tabs by these numbers.
        Data.mTabHost.addTab(Data.mTabHost.newTabSpec("tab1").setIndicator("", getResources().getDrawable(R.drawable.ic_pan)),
                Pan.class, null);
        Data.mTabHost.addTab(Data.mTabHost.newTabSpec("tab2").setIndicator("", getResources().getDrawable(R.drawable.ic_salchicha)),
                Salchicha.class, null);

        Data.mTabHost.addTab(Data.mTabHost.newTabSpec("tab3").setIndicator("", getResources().getDrawable(R.drawable.ic_linea_caliente)),
                LineaCaliente.class, null);

        Data.mTabHost.addTab(Data.mTabHost.newTabSpec("tab4").setIndicator("", getResources().getDrawable(R.drawable.ic_linea_fria)),
                LineaFria.class, null);

        Data.mTabHost.addTab(Data.mTabHost.newTabSpec("tab5").setIndicator("", getResources().getDrawable(R.drawable.ic_salsa)),
                Salsas.class, null);

        // si no se esta editando perro
        if (!Data.editarPerro) {
            // Deshabilitar tabs
            Data.mTabHost.getTabWidget().getChildTabViewAt(1).setEnabled(false);
            Data.mTabHost.getTabWidget().getChildTabViewAt(2).setEnabled(false);
            Data.mTabHost.getTabWidget().getChildTabViewAt(3).setEnabled(false);
            Data.mTabHost.getTabWidget().getChildTabViewAt(4).setEnabled(false);

            // Oscurecer tabs
            for (int i = 1; i < Data.mTabHost.getTabWidget().getChildCount(); i++) {
                // The loop starts at 1, so the bread tab keeps its normal icon; Data.imgIcDisable
                // is indexed by tab position.
                ImageView image = (ImageView)  Data.mTabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.icon);
                image.setImageResource(Data.imgIcDisable[i]);
            }
        }

        if (isPrevisualizar) {
            // Index 4 is the sauces tab.
            Data.mTabHost.setCurrentTab(4);
        }

        return vista;
    }
    /**
     * Instance field, so it stays true for as long as this fragment lives, even across recreated
     * views.
     */
    private boolean createdTab = false;

    @Override
    public void onResume() {
        super.onResume();
        // Runs setup again only on the first resume, with the same child manager, so the tab
        // fragments go with this fragment.
        if (!createdTab) {
            createdTab = true;
            Data.mTabHost.setup(getActivity(), getChildFragmentManager(), android.R.id.tabcontent);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the shared reference, so code reaching Data.mTabHost after this view is gone
        // finds null rather than a detached view.
        Data.mTabHost = null;
    }
}
