/*
 * One catalog entry: id, category, subcategory, name, description, two image references, price and
 * whether it takes additions. It has only getters and no constructor, so its values are filled by
 * other means, such as Gson building the list in JsonArray. In LineaCaliente, isAdicion decides
 * which cell layout an entry gets.
 */
package com.evvotec.lafabrica.CreacionPerro;

public class Item {
    private int id;
    private int categoriaID;
    private int subcategoria;
    private String nombre;
    private String descripcion;
    private String img;
    private boolean adicion;
    private int valor;
    private String imgDetalle;

    public int getID(){
        return this.id;
    }
    public String getNombre(){
        return this.nombre;
    }

    public int getValor() {
        return valor;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public int getCategoriaID() {
        return categoriaID;
    }

    public int getSubcategoria() {
        return subcategoria;
    }

    public String getImg() {
        return img;
    }

    public boolean isAdicion() {
        return adicion;
    }

    public String getImgDetalle() {
        return imgDetalle;
    }


}
