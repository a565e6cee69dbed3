package com.jalbeza.app.cross_stitch.domain;

/**
 * One tile of the new-content category grid: its drawable and the category name sent on.
 */
public class Category {

    private int imageId;
    private String title;

    public Category(int imageResId, String title) {
        this.imageId = imageResId;
        this.title = title;
    }

    public int getImageId() {
        return this.imageId;
    }

    public String getTitle() {
        return this.title;
    }
}
