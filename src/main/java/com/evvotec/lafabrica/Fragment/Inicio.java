/*
 * Shows the start screen: a banner image, a fixed expandable list of four ordering sections, and a
 * floating button owned by the host activity that opens PerrosGuardados. The button gets a looping
 * expand animation and a drag touch listener, and its click is ignored while Data.isMoving is set.
 * Whenever the fragment starts while connected, ObtenerHorario is run with the fragment manager
 * and context. The back key asks for confirmation before finishing the activity. Because the
 * button outlives this fragment's view, onDestroyView stops its animation and hides it.
 */
package com.evvotec.lafabrica.Fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.evvotec.lafabrica.Adapters.CustomExpandableListAdapter;
import com.evvotec.lafabrica.Data;
import com.evvotec.lafabrica.MultiTouchListener;
import com.evvotec.lafabrica.ObtenerHorario;
import com.evvotec.lafabrica.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Inicio extends Fragment {

    /**
     * Display height in pixels, read from the default display when the view is created.
     */
    int height;
    View vista;
    /**
     * Found through the activity rather than this fragment's layout, so it stays on screen after
     * this fragment's view is destroyed.
     */
    FloatingActionButton fab;

    ExpandableListAdapter expandableListAdapter;
    ExpandableListView expandableListView;
    List<String> expandableListTitle;

    /**
     * Maps each section title to a single-entry list that holds that section's instruction text.
     */
    HashMap<String, List<String>> expandableListDetail;

    @Override
    public void onResume()
    {
        super.onResume();

        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                boolean processed=true;
                // The release of the back key is consumed and opens the close-confirmation dialog;
                // every other key event is passed on.
                if( event.getAction() == KeyEvent.ACTION_UP )
                {
                    if( keyCode == KeyEvent.KEYCODE_BACK )
                    {
                        cerrarApp().show();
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
    public void onStart() {
        super.onStart();

        // Runs on each start, including a return to this screen, and only while the shared
        // connectivity flag is set.
        if(Data.hayConexionInternet)
        {
            ObtenerHorario obtenerHorario = new ObtenerHorario(getFragmentManager(),getContext());
            obtenerHorario.execute("https://backend.shop.example/api/horario/");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the animation and hides the activity's button, so screens that replace this one
        // do not show it.
        fab.setAnimation(null);
        fab.setVisibility(View.INVISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Fills size with the display's width and height; only the height is kept.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        height = size.y;

        vista = inflater.inflate(R.layout.fragment_inicio, container, false);

        ImageView banner = (ImageView) vista.findViewById(R.id.bannerInicio);

        // The listener hides the banner's progress bar once the image is ready; returning false
        // keeps Glide's normal display into the banner.
        Glide
                .with(getContext())
                .load(R.drawable.bannerinicio)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<Integer, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, Integer model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, Integer model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        ProgressBar progress = (ProgressBar)vista.findViewById(R.id.progressBanner);
                        progress.setVisibility(View.GONE);
                        progress.setVisibility(View.INVISIBLE);
                        return false;
                    }
                }).into(banner);

        fab = (FloatingActionButton) getActivity().findViewById(R.id.fab_crear_perro);

        //animating expand fab button
        Animation myAnim = AnimationUtils.loadAnimation(getContext(), R.anim.expand);
        // onAnimationEnd restarts the same animation, so the expand effect repeats for as long as
        // it runs on the button.
        myAnim.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {}

            public void onAnimationRepeat(Animation animation) {}

            public void onAnimationEnd(Animation animation) {
                fab.startAnimation(animation);
            }
        });
        fab.startAnimation(myAnim);
        //fin anmando expand fab button

        if(Data.hayConexionInternet)
        {
            fab.setVisibility(View.VISIBLE);
        }
        else
        {
            Data.dialogRevisarInternet(getActivity()).show();
            fab.setVisibility(View.INVISIBLE);
        }

        //starting App Moving draggable fab button
        MultiTouchListener multiTouchListener = new MultiTouchListener(getContext());
        fab.setOnTouchListener(multiTouchListener);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!Data.isMoving)
                {
                    //startNextFragment
                    PerrosGuardados perrosGuardados = new PerrosGuardados();
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.slide_in_right,R.anim.slide_out_right);
                    fragmentTransaction.replace(R.id.fragment_container, perrosGuardados);
                    fragmentTransaction.commit();
                }
            }
        });

        // get the listview
        expandableListView = (ExpandableListView) vista.findViewById(R.id.list);
        // Must run before the adapter is built, because the adapter receives the title list and
        // the detail map.
        getData();
        expandableListAdapter = new CustomExpandableListAdapter(getContext(), expandableListTitle, expandableListDetail);
        expandableListView.setAdapter(expandableListAdapter);

        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {}
        });

        expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {}
        });

        // Returning false leaves child clicks unconsumed.
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                return false;
            }
        });

        return this.vista;
    }

    /**
     * Adds four titles and then maps indices 0 to 3 to their texts, so the order of the add calls
     * decides which text belongs to which title.
     */
    private void getData()
    {
        expandableListTitle = new ArrayList<>();
        expandableListDetail = new HashMap<>();

        expandableListTitle.add("Linea caliente");
        expandableListTitle.add("Linea fría");
        expandableListTitle.add("Salsas");
        expandableListTitle.add("Acompañamientos");

        List<String> lineaCaliente = new ArrayList<String>();
        lineaCaliente.add("1.	Selecciona uno de nuestros panes artesanales.\n2.	Combínalo con alguna de nuestras opciones de salchichas\n3.	Tenemos una gran variedad de carnes frescas con los mejores productos.\n-Escoge 1 de nuestras opciones.\n-La segunda opción es adicional.\n");

        List<String> lineaFria = new ArrayList<String>();
        lineaFria.add("1.	Escoge libremente productos hechos con gusto y con ingredientes de nuestra tierra.\n2.	Escoge tu mejor opción o queso favorito.\n");

        List<String> salsas = new ArrayList<String>();
        salsas.add("1.	Selecciona libremente entre todas nuestras opciones de salsas, elaboradas artesanalmente con productos 100% naturales.");

        List<String> acompañamientos = new ArrayList<String>();
        acompañamientos.add("1.	Elige tu bebida favorita de productos Coca-Cola\n");

        expandableListDetail.put(expandableListTitle.get(0), lineaCaliente);
        expandableListDetail.put(expandableListTitle.get(1), lineaFria);
        expandableListDetail.put(expandableListTitle.get(2), salsas);
        expandableListDetail.put(expandableListTitle.get(3), acompañamientos);
    }

    /**
     * Builds a non-cancelable confirmation dialog: the positive button finishes the host activity,
     * and the negative one only closes the dialog.
     */
    private AlertDialog cerrarApp() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setCancelable(false);
        builder.setTitle("Cerrar app")
                .setMessage("¿Desea cerrar la aplicación?")
                .setPositiveButton("SI",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                getActivity().finish();
                            }
                        })
                .setNegativeButton("NO",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        return builder.create();
    }
}
