/*
 * Wraps the JSON array under "paintings" as a list of Painting and can append another wrapper's
 * entries.
 */
package com.jalbeza.app.cross_stitch.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PaintingsList {

    @SerializedName("paintings")
    @Expose
    private List<Painting> map = null;

    public PaintingsList(){

    }

    /**
     * The list starts null, so it must be set or deserialized before addAll is called.
     */
    public void addAll(PaintingsList o){
        this.map.addAll(o.getPaint());
    }

    public List<Painting> getPaint() {
        return map;
    }

    public void setPaint(List<Painting> map) {
        this.map = map;
    }

}
