/*
 * Keeps the app's shared state in static fields and provides helpers that read and change it. That
 * state covers the hot dog being built, the current order, the item catalogs, the city list and
 * several cached views. itemConAdicion and itemSinAdicion attach listeners to item cards. Those
 * listeners change `perro` and then call calcularAdiciones, which totals the additions and
 * refreshes the additions bar. cargarItemsApp asks WebService for each catalog, the base price and
 * the cities, but only for values that are still null or 0. The dialog builders return dialogs
 * that have not been shown yet, so the caller must call show().
 */
package com.evvotec.lafabrica;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.evvotec.lafabrica.Core.Adicion;
import com.evvotec.lafabrica.Core.Ciudad;
import com.evvotec.lafabrica.Core.IFTopping;
import com.evvotec.lafabrica.Core.Perro;
import com.evvotec.lafabrica.Core.Topping;
import com.evvotec.lafabrica.Core.ToppingAdicional;
import com.evvotec.lafabrica.CreacionPerro.Item;
import com.evvotec.lafabrica.DialogFragment.DialogFragmentItem;
import com.evvotec.lafabrica.Fragment.PerrosGuardados;
import com.evvotec.lafabrica.Fragment.SeleccionCiudad;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;

public class Data
{
    /**
     * Filled from the JSON array parsed in cargarItemsApp. While it is null and no request is
     * flagged as running, each call to cargarItemsApp requests the cities again.
     */
    public static Ciudad[] lstCiudades;
    public static int ciudadID = 0;
    /**
     * Must be false, together with a null lstCiudades, before cargarItemsApp will request the
     * cities. The response handler sets it back to false.
     */
    public static boolean isGettingCiudades = false;
    public static int g = 0, r = 0;
    public static Toolbar toolbar;
    public static FloatingActionButton fab;
    /**
     * hayConexionInternet is read by the info-icon listeners. When it is false they show
     * dialogRevisarInternet instead of the item detail dialog.
     */
    public static boolean yaMostroHorario = false, estaAbierto = true, hayConexionInternet = false, isBackground;
    public static boolean isMoving = false;
    public static ProgressDialog progress;
    public static FragmentTabHost mTabHost;
    public static boolean perroCargado = false;
    public static boolean editarPerro = false;
    public static boolean isPerroCargadoResumen = false;
    public static boolean editarPerroResumen = false;
    /**
     * The hot dogs in the order. precioPerrosResumenPedido multiplies each one's quantity by its
     * additions value plus precioPerro.
     */
    public static List<Perro> perrosPedido = new ArrayList<>();
    /**
     * Additions for the whole order. calcularAdiciones counts them as value times quantity, which
     * differs from how it counts the per-hot-dog toppings.
     */
    public static List<Adicion> adicionesPedido = new ArrayList<>();
    /**
     * 0 means the base price has not been loaded yet. cargarItemsApp requests it whenever it is
     * still 0.
     */
    public static int precioPerro = 0;
    //Variables para los items cargados de la base de datos
    public static List<Item> panes, salchichas, lineaCaliente, lineaFria, salsas, adiciones;
    /**
     * Extra cheese units added across all cheese items, shared by every cheese counter. The plus
     * button refuses once it reaches 2. The minus button lowers it only when that item's count was
     * above 0, a long press by the whole count, and a new hot dog starts it again at 0.
     */
    public static int maximoQuesos = 0;
    /**
     * Must be assigned before calcularAdiciones runs, because that method makes this panel visible
     * through the field. ocultarAdiciones looks the panel up again under the toolbar's parent
     * instead.
     */
    public static RelativeLayout rlAdiciones;
    /**
     * Labels written by calcularAdiciones; both must be set before any counter button is pressed.
     */
    public static TextView lblcantidadAdiciones, lblprecioAdiciones;

    //Carne principal y queso principal a la hora de agregar los items a los hotdogs
    public static ImageView ivCarneCheckedAdicion = null, ivCarneChecked = null, ivQuesoPrincipal = null;
    /**
     * The hot dog currently being built. The item card listeners add, remove and update toppings
     * in its lists directly, and calcularAdiciones reads them.
     */
    public static Perro perro = new Perro();
    /**
     * Index-aligned with imgIcEnable: the same position holds the disabled and enabled icon for
     * the same step.
     */
    public static int[] imgIcDisable = {R.drawable.ic_pan_disable, R.drawable.ic_salchicha_disable, R.drawable.ic_linea_caliente_disable, R.drawable.ic_linea_fria_disable, R.drawable.ic_salsa_disable};
    public static int[] imgIcEnable = {R.drawable.ic_pan, R.drawable.ic_salchicha, R.drawable.ic_linea_caliente, R.drawable.ic_linea_fria, R.drawable.ic_salsa};
    public static File rutaJson;

