/*
 * Shows each saved hot dog's name as a row with a count and with minus, plus, edit and delete
 * buttons. Counts are kept on Perro objects in the shared list PerrosGuardados.perroList. Pressing
 * plus on a name that is not yet in that list builds a Perro from its saved JSON and adds it.
 * Dropping a count to zero takes the Perro out of the list. crearPerroDeJson parses the JSON with
 * Gson and resolves each ingredient ID against the catalogs in Data, filling Data.perro. The
 * summary button in vista is shown when a hot dog is added and hidden when the list empties, and
 * the delete dialog also removes the entry from the JSON file on disk.
 */
package com.evvotec.lafabrica.Adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evvotec.lafabrica.Core.IFTopping;
import com.evvotec.lafabrica.Core.Perro;
import com.evvotec.lafabrica.Core.Topping;
import com.evvotec.lafabrica.Core.ToppingAdicional;
import com.evvotec.lafabrica.CreacionPerro.ArmadoPerro;
import com.evvotec.lafabrica.CreacionPerro.EstructuraPerroFinal;
import com.evvotec.lafabrica.CreacionPerro.Item;
import com.evvotec.lafabrica.Data;
import com.evvotec.lafabrica.Fragment.PerrosGuardados;
import com.evvotec.lafabrica.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdaptadorListaPerrosGuardados extends ArrayAdapter<String> {

    /**
     * Outer view that holds btnResumenPedido; the click handlers and the delete dialog change that
     * button's visibility.
     */
    View vista;
    /**
     * Saved hot dogs keyed by name; crearPerroDeJson reads the entry for the row's name from it.
     */
    JSONObject perros;
    FragmentManager fm;
    /**
     * Holds the list object PerrosGuardados.perroList refers to when the adapter is created, so
     * every add, remove and count change here happens on that shared list.
     */
    List<Perro> perroList = PerrosGuardados.perroList;
    Activity activity;

    /**
     * Passes 0 as the layout resource because getView inflates its own row layout.
     */
    public AdaptadorListaPerrosGuardados(Context context, List<String> nombrePerros, JSONObject perros, FragmentManager fm, View vista, Activity activity) {
        super(context, 0, nombrePerros);
        this.perros = perros;
        this.fm = fm;
        this.vista = vista;
        this.activity = activity;
    }

    @Override
    public String getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public void remove(String object) {
        super.remove(object);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final String nombrePerroSelect = getItem(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_perro_guardado, parent, false);
        }

        TextView tvNombrePerro = (TextView) convertView.findViewById(R.id.lblNombrePerro);

        final TextView tvCantidad = (TextView) convertView.findViewById(R.id.lblCantidadPerroGuardado);
        // A recycled row still shows the count of the hot dog it held before, so the count is
        // taken from the list.
        int cantidadPerro = 0;
        // A name not yet in the list shows 0; if several Perros share the name, the last one's
        // count is used.
        for (Perro perro : perroList) {
            if (nombrePerroSelect.equals(perro.nombre)) {
                cantidadPerro = perro.cantidad;
            }
        }
        tvCantidad.setText(String.valueOf(cantidadPerro));

        ImageButton btnMenos = (ImageButton) convertView.findViewById(R.id.btnMenosPerroGuardado);
        btnMenos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current count is read back from the label, so the label and the matching
                // Perro must stay in step.
                int cantidad = Integer.parseInt(tvCantidad.getText().toString());
                // At 0 the press does nothing.
                if(cantidad > 0){
                    --cantidad;
                    // Going from 1 to 0 removes the matching Perro, hides the summary button if no
                    // hot dogs remain, and returns at once, so the loop stops after the removal.
                    if(cantidad == 0){
                        for(Perro perro : perroList) {
                            if (nombrePerroSelect.equals(perro.nombre)) {
                                perroList.remove(perroList.indexOf(perro));
                                if (perroList.size() == 0) {
                                    Button btnResumen = (Button) vista.findViewById(R.id.btnResumenPedido);
                                    btnResumen.setVisibility(View.INVISIBLE);
                                }
                                tvCantidad.setText(String.valueOf(cantidad));
                                return;
                            }
                        }
                    }else {
                        // For example, a label showing 3 becomes 2, and every Perro with this name
                        // gets cantidad 2.
                        for (Perro perro : perroList) {
                            if (nombrePerroSelect.equals(perro.nombre)) {
                                perroList.get(perroList.indexOf(perro)).cantidad = cantidad;
                            }
                        }
                    }
                }else return;
                // Reached only when the new count is above zero.
                tvCantidad.setText(String.valueOf(cantidad));
            }
        });

        ImageButton btnMas = (ImageButton) convertView.findViewById(R.id.btnMasPerroGuardado);
        btnMas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, 0 becomes 1: no Perro has this name, so perroCreado stays false and
                // a new one is built from the JSON and added.
                int cantidad = Integer.parseInt(tvCantidad.getText().toString());
                ++cantidad;

                boolean perroCreado = false;

                Button btnResumen = (Button) vista.findViewById(R.id.btnResumenPedido);
                // The summary button is shown on every press, because the list holds at least this
                // hot dog afterwards.
                btnResumen.setVisibility(View.VISIBLE);

                if(perroList.size() > 0) {
                    for (Perro perro : perroList) {
                        if (nombrePerroSelect.equals(perro.nombre)) {
                            perroCreado = true;
                            perroList.get(perroList.indexOf(perro)).cantidad = cantidad;
                        }
                    }
                }
                if(!perroCreado){
                     perroList.add(crearPerroDeJson(nombrePerroSelect));

                }
                tvCantidad.setText(String.valueOf(cantidad));
            }
        });

        ImageButton btnEditar = (ImageButton) convertView.findViewById(R.id.btnEditarPerroGuardado);
        btnEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editing only goes ahead when Data reports a connection; otherwise a dialog asks
                // the user to check it.
                if(Data.hayConexionInternet) {
                    Data.perroCargado = true;
                    Data.editarPerro = true;
                    // Called only to fill Data.perro for the editor; the returned Perro is not
                    // added to perroList.
                    crearPerroDeJson(nombrePerroSelect);
                    ArmadoPerro armadoPerro = new ArmadoPerro();
                    FragmentTransaction fragmentTransaction = fm.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_container, armadoPerro);
                    fragmentTransaction.commit();
                }else Data.dialogRevisarInternet(activity).show();
            }
        });

        ImageButton btnEliminar = (ImageButton) convertView.findViewById(R.id.btnEliminarPerroGuardado);
        // Set on every bind, so a recycled row always shows the delete button.
        btnEliminar.setVisibility(View.VISIBLE);
        btnEliminar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eliminarPerro(nombrePerroSelect).show();
            }
        });

        tvNombrePerro.setText(nombrePerroSelect);

        return convertView;
    }

    /**
     * Collapses a list of IDs that may repeat into one ToppingAdicional per distinct ID, carrying
     * how often it occurs. For example, [4, 2, 4] gives the sorted IDs [2, 4], with counts 1 and
     * 2. An ID that matches no item is dropped.
     */
    private List<ToppingAdicional> calcularCantidadAdicionales(Integer[] IDsRepetidos, List<Item> items){

        List<ToppingAdicional> adiciones = new ArrayList<>();

        List<Integer> IDAdicionesSinRepetir = removerRepetidos(Arrays.asList(IDsRepetidos));

        for (int ID : IDAdicionesSinRepetir) {
            for (Item item : items) {
                if (item.getID() == ID) {
                    ToppingAdicional toppingAdicional = new ToppingAdicional();
                    toppingAdicional.setID(ID);
                    toppingAdicional.setCantidad(vecesRepiteID(ID, IDsRepetidos));
                    toppingAdicional.setNombre(item.getNombre());
                    toppingAdicional.setDescripcion(item.getDescripcion());
                    toppingAdicional.setValor(item.getValor());

                    adiciones.add(toppingAdicional);

                    // Only the first item with this ID is used.
                    break;
                }
            }
        }
        return adiciones;
    }

    /**
     * Builds one Topping per ID in the given order and keeps repeats; an ID that matches no item
     * is skipped.
     */
    private List<Topping> listaTopping(Integer[] IDS, List<Item> items){
        List<Topping> lista = new ArrayList<>();

        for(int ID : IDS){
            for(Item item : items){
                if(item.getID() == ID){
                    Topping topping = new Topping();
                    topping.setID(ID);
                    topping.setNombre(item.getNombre());
                    topping.setDescripcion(item.getDescripcion());
                    topping.setValor(item.getValor());

                    lista.add(topping);
                    break;
                }
            }
        }

        return lista;
    }

    /**
     * Same lookup as listaTopping, but returns the list as IFTopping so it fits the acompanamiento
     * field.
     */
    private List<IFTopping> listaAcompañamientos(Integer[] IDS, List<Item> items){
        List<IFTopping> lista = new ArrayList<>();

        for(int ID : IDS){
            for(Item item : items){
                if(item.getID() == ID){
                    Topping topping = new Topping();
                    topping.setID(ID);
                    topping.setNombre(item.getNombre());
                    topping.setDescripcion(item.getDescripcion());
                    topping.setValor(item.getValor());

                    lista.add(topping);
                    break;
                }
            }
        }

        return lista;
    }

    /**
     * Counts how many times idBuscar occurs, for example 4 in [4, 2, 4] gives 2.
     */
    private int vecesRepiteID(int idBuscar, Integer[] IDs) {
        int cantidad = 0;
        for (int ID : IDs) {
            if (ID == idBuscar) {
                cantidad++;
            }
        }
        return cantidad;
    }

    /**
     * A HashSet keeps no defined order, so the distinct IDs are sorted ascending to give the
     * additions a fixed order.
     */
    private List<Integer> removerRepetidos(List<Integer> repetidos) {
        HashSet<Integer> hashSetAdiciones = new HashSet<>();

        hashSetAdiciones.addAll(repetidos);

        List<Integer> sinRepetidos = new ArrayList<>();
        sinRepetidos.addAll(hashSetAdiciones);

        Collections.sort(sinRepetidos);

        return sinRepetidos;
    }

    /**
     * Looks up the name's JSON, lets Gson map it to EstructuraPerroFinal and builds a new Perro in
     * Data.perro, replacing the one held before. Each single choice is found by scanning the whole
     * catalog, so if IDs repeat the last match wins. A parse failure is only printed.
     */
    private Perro crearPerroDeJson(String nombrePerroSelect){
        JSONObject jsonPerro = null;
        try {
            jsonPerro = perros.getJSONObject(nombrePerroSelect);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Gson gson = new Gson();

        EstructuraPerroFinal perroFinal = gson.fromJson(jsonPerro.toString(), EstructuraPerroFinal.class);

        Data.perro = new Perro();
        Data.perro.nombre = nombrePerroSelect;
        // If no bread matches the ID, pan is left as the new Perro has it.
        for(Item item : Data.panes){
           if(item.getID() == perroFinal.getPan()){
               Topping pan = new Topping();
               pan.setID(item.getID());
               pan.setNombre(item.getNombre());
               pan.setDescripcion(item.getDescripcion());
               pan.setValor(item.getValor());
               Data.perro.pan = pan;
           }
        }

        for(Item salchicha : Data.salchichas){
            if(salchicha.getID() == perroFinal.getSalchicha()){
                Topping topping = new Topping();
                topping.setID(salchicha.getID());
                topping.setNombre(salchicha.getNombre());
                topping.setDescripcion(salchicha.getDescripcion());
                topping.setValor(salchicha.getValor());
                Data.perro.salchicha = topping;
            }
        }

        for(Item carnePpal : Data.lineaCaliente){
            if(carnePpal.getID() == perroFinal.getCarnePpal()){
                Topping topping = new Topping();
                topping.setID(carnePpal.getID());
                topping.setNombre(carnePpal.getNombre());
                topping.setDescripcion(carnePpal.getDescripcion());
                topping.setValor(carnePpal.getValor());
                Data.perro.carnePrincipal = topping;
            }
        }

        // Side dishes are looked up in the hot line catalog, the same one used for the main meat.
        Data.perro.acompanamiento = listaAcompañamientos(perroFinal.getAcompanamiento(), Data.lineaCaliente);

        for(Item queso : Data.lineaFria){
            if(queso.getID() == perroFinal.getQuesoPpal()){
                Topping topping = new Topping();
                topping.setID(queso.getID());
                topping.setNombre(queso.getNombre());
                topping.setDescripcion(queso.getDescripcion());
                topping.setValor(queso.getValor());
                Data.perro.quesoPrincipal = topping;
            }
        }

        // Extra meats and cold-line extras keep their repeat counts, while cold-line items and
        // sauces are plain lists.
        Data.perro.carnesAdicionales = calcularCantidadAdicionales(perroFinal.getCarnesAdicionales(), Data.lineaCaliente);
        Data.perro.lineaFria = listaTopping(perroFinal.getLineaFria(), Data.lineaFria);
        Data.perro.adicionesLineaFria = calcularCantidadAdicionales(perroFinal.getAdicionesLineaFria(), Data.lineaFria);
        Data.perro.salsas = listaTopping(perroFinal.getSalsas(), Data.salsas);

        // With no matching ID, the main meat and main cheese get a "Ninguno" topping, so neither
        // is null after this method.
        if(Data.perro.carnePrincipal == null){
            Data.perro.carnePrincipal = new Topping("Ninguno");
        }

        if(Data.perro.quesoPrincipal == null){
            Data.perro.quesoPrincipal = new Topping("Ninguno");
        }

        // Returns the same object held in Data.perro, so adding it to perroList makes both refer
        // to one instance.
        return Data.perro;
    }

    /**
     * Builds a dialog that cannot be dismissed by tapping outside it. Confirming removes the hot
     * dog from the file, from this adapter and from perroList.
     */
    private AlertDialog eliminarPerro(final String perroSelect){

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setTitle("Eliminar hot dog guardado")
                .setMessage("¿Desea eliminar el hot dog seleccionado?")
                .setPositiveButton("SI", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Rereads the file rather than using the perros field, then writes the
                            // full root object back, so only the one key under Perros changes.
                            String strFileJson = Data.getStringFromFile(Data.rutaJson.toString());

                            JSONObject jsonObject = new JSONObject(strFileJson);

                            JSONObject Perros = jsonObject.getJSONObject("Perros");

                            Perros.remove(perroSelect);

                            Data.writeJsonFile(Data.rutaJson, jsonObject.toString());

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Runs even if reading or writing the file failed, so the row always
                            // leaves the list, and the hot dog the order, once the user confirms.
                            remove(perroSelect);
                            // Only the first Perro with this name is removed; the break ends the
                            // loop right after the removal.
                            for (Perro perro : perroList) {
                                if (perroSelect.equals(perro.nombre)) {
                                    perroList.remove(perro);
                                    break;
                                }
                            }
                            if (perroList.size() == 0) {
                                vista.findViewById(R.id.btnResumenPedido).setVisibility(View.INVISIBLE);
                            }
                            notifyDataSetChanged();
                        }
                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        return builder.create();
    }
}
