package com.jalbeza.app.cross_stitch.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Root of /CrossStitch/maps.json: the saved state of every picture played.
 */
public class MapData {
    @SerializedName("map")
    @Expose
    private List<Map> map;

    public List<Map> getMap() {
        return map;
    }

    public void setMap(List<Map> map) {
        this.map = map;
    }
}