    /**
     * Forgets which meat check marks are shown, so the next meat tap in itemConAdicion is treated
     * as a first selection. ivQuesoPrincipal is not cleared here.
     */
    public static void resetLineaCaliente()
    {
        ivCarneCheckedAdicion = null;
        ivCarneChecked = null;
    }

    /**
     * Totals the units and prices of extra meats, cold-line extras and order additions, then shows
     * or hides the additions bar and writes both labels. Any entry whose value is 0 or less adds
     * nothing to the count or the price.
     */
    public static void calcularAdiciones(Context context)
    {
        int cantAdiciones = 0, valorTotal = 0;
        // For these per-hot-dog toppings the item value is added once, whatever the quantity. Only
        // the unit count uses getCantidad().
        if (perro.carnesAdicionales.size() > 0)
        {
            for (ToppingAdicional topping : perro.carnesAdicionales)
            {
                if (topping.getValor() > 0)
                {
                    cantAdiciones += topping.getCantidad();
                    valorTotal += topping.getValor();
                }
            }
        }

        if (perro.adicionesLineaFria.size() > 0)
        {
            for (ToppingAdicional topping : perro.adicionesLineaFria)
            {
                if (topping.getValor() > 0)
                {
                    cantAdiciones += topping.getCantidad();
                    valorTotal += topping.getValor();
                }
            }
        }

        // Example: one order addition with value 1500 and quantity 2 adds 2 units and 3000 to the
        // price.
        if (adicionesPedido.size() > 0)
        {
            for (Adicion adicion : adicionesPedido)
            {
                if (adicion.getValor() > 0)
                {
                    cantAdiciones += adicion.getCantidad();
                    valorTotal += adicion.getValor() * adicion.getCantidad();
                }
            }
        }

        // The bar is hidden only when all three lists are empty. If the lists hold only zero-value
        // entries, the bar stays visible and shows 0.
        if(perro.carnesAdicionales.size() == 0 && perro.adicionesLineaFria.size() == 0 && adicionesPedido.size() ==0)
        {
            ocultarAdiciones();
        }
        else
        {
            rlAdiciones.setVisibility(View.VISIBLE);
        }
        // Uses a comma for decimals and a dot for thousands, so a total of 3000 is shown as "$
        // 3.000".
        DecimalFormatSymbols simb=new DecimalFormatSymbols();
        simb.setDecimalSeparator(',');
        simb.setGroupingSeparator('.');
        DecimalFormat df = new DecimalFormat ("#,###.##", simb);
        lblcantidadAdiciones.setText(String.format("Adiciones: %d", cantAdiciones));
        lblprecioAdiciones.setText(String.format("$ %s", df.format(valorTotal)));
    }

