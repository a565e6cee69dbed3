/*
 * Describes one catalogue painting as read by Gson, with snake_case JSON keys for some fields. Its
 * combined link string is split by getLink into map and tileset parts.
 */
package com.jalbeza.app.cross_stitch.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Painting {

    @SerializedName("map_name")
    @Expose
    private String map_name;
    @SerializedName("link")
    @Expose
    private String link;
    @SerializedName("award")
    @Expose
    private int award;
    @SerializedName("price")
    @Expose
    private int price;
    @SerializedName("thumbnail_name")
    @Expose
    private String thumbnail_name;
    /**
     * newPaint stays false when the key is absent from the JSON.
     */
    @SerializedName("newPaint")
    @Expose
    private boolean newPaint;

    public int getAward(){
        return award;
    }

    // The link holds the map and tileset separated by ';'
    public List<String> getLink(){
        // A null or empty link returns null rather than an empty list.
        if(link == null || link.equals("")) return null;

        List<String> list = new ArrayList<>();
        // Example: "a;b" gives [a, b], and "a;b;c" keeps only a and b. "a" or "a;" yields one
        // element, so tab[1] throws ArrayIndexOutOfBoundsException.
        String[] tab = link.split(";");

        list.add(tab[0]);
        list.add(tab[1]);

        return list;
    }

    public String getMapName(){
        return map_name;
    }

    public boolean getNewPaint(){
        return newPaint;
    }

    public int getPrice() {
        return price;
    }

    public String getThumbnailName(){
        return thumbnail_name;
    }

    public void setAward(int award) {
        this.award = award;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setMapName(String map_name) {
        this.map_name = map_name;
    }

    public void setNewPaint(boolean newPaint) {
        this.newPaint = newPaint;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setThumbnailName(String thumbnail_name) {
        this.thumbnail_name = thumbnail_name;
    }

}
