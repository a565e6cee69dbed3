/*
 * Holds one saved painting's record as six mutable String fields, each with a getter and a setter.
 * Nothing is validated or parsed, so date keeps whatever text was set. The no-argument constructor
 * leaves every field null until its setter is called.
 */
package com.jalbeza.app.cross_stitch.data;

public class SavedPaintingsData {

    private String dataKey;
    private String date;
    private String projectName;
    private String fileName;
    private String pathToThumbnail;
    private String pathToTemplate;

    public SavedPaintingsData() {}

    public String getDataKey() {
        return dataKey;
    }

    public String getDate() {
        return date;
    }

    public String getFileName() {
        return fileName;
    }

    public String getPathToTemplate() {
        return pathToTemplate;
    }

    public String getPathToThumbnail() {
        return pathToThumbnail;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setPathToTemplate(String pathToTemplate) {
        this.pathToTemplate = pathToTemplate;
    }

    public void setPathToThumbnail(String pathToThumbnail) {
        this.pathToThumbnail = pathToThumbnail;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    /**
     * Prints every field except dataKey, so two records that differ only in key print the same. A
     * null field prints as the text null inside the quotes.
     */
    @Override
    public String toString() {
        return "SavedPaintingsData{" +
                "date='" + date + '\'' +
                ", projectName='" + projectName + '\'' +
                ", fileName='" + fileName + '\'' +
                ", pathToThumbnail='" + pathToThumbnail + '\'' +
                ", pathToTemplate='" + pathToTemplate + '\'' +
                '}';
    }

}
