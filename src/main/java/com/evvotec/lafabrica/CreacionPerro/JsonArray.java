/*
 * Maps a JSON object's "results" array to a list of Item through Gson's SerializedName.
 */
package com.evvotec.lafabrica.CreacionPerro;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JsonArray {

    @SerializedName("results")
    List<Item> items;

    public List<Item> getItems() {
        return items;
    }
}
