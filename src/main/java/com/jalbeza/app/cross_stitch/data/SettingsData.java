/*
 * Lists eleven settings or menu actions as constants; each constructor call passes a string
 * identical to the constant's identifier, which is stored in the private final name field.
 */
package com.jalbeza.app.cross_stitch.data;

public enum SettingsData {
    ClearAll("ClearAll"),
    SaveAsJPG("SaveAsJPG"),
    SetAsWallpaper("SetAsWallpaper"),
    SaveToGallery("SaveToGallery"),
    Settings("Settings"),
    ShareFB("ShareFB"),
    ShareAPhoto("ShareAPhoto"),
    SharePublic("SharePublic"),
    SaveState("SaveState"),
    NoAds("NoAds"),
    Print("Print");

    private final String name;

    private SettingsData(String s) {
        name = s;
    }

}