    /**
     * Binds a card for an item that can take extra units. Tapping the image selects it as the main
     * meat, the main cheese or a subcategory-1 topping. The plus, minus and long-press buttons
     * then change the item's quantity in the hot dog's addition lists, within per-kind limits.
     * Every view in vistasLineas must carry a Boolean tag, because the handlers unbox it to decide
     * whether that card shows its plus and minus buttons.
     */
    public static void itemConAdicion(final View view, final Item item, final Context context, final FragmentManager fm, final List<View> vistasLineas, final Activity activity) {
        final ImageView imageItem = (ImageView) view.findViewById(R.id.img_item);
        final ImageView imgInfo = (ImageView) view.findViewById(R.id.imgInfoAdicion);
        // The image view's id is replaced with the item's id.
        imageItem.setId(item.getID());
        final int categoria = item.getCategoriaID(), subcategoria = item.getSubcategoria();
        final TextView nombreItem = (TextView) view.findViewById(R.id.lblNombreItem);
        final TextView contadorItem = (TextView) view.findViewById(R.id.lblContadorItem);
        final RelativeLayout rlContador = (RelativeLayout) view.findViewById(R.id.rlContador);
        nombreItem.setText(item.getNombre());
        // Both listener methods return false, so Glide still puts the image into the view itself.
        // Only a successful load hides the card's progress bar; after a failure it stays visible.
        Glide.with(imageItem.getContext()).load(item.getImg()).diskCacheStrategy(DiskCacheStrategy.ALL).animate(R.anim.slide_up).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressItem);
                progressBar.setVisibility(View.INVISIBLE);
                return false;
            }
        }).into(imageItem);
        // Builds a fresh Topping from the item on every tap, then chooses the behaviour from the
        // item's category and subcategory.
        imageItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ImageView imgCheck = (ImageView) view.findViewById(R.id.imgChekedItem);
                final Topping adicion = new Topping();
                adicion.setID(item.getID());
                adicion.setNombre(item.getNombre());
                adicion.setDescripcion(item.getDescripcion());
                adicion.setValor(item.getValor());
                switch (categoria) {
                    case 3: //Linea Caliente

                        // This branch handles a tap on the meat that is already checked. With no
                        // extra meats, the tap clears the main meat and hides the plus and minus
                        // buttons on addition cards. With extra meats, it asks the user first.
                        if (imgCheck == ivCarneCheckedAdicion) {
                            if (perro.carnesAdicionales.size() == 0) {
                                ivCarneCheckedAdicion.setVisibility(View.INVISIBLE);
                                ivCarneCheckedAdicion = null;
                                perro.carnePrincipal = null;
                                //Puede que haya adiciones sin carne principal
                                for (int i = 0; i < vistasLineas.size(); i++) {
                                    View itemLineaCaliente = vistasLineas.get(i);
                                    // A card's tag tells whether it uses additions. A missing tag
                                    // would fail when it is unboxed here.
                                    boolean usaAdiciones = (boolean) itemLineaCaliente.getTag();
                                    if (usaAdiciones)
                                    {
                                        itemLineaCaliente.findViewById(R.id.btnMasItem).setVisibility(View.INVISIBLE);
                                        itemLineaCaliente.findViewById(R.id.btnMenosItem).setVisibility(View.INVISIBLE);
                                    }
                                }
                                // Leaves the outer switch, so the reselection code below does not
                                // run after a deselect.
                                break;
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setCancelable(false);
                                builder.setTitle("Cancelar hot dog actual")
                                        .setMessage("No puede eliminar la carne principal por que tiene adiciones seleccionadas")
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .setNegativeButton("LIMPIAR TODO", new DialogInterface.OnClickListener() {
                                            // Clears the main meat and every extra meat. It then
                                            // zeroes and hides the counter and buttons on each
                                            // addition card and hides the additions bar.
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                perro.carnePrincipal = null;
                                                perro.carnesAdicionales = new ArrayList<>();
                                                ivCarneCheckedAdicion.setVisibility(View.INVISIBLE);
                                                ivCarneCheckedAdicion = null;
                                                for (int i = 0; i < vistasLineas.size(); i++) {
                                                    View itemLineaCaliente = vistasLineas.get(i);
                                                    boolean usaAdiciones = (boolean) itemLineaCaliente.getTag();
                                                    if (usaAdiciones) {
                                                        TextView textView = (TextView) itemLineaCaliente.findViewById(R.id.lblContadorItem);
                                                        textView.setText(String.valueOf(0));
                                                        itemLineaCaliente.findViewById(R.id.rlContador).setVisibility(View.INVISIBLE);
                                                        itemLineaCaliente.findViewById(R.id.btnMasItem).setVisibility(View.INVISIBLE);
                                                        itemLineaCaliente.findViewById(R.id.btnMenosItem).setVisibility(View.INVISIBLE);
                                                        ocultarAdiciones();
                                                    }
                                                }
                                            }
                                        });
                                AlertDialog dialog = builder.create();
                                // show() returns at once, so the lines below still run before the
                                // user answers the dialog.
                                dialog.show();
                            }
                        }

                        // First meat selection: this card's check mark becomes the tracked one.
                        if (ivCarneCheckedAdicion == null) {
                            ivCarneCheckedAdicion = imgCheck;
                            ivCarneCheckedAdicion.setVisibility(View.VISIBLE);
                        }

                        // Choosing a different meat moves the single check mark from the previous
                        // card to this one.
                        if (imgCheck != ivCarneCheckedAdicion) {
                            ivCarneCheckedAdicion.setVisibility(View.INVISIBLE);
                            imgCheck.setVisibility(View.VISIBLE);
                            ivCarneCheckedAdicion = imgCheck;
                        }
                        // The latest tapped meat becomes the main meat, and every addition card
                        // gets its plus and minus buttons back.
                        perro.carnePrincipal = adicion;
                        //Poner adiciones visibles en esta carne si es necesario
                        for (int i = 0; i < vistasLineas.size(); i++) {
                            View itemLineaCaliente = vistasLineas.get(i);
                            boolean usaAdiciones = (boolean) itemLineaCaliente.getTag();
                            if (usaAdiciones)
                            {
                                itemLineaCaliente.findViewById(R.id.btnMasItem).setVisibility(View.VISIBLE);
                                itemLineaCaliente.findViewById(R.id.btnMenosItem).setVisibility(View.VISIBLE);
                            }
                        }
                    // No break comes before this label, so a category-3 tap also runs the
                    // subcategory switch. Every other category starts here.
                    default:
                        switch (subcategoria) {
                            // Works like the meat selection: only one cheese check mark is visible
                            // at a time. The tapped cheese becomes quesoPrincipal and turns on the
                            // plus and minus buttons on the addition cards.
                            case 2: //queso
                                if (ivQuesoPrincipal == null) {
                                    ivQuesoPrincipal = imgCheck;
                                    ivQuesoPrincipal.setVisibility(View.VISIBLE);
                                }

                                if (imgCheck != ivQuesoPrincipal) {
                                    ivQuesoPrincipal.setVisibility(View.INVISIBLE);
                                    imgCheck.setVisibility(View.VISIBLE);
                                    ivQuesoPrincipal = imgCheck;
                                }

                                for (int i = 0; i < vistasLineas.size(); i++) {
                                    View itemLineaCaliente = vistasLineas.get(i);
                                    boolean usaAdiciones = (boolean) itemLineaCaliente.getTag();
                                    if (usaAdiciones)
                                    {
                                        itemLineaCaliente.findViewById(R.id.btnMasItem).setVisibility(View.VISIBLE);
                                        itemLineaCaliente.findViewById(R.id.btnMenosItem).setVisibility(View.VISIBLE);
                                    }
                                }
                                perro.quesoPrincipal = adicion;
                                break;
                            // Subcategory 1 is a toggle. The first tap checks the item, shows its
                            // buttons and adds it to lineaFria. The next tap reverses all three.
                            case 1:
                                ImageButton btnMas = (ImageButton) view.findViewById(R.id.btnMasItem);
                                ImageButton btnMenos = (ImageButton) view.findViewById(R.id.btnMenosItem);
                                if (imgCheck.getVisibility() == View.INVISIBLE) {
                                    imgCheck.setVisibility(View.VISIBLE);
                                    btnMas.setVisibility(View.VISIBLE);
                                    btnMenos.setVisibility(View.VISIBLE);
                                    perro.lineaFria.add(adicion);
                                } else {
                                    imgCheck.setVisibility(View.INVISIBLE);
                                    btnMas.setVisibility(View.INVISIBLE);
                                    btnMenos.setVisibility(View.INVISIBLE);
                                    // Removes the first entry with the same name, not the same id,
                                    // and stops at once. The break also avoids changing the list
                                    // while it is still being iterated.
                                    for (Topping topping : perro.lineaFria) {
                                        if (topping.getNombre().equals(adicion.getNombre())) {
                                            perro.lineaFria.remove(topping);
                                            break;
                                        }
                                    }
                                }
                                break;
                        }
                        break;
                }
            }
        });
        // Opens the item detail dialog with the name, the detail image URL and the description,
        // but only while the connection flag is set.
        imgInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (hayConexionInternet)
                {
                    Bundle args = new Bundle();
                    args.putString("nombre", item.getNombre());
                    args.putString("urlImg", item.getImgDetalle());
                    args.putString("descrip", item.getDescripcion());
                    DialogFragmentItem dialogFragmentItem = new DialogFragmentItem();
                    dialogFragmentItem.setArguments(args);
                    dialogFragmentItem.show(fm, "SampleFragment");
                }
                else
                {
                    dialogRevisarInternet(activity).show();
                }
            }
        });

        // Reads the current count from the label. Each matching check raises it by one if the
        // per-kind limit allows. An item that matches none of the checks keeps its count and is
        // only rewritten.
        view.findViewById(R.id.btnMasItem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int cantidad = Integer.parseInt(contadorItem.getText().toString());
                // Extra meats share one limit over the total of their quantities. Example: meats
                // with counts 2 and 1 sum to 3, so the next press is refused.
                if (categoria == 3) {
                    int cantidadAdiciones = 0;
                    for (ToppingAdicional adicional : perro.carnesAdicionales) {
                        cantidadAdiciones += adicional.getCantidad();
                    }
                    if (cantidadAdiciones >= 3) {
                        dialogGenericoUnaOpcion(activity, "Límite de adiciones", "Solo puedes agregar 3 adiciones de carnes a tu hot dog", "OK").show();
                        return;
                    }
                    cantidad++;
                }

                // The limit applies to this item's own quantity in the cold-line list, so a stored
                // quantity of 4 refuses the next press.
                if (subcategoria == 1) {
                    int cantidadAdiciones = 0;
                    for (ToppingAdicional adicional : perro.adicionesLineaFria) {
                        if (adicional.getID() == item.getID()) {
                            cantidadAdiciones = adicional.getCantidad();
                            break;
                        }
                    }
                    if (cantidadAdiciones >= 4) {
                        dialogGenericoUnaOpcion(activity, "Límite de adiciones", "Solo puedes agregar 5 huevos de codorniz a tu hot dog", "OK").show();
                        return;
                    }
                    cantidad++;
                }

                // Cheese uses the shared maximoQuesos counter rather than this card's count, so
                // presses on different cheese cards add up together.
                if (subcategoria == 2)
                {
                    if (maximoQuesos >= 2)
                    {
                        dialogGenericoUnaOpcion(activity, "Límite de adiciones", "Solo puedes agregar 3 quesos a tu hot dog", "OK").show();
                        return;
                    }
                    maximoQuesos++;
                    cantidad++;
                }

                // A new ToppingAdicional is built on every press, but it is only stored when this
                // card's counter was hidden, meaning the item was not in a list yet.
                contadorItem.setText(String.valueOf(cantidad));
                ToppingAdicional adicion = new ToppingAdicional();
                adicion.setID(item.getID());
                adicion.setNombre(item.getNombre());
                adicion.setCantidad(cantidad);
                adicion.setDescripcion(item.getDescripcion());
                adicion.setValor(item.getValor());
                // The hidden counter marks the first unit. Category 3 goes to carnesAdicionales
                // and category 4 to adicionesLineaFria; other categories are stored in neither
                // list.
                if (rlContador.getVisibility() == View.INVISIBLE) {
                    rlContador.setVisibility(View.VISIBLE);
                    if (categoria == 3) {
                        perro.carnesAdicionales.add(adicion);
                    } else if (categoria == 4) {
                        perro.adicionesLineaFria.add(adicion);
                    }

                } else {
                    // Later presses only update the quantity of the stored entries whose id
                    // matches.
                    if (categoria == 3) {
                        for (ToppingAdicional toppingAdicional : perro.carnesAdicionales) {
                            if (toppingAdicional.getID() == item.getID()) {
                                toppingAdicional.setCantidad(cantidad);
                            }
                        }
                    } else if (categoria == 4) {
                        for (ToppingAdicional toppingAdicional : perro.adicionesLineaFria) {
                            if (toppingAdicional.getID() == item.getID()) {
                                toppingAdicional.setCantidad(cantidad);
                            }
                        }
                    }
                }

                // Recomputed after every press that passed the limits, so the bar always matches
                // the lists.
                calcularAdiciones(context);
            }
        });
        // Lowers the count, never below 0. For cheese, the shared counter falls only when a unit
        // was actually removed.
        view.findViewById(R.id.btnMenosItem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int cantidad = Integer.parseInt(contadorItem.getText().toString());
                if (cantidad > 0) {
                    cantidad--;
                    if (subcategoria == 2)
                    {
                        maximoQuesos--;
                    }
                }
                contadorItem.setText(String.valueOf(cantidad));
                // At 0 the counter is hidden and the item's entry is removed from its list. The
                // early return skips the quantity update below.
                if (cantidad == 0 && rlContador.getVisibility() == View.VISIBLE) {
                    rlContador.setVisibility(View.INVISIBLE);
                    //Ya estaba en la lista se va a eliminar
                    if (categoria == 3) {
                        for (ToppingAdicional toppingAdicional : perro.carnesAdicionales) {
                            if (toppingAdicional.getID() == item.getID()) {
                                perro.carnesAdicionales.remove(toppingAdicional);
                                break;
                            }
                        }
                        calcularAdiciones(context);
                        return;
                    } else if (categoria == 4) {
                        for (ToppingAdicional toppingAdicional : perro.adicionesLineaFria) {
                            if (toppingAdicional.getID() == item.getID()) {
                                perro.adicionesLineaFria.remove(toppingAdicional);
                                break;
                            }
                        }
                        calcularAdiciones(context);
                        return;
                    }
                }

                // When the count is still above 0, the matching entry takes the new quantity.
                // Example: 3 becomes 2, and calcularAdiciones then counts 2 units.
                if (rlContador.getVisibility() == View.VISIBLE) {
                    if (categoria == 3) {
                        for (ToppingAdicional toppingAdicional : perro.carnesAdicionales) {
                            if (toppingAdicional.getID() == item.getID()) {
                                toppingAdicional.setCantidad(cantidad);
                            }
                        }
                    } else if (categoria == 4) {
                        for (ToppingAdicional toppingAdicional : perro.adicionesLineaFria) {
                            if (toppingAdicional.getID() == item.getID()) {
                                toppingAdicional.setCantidad(cantidad);
                            }
                        }
                    }
                }
                calcularAdiciones(context);
            }
        });
        // A long press removes the item entirely. The counter goes to 0, the card is hidden and
        // the entry is dropped from its list.
        view.findViewById(R.id.btnMenosItem).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                // With a hidden counter there is nothing to clear, so false is returned and the
                // press is not consumed.
                if (rlContador.getVisibility() == View.VISIBLE) {

                    rlContador.setVisibility(View.INVISIBLE);
                    if (subcategoria == 2)
                        maximoQuesos -= Integer.parseInt(contadorItem.getText().toString());
                    contadorItem.setText(String.valueOf(0));
                    if (categoria == 3) {
                        for (ToppingAdicional toppingAdicional : perro.carnesAdicionales) {
                            if (toppingAdicional.getID() == item.getID()) {
                                perro.carnesAdicionales.remove(toppingAdicional);
                                // The bar is refreshed only when a matching entry was found and
                                // removed.
                                calcularAdiciones(context);
                                break;
                            }
                        }
                        // Returning true consumes the long press, so the normal minus click does
                        // not also fire on release.
                        return true;
                    } else if (categoria == 4) {
                        for (ToppingAdicional toppingAdicional : perro.adicionesLineaFria) {
                            if (toppingAdicional.getID() == item.getID()) {
                                perro.adicionesLineaFria.remove(toppingAdicional);
                                calcularAdiciones(context);
                                break;
                            }
                        }
                        return true;
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Binds a card for an item that can only be toggled on or off, with no counter. Category 3
     * toggles an accompaniment, 4 a cold-line topping and 5 a sauce. Other categories ignore taps
     * on the image.
     */
    public static void itemSinAdicion(final View view, final Item item, final FragmentManager fm, final Activity activity) {
        final int categoria = item.getCategoriaID();
        final ImageView imageItem = (ImageView) view.findViewById(R.id.img_itemNoAdicion);
        final ImageView imgInfo = (ImageView) view.findViewById(R.id.imgInfoNoAdicion);
        final TextView nombreItem = (TextView) view.findViewById(R.id.lblNombreItemNoAdicion);
        nombreItem.setText(item.getNombre());

        Glide.with(imageItem.getContext()).load(item.getImg()).diskCacheStrategy(DiskCacheStrategy.ALL).animate(R.anim.slide_up).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                // The progress bar is found through the image's parent rather than the card root.
                ProgressBar progressBar = (ProgressBar) ((ViewGroup) imageItem.getParent()).findViewById(R.id.progressItemNoAdicion);
                progressBar.setVisibility(View.GONE);
                progressBar.setVisibility(View.INVISIBLE);
                return false;
            }
        }).into(imageItem);

        imageItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ImageView imgCheck = (ImageView) view.findViewById(R.id.imgChekedItemNoAdicion);
                switch (categoria) {
                    // An accompaniment is added only while the hot dog has fewer than 2. A third
                    // tap is ignored without any message and leaves the card unchecked.
                    case 3: //Acompañamiento linea caliente
                        Topping acompanamientoLineaCaliente = new Topping();
                        acompanamientoLineaCaliente.setID(item.getID());
                        acompanamientoLineaCaliente.setNombre(item.getNombre());
                        acompanamientoLineaCaliente.setDescripcion(item.getDescripcion());
                        acompanamientoLineaCaliente.setValor(item.getValor());
                        if (imgCheck.getVisibility() == View.INVISIBLE) {
                            if (perro.acompanamiento.size() < 2) {
                                perro.acompanamiento.add(acompanamientoLineaCaliente);
                                imgCheck.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Deselecting removes the entry with the same id and clears the check
                            // mark only when such an entry is found.
                            for (IFTopping ifTopping : perro.acompanamiento)
                            {
                                if (acompanamientoLineaCaliente.getID() == ifTopping.getID())
                                {
                                    perro.acompanamiento.remove(ifTopping);
                                    imgCheck.setVisibility(View.INVISIBLE);
                                    break;
                                }
                            }
                        }
                        break;
                    // Toggles membership in lineaFria. On removal, the first entry with a matching
                    // id is taken out.
                    case 4: //Linea Fria
                        Topping topping = new Topping();
                        topping.setID(item.getID());
                        topping.setNombre(item.getNombre());
                        topping.setDescripcion(item.getDescripcion());
                        topping.setValor(item.getValor());
                        if (imgCheck.getVisibility() == View.INVISIBLE) {

                            imgCheck.setVisibility(View.VISIBLE);
                            perro.lineaFria.add(topping);

                        } else {
                            imgCheck.setVisibility(View.INVISIBLE);
                            for (Topping topping1 : perro.lineaFria) {
                                if (topping1.getID() ==  topping.getID()) {
                                    perro.lineaFria.remove(topping1);
                                    break;
                                }
                            }
                        }
                        break;
                    // Same toggle as the cold line, applied to perro.salsas.
                    case 5: //Salsa
                        Topping salsa = new Topping();
                        salsa.setID(item.getID());
                        salsa.setNombre(item.getNombre());
                        salsa.setDescripcion(item.getDescripcion());
                        salsa.setValor(item.getValor());
                        if (imgCheck.getVisibility() == View.INVISIBLE) {

                            imgCheck.setVisibility(View.VISIBLE);
                            perro.salsas.add(salsa);

                        } else {
                            imgCheck.setVisibility(View.INVISIBLE);
                            for (Topping salsa1 : perro.salsas) {
                                if (salsa1.getID() ==  salsa.getID()) {
                                    perro.salsas.remove(salsa1);
                                    break;
                                }
                            }
                        }

                }
            }
        });

        // Behaves the same as the info icon in itemConAdicion.
        imgInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hayConexionInternet) {
                    Bundle args = new Bundle();
                    args.putString("nombre", item.getNombre());
                    args.putString("urlImg", item.getImgDetalle());
                    args.putString("descrip", item.getDescripcion());
                    DialogFragmentItem dialogFragmentItem = new DialogFragmentItem();
                    dialogFragmentItem.setArguments(args);
                    dialogFragmentItem.show(fm, "SampleFragment");
                } else {
                    dialogRevisarInternet(activity).show();
                }

            }
        });
    }

    /**
     * Hides the additions panel found under the toolbar's parent, so toolbar must be set and
     * attached to a parent.
     */
    public static void ocultarAdiciones() {
        RelativeLayout rlAdiciones = (RelativeLayout) ((View) toolbar.getParent()).findViewById(R.id.rlAdiciones);
        rlAdiciones.setVisibility(View.INVISIBLE);
    }

    /**
     * Writes json into rutaJson and replaces any earlier contents. An IOException is printed and
     * not thrown, so callers cannot tell that the write failed.
     */
    public static void writeJsonFile(File rutaJson, String json)
    {
            FileWriter fileWriter = null;
            BufferedWriter bufferedWriter = null;
            try {
                // If the file does not exist yet, it is created first.
                if (!rutaJson.exists()) {
                    rutaJson.createNewFile();
                }
                // Opening FileWriter without the append flag truncates the file.
                fileWriter = new FileWriter(rutaJson);
                bufferedWriter = new BufferedWriter(fileWriter);
                bufferedWriter.write(json);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    // Closing the BufferedWriter flushes the buffer and closes the FileWriter
                    // beneath it.
                    if (bufferedWriter != null) {
                        bufferedWriter.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
    }

    /**
     * Reads the whole file at filePath into a String. Any exception from opening or reading is
     * passed on to the caller.
     */
    public static String getStringFromFile (String filePath) throws Exception
    {
        File fl = new File(filePath);
        FileInputStream fin = new FileInputStream(fl);
        String ret = convertStreamToString(fin);
        //Make sure you close all streams.
        fin.close();
        return ret;
    }

    /**
     * Reads the stream line by line using the platform default charset. The reader is not closed
     * here; getStringFromFile closes the stream after this returns.
     */
    static String convertStreamToString(InputStream is) throws Exception
    {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null)
        {
            // A "\n" is appended after every line, so "\r\n" endings become "\n" and the result
            // always ends with a newline when the input is not empty. Example: "a\r\nb" gives
            // "a\nb\n".
            sb.append(line).append("\n");
        }
        return sb.toString();
    }

    /**
     * Shows the order total in the lblPrecioTotal label found inside vista.
     */
    public static void precioPerrosResumenPedido(View vista){
        int valorTotal = 0;
        for (Perro perro : perrosPedido) {
            // Example: a hot dog with quantity 2, additions worth 1500 and a base price of 8000
            // adds 2 × 9500 = 19000, shown as "Total: $19.000".
            valorTotal += perro.cantidad * (perro.valorAdiciones() + precioPerro);
        }
        TextView lblPrecioTotal = (TextView) vista.findViewById(R.id.lblPrecioTotal);
        DecimalFormatSymbols simb = new DecimalFormatSymbols();
        simb.setDecimalSeparator(',');
        simb.setGroupingSeparator('.');
        DecimalFormat df = new DecimalFormat("#,###.##", simb);
        lblPrecioTotal.setText(String.format("Total: $%s", df.format(valorTotal)));
    }

    /**
     * Builds a confirmation dialog. SI discards the current hot dog's edit state and shows the
     * saved hot dogs; NO only closes the dialog.
     */
    public static AlertDialog cancelarArmadoPerro(final Context context, final FragmentManager fragmentManager)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle("Cancelar hot dog actual")
                .setMessage("¿Desea cancelar la creación del hot dog actual?")
                .setPositiveButton("SI", new DialogInterface.OnClickListener() {
                    // Hides the additions bar and clears both editing flags, then replaces
                    // fragment_container with a new PerrosGuardados.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ocultarAdiciones();
                        editarPerro = false;
                        perroCargado = false;
                        PerrosGuardados perrosGuardados = new PerrosGuardados();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.fragment_container, perrosGuardados);
                        fragmentTransaction.commit();
                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        dialog.dismiss();
                    }
                });

        return builder.create();
    }

    /**
     * Schedules SplashScreen to open shortly after the process ends, then ends the process.
     */
    private static void restartApp(Context context)
    {
        Intent mStartActivity = new Intent(context, SplashScreen.class);
        int mPendingIntentId = 123456;
        // FLAG_CANCEL_CURRENT cancels any existing pending intent with the same request code
        // before this one is created.
        PendingIntent mPendingIntent = PendingIntent.getActivity(context, mPendingIntentId,    mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The alarm fires 300 ms from now on the wall clock, which is after the 200 ms exit below.
        // That order lets the system start the app again once the process has gone.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 300, mPendingIntent);
        final Handler handler = new Handler();
        // The Handler is bound to the looper of the calling thread, so this method must run on a
        // thread that has one.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                System.exit(0);
            }
        }, 200);
    }

    /**
     * Starts network loads for every piece of catalog data that is still missing. Each result is
     * stored in its static field when the response arrives, so the fields stay null or 0 until
     * then.
     */
    public static void cargarItemsApp(final Context context)
    {
        final Gson gson = new Gson();
        // Cities are requested only when none are loaded and the flag does not show a request in
        // progress.
        if (!isGettingCiudades && lstCiudades == null) {
            WebService.obtenerCiudades(context, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    isGettingCiudades = false;
                    // Parses the response as a JSON array of Ciudad.
                    lstCiudades = gson.fromJson(response, Ciudad[].class);
                    Log.d("CIUDADES", "onResponse: " + response);
                    // Pushes the list into the city selection screen if that screen currently
                    // exists.
                    if (SeleccionCiudad.instance != null) {
                        SeleccionCiudad.instance.setValues(lstCiudades);
                    }
                    SharedPreferences sharedPreferences = context.getSharedPreferences("datos", Context.MODE_PRIVATE);
                    int ciudad = sharedPreferences.getInt("ciudadID", 0);
                    // A stored city id of 0 counts as no saved city, and the check is skipped.
                    if (ciudad != 0) {
                        for (Ciudad ciudadX : lstCiudades) {
                            if (ciudadX.id == ciudad) {
                                // The saved city is still offered, so this return leaves the
                                // handler without changing anything.
                                return;
                            }
                        }
                        // The saved city is no longer in the list, so it is reset to 0 and the app
                        // restarts. commit() writes synchronously, so the reset is stored before
                        // restartApp ends the process.
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putInt("ciudadID", 0);
                        editor.commit();
                        restartApp(context);
                    }
                }
            });
        }

        // A price of 0 counts as not loaded. The result is handled inside WebService, not by a
        // callback here.
        if (precioPerro == 0)
        {
            WebService.obtenerPrecioPerro(WebService.host + "/precio/", context);
        }

        // Each catalog list is requested only while it is null, and its callback stores the
        // result.
        if (panes == null) {
            WebService.obtenerItems(WebService.host + "/items/pan", new WebService.VolleyCallback() {
                @Override
                public void onSucess(List<Item> result) {
                    panes = result;
                }
            }, context, gson);
        }
        if (salchichas == null) {
            WebService.obtenerItems(WebService.host + "/items/salchicha", new WebService.VolleyCallback() {
                @Override
                public void onSucess(List<Item> result) {
                    salchichas = result;
                }
            }, context, gson);
        }
        if (lineaCaliente == null) {
            WebService.obtenerItems(WebService.host + "/items/linea_caliente", new WebService.VolleyCallback() {
                @Override
                public void onSucess(List<Item> result) {
                    lineaCaliente = result;
                }
            }, context, gson);
        }
        if (lineaFria == null) {
            WebService.obtenerItems(WebService.host + "/items/linea_fria", new WebService.VolleyCallback() {
                @Override
                public void onSucess(List<Item> result) {
                    lineaFria = result;
                }
            }, context, gson);
        }
        if (salsas == null) {
            WebService.obtenerItems(WebService.host + "/items/salsas", new WebService.VolleyCallback() {
                @Override
                public void onSucess(List<Item> result) {
                    salsas = result;
                }
            }, context, gson);
        }
        if (adiciones == null) {

            WebService.obtenerItems(WebService.host + "/items/adiciones", new WebService.VolleyCallback() {
                @Override
                public void onSucess(List<Item> result) {
                    adiciones = result;
                }
            }, context, gson);
        }
    }

    /**
     * Builds a dialog that cannot be cancelled and only closes through OK. The caller must show
     * it.
     */
    public static AlertDialog dialogRevisarInternet(Activity context)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle("Conexión a internet")
                .setMessage("Por favor verifica tu conexión a internet")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        dialog.dismiss();
                    }
                });

        return builder.create();
    }

    /**
     * Same as dialogRevisarInternet, but the message also says the data will refresh once the
     * server can be reached.
     */
    public static AlertDialog dialogRedCiudades(Activity context)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle("Conexión a internet")
                .setMessage("Por favor verifica tu conexión a internet, los datos se actualizarán automáticamente en cuanto haya conexión con el servidor")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        dialog.dismiss();
                    }
                });

        return builder.create();
    }
    /**
     * Builds a dialog that cannot be cancelled, using the given title and message and a single
     * button labelled respuesta that closes it. Used for the limit warnings in itemConAdicion.
     */
    public static AlertDialog dialogGenericoUnaOpcion(Activity context, String titulo, String mensaje, String respuesta)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle(titulo)
                .setMessage(mensaje)
                .setPositiveButton(respuesta, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        dialog.dismiss();
                    }
                });

        return builder.create();
    }
}
