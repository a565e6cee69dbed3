/*
 * Holds one item of downloadable content in the shape Gson reads and writes: a key, a sort order,
 * a thumbnail, a timestamp and a string-to-string content map. Each field is bound to the JSON
 * name in its annotation. A Gson instance built to require Expose still handles all five fields.
 * The getters and setters pass values through unchanged, and toString prints all five fields.
 */
package com.jalbeza.app.cross_stitch.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class NewContentData {

    /**
     * Starts as an empty HashMap, so an object that never had content set returns an empty map
     * rather than null. setContent can still replace it with null.
     */
    @Expose
    @SerializedName("content")
    private Map<String, String> content = new HashMap<>();
    @Expose
    @SerializedName("key")
    private String key;
    @Expose
    @SerializedName("sortOrder")
    private int sortOrder;
    @Expose
    @SerializedName("thumbnail")
    private String thumbnail;
    @Expose
    @SerializedName("timestamp")
    private long timestamp;

    public Map<String, String> getContent() {
        return this.content;
    }

    public String getKey() {
        return this.key;
    }

    public int getSortOrder() {
        return this.sortOrder;
    }

    public String getThumbnail() {
        return this.thumbnail;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setContent(Map<String, String> content) {
        this.content = content;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "NewContentData{key='" + this.key + "', timestamp=" + this.timestamp + ", thumbnail='" + this.thumbnail + "', sortOrder=" + this.sortOrder + ", content=" + this.content + '}';
    }
}
