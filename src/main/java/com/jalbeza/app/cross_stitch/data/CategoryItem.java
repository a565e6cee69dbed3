package com.jalbeza.app.cross_stitch.data;

/**
 * A tab of the picture chooser: its id is its position in Assets.getCategoriesList(), its name
 * the category of the paintings it shows ("Custom" and "Special" are the two special tabs).
 */
public class CategoryItem {
    private final int id;
    private final String name;

    public CategoryItem(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
