/*
 * Mirrors a saved map's progress as a Gson-mapped object. Each field is bound by @SerializedName
 * to a JSON key of the same name, and @Expose keeps it included when Gson is set to skip
 * unannotated fields. It carries the same fields as the CurrentMap singleton, but no copying
 * between the two happens here.
 */
package com.jalbeza.app.cross_stitch.data;

import com.badlogic.gdx.math.Vector3;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Map {
    @SerializedName("category")
    @Expose
    private String category;
    /**
     * Keys missing from the JSON leave lists and strings null and ints at 0.
     */
    @SerializedName("done")
    @Expose
    private List<Integer> done;
    @SerializedName("mapName")
    @Expose
    private String mapName;
    @SerializedName("mistakes")
    @Expose
    private int mistakes;
    /**
     * Gson fills each Vector3 by reflection from its x, y and z fields.
     */
    @SerializedName("positions")
    @Expose
    private List<Vector3> positions;
    @SerializedName("procentageStatus")
    @Expose
    private int procentageStatus;
    /**
     * time is kept as the raw JSON string and is not parsed here.
     */
    @SerializedName("time")
    @Expose
    private String time;

    public String getCategory() {
        return category;
    }

    public List<Integer> getDone() {
        return done;
    }

    public String getMapName() {
        return mapName;
    }

    public int getMistakes() {
        return mistakes;
    }

    public List<Vector3> getPositions() {
        return positions;
    }

    public int getProcentageStatus() {
        return procentageStatus;
    }

    public String getTime() {
        return time;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDone(List<Integer> done) {
        this.done = done;
    }

    public void setMapName(String mapName) {
        this.mapName = mapName;
    }

    public void setMistakes(int mistakes) {
        this.mistakes = mistakes;
    }

    public void setPositions(List<Vector3> positions) {
        this.positions = positions;
    }

    public void setProcentageStatus(int procentageStatus) {
        this.procentageStatus = procentageStatus;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
