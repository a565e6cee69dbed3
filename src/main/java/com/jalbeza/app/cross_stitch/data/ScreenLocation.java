/*
 * Names six screens as constants; each passes a string equal to its own identifier, kept in the
 * private final name field.
 */
package com.jalbeza.app.cross_stitch.data;

public enum ScreenLocation {
    CATEGORY_SCREEN("CATEGORY_SCREEN"),
    PAINTINGS_SCREEN("PAINTINGS_SCREEN"),
    GALLERY_SCREEN("GALLERY_SCREEN"),
    GAME_SCREEN("GAME_SCREEN"),
    LOADING_SCREEN("LOADING_SCREEN"),
    CUSTOM_MAP_SCREEN("CUSTOM_MAP_SCREEN");

    private final String name;

    private ScreenLocation(String s) {
        name = s;
    }

}
