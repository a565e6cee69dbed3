package com.jalbeza.app.cross_stitch.camera;

/**
 * Rounds camera moves to whole screen pixels, so the tiles stay on the pixel grid.
 */
public class RoundTo {

    /**
     * Nearest multiple of one screen pixel (1 / pixelsPerUnit world units) to value. With 0 pixels
     * per unit (a screen narrower than the viewport, see PlayScreen.cameraPixel) value is returned
     * unchanged.
     */
    public static float RoundToNearest(float value, float pixelsPerUnit) {
        if (pixelsPerUnit == 0) {
            return value;
        }
        return Math.round(value * pixelsPerUnit) / pixelsPerUnit;
    }
}
