/*
 * Holds the description of one downloadable template: where its thumbnail, map and tileset live,
 * its category and key, display flags, unlock and award values, ad details and a timestamp. An
 * object is built either empty and then filled through setters, or all at once through the full
 * constructor. getLink pairs the map and tileset for callers.
 */
package com.jalbeza.app.cross_stitch.data;

import java.util.ArrayList;
import java.util.List;

public class DownloadableContentData {
    /**
     * Fields are package-private, so code in this package can read and write them without going
     * through the accessors.
     */
    String templateThumbUrl;
    String map;
    String tileset;
    String category;
    String key;
    boolean isNewTemplate;
    boolean isSpecial;
    boolean testContent;
    int listIndex;
    /**
     * unlockValue and awardValue are stored as given; no range is checked here.
     */
    int unlockValue;
    int awardValue;
    /**
     * Starts false for objects made with the empty constructor; the full constructor overwrites
     * it.
     */
    boolean isCMAd = false;
    String adUrl;
    String adPackage;
    /**
     * Kept as a long; this class does not interpret its unit.
     */
    long timestamp;


    /**
     * Leaves strings null, numbers 0 and flags false until setters fill them.
     */
    public DownloadableContentData(){

    }

    /**
     * Parameter order differs from field order: key comes second, before map and tileset, so
     * positional calls must follow this signature.
     */
    public DownloadableContentData(String templateThumbUrl, String key, String map, String tileset, String category,
                                   boolean isNewTemplate, boolean isSpecial,boolean testContent,  int listIndex, int unlockValue, int awardValue,
                                   boolean isCMAd, String adUrl, String adPackage, long timestamp) {
        this.templateThumbUrl = templateThumbUrl;
        this.key = key;
        this.map = map;
        this.tileset = tileset;
        this.category = category;
        this.isNewTemplate = isNewTemplate;
        this.isSpecial = isSpecial;
        this.testContent = testContent;
        this.listIndex = listIndex;
        this.unlockValue = unlockValue;
        this.awardValue = awardValue;
        this.isCMAd = isCMAd;
        this.adUrl = adUrl;
        this.adPackage = adPackage;
        this.timestamp = timestamp;
    }

    public String getAdPackage() {
        return adPackage;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public int getAwardValue() {
        return awardValue;
    }

    public String getCategory() {
        return category;
    }

    public String getKey() {
        return key;
    }

    public List<String> getLink() {
        // Builds a new two-element list on each call, map first and tileset second, and keeps
        // nulls as elements. The order matches Painting.getLink.
        List<String> list = new ArrayList<>();
        list.add(getMap());
        list.add(getTileset());
        return list;
    }

    public int getListIndex() {
        return listIndex;
    }

    public String getMap() {
        return map;
    }

    public String getTemplateThumbUrl() {
        return templateThumbUrl;
    }

    public String getTileset() {
        return tileset;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getUnlockValue() {
        return unlockValue;
    }

    public boolean isCMAd() {
        return isCMAd;
    }

    public boolean isNewTemplate() {
        return isNewTemplate;
    }

    public boolean isSpecial() {
        return isSpecial;
    }

    public boolean isTestContent() { return testContent; }

    public void setAdPackage(String adPackage) {
        this.adPackage = adPackage;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public void setAwardValue(int awardValue) {
        this.awardValue = awardValue;
    }

    public void setCMAd(boolean CMAd) {
        isCMAd = CMAd;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setListIndex(int listIndex) {
        this.listIndex = listIndex;
    }

    public void setMap(String map) {
        this.map = map;
    }

    public void setNewTemplate(boolean newTemplate) {
        isNewTemplate = newTemplate;
    }

    public void setSpecial(boolean special) {
        isSpecial = special;
    }

    public void setTemplateThumbUrl(String templateThumbUrl) {
        this.templateThumbUrl = templateThumbUrl;
    }

    public void setTestContent(boolean test) {
        testContent = test;
    }

    public void setTileset(String tileset) {
        this.tileset = tileset;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUnlockValue(int unlockValue) {
        this.unlockValue = unlockValue;
    }

    @Override
    public String toString() {
        // Null strings appear as the text null, while booleans and numbers print their values
        // directly.
        return "DownloadableContentData{" +
                "templateThumbUrl='" + templateThumbUrl + '\'' +
                ", map='" + map + '\'' +
                ", tileset='" + tileset + '\'' +
                ", key='" + key + '\'' +
                ", isNewTemplate=" + isNewTemplate +
                ", isSpecial=" + isSpecial +
                ", testContent=" + testContent +
                ", listIndex=" + listIndex +
                ", unlockValue=" + unlockValue +
                ", awardValue=" + awardValue +
                ", isCMAd=" + isCMAd +
                ", adUrl=" + adUrl +
                ", adPackage=" + adPackage +
                ", timestamp=" + timestamp +
                '}';
    }
}
