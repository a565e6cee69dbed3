/*
 * Keeps one shared, lazily created record of the map being worked on, including its progress
 * counts, positions and time. Any code can read or replace that record through getInstance and
 * plain setters.
 */
package com.jalbeza.app.cross_stitch.data;

import com.badlogic.gdx.math.Vector3;

import java.util.List;

public class CurrentMap {

    /**
     * Created on the first getInstance call. The null check has no locking, and nothing here
     * clears the instance, so every later call returns the same object.
     */
    private static CurrentMap instance;
    private String category;
    private List<Integer> done;
    private String mapName;
    private int mistakes;
    private List<Vector3> positions;
    private int procentageStatus;
    private String time;

    public static CurrentMap getInstance(){
        if (instance == null){
            instance = new CurrentMap();
        }
        return instance;
    }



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

    /**
     * Stores the caller's list reference, so later changes to that list show through getDone.
     * setPositions works the same way.
     */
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
