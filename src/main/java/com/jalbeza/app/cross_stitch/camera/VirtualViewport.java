/*
 * Fits a fixed virtual resolution to the screen's aspect ratio. When the screen is as wide as the
 * virtual area or wider, the full virtual height is kept and the width grows. When the screen is
 * narrower, the full virtual width is kept and the height grows. The no-argument getters use the
 * current window size from Gdx.graphics; the two-argument ones take any size.
 */
package com.jalbeza.app.cross_stitch.camera;

import com.badlogic.gdx.Gdx;

public class VirtualViewport {
    float virtualWidth, virtualHeight;

    /**
     * @param virtualWidth  true virtual width
     * @param virtualHeight true virtual height
     */
    public VirtualViewport(float virtualWidth, float virtualHeight) {
        this(virtualWidth, virtualHeight, false);
    }

    public float getHeight() {
        return getHeight(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    public float getWidth() {
        return getWidth(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    /**
     * @param virtualWidth  true virtual width
     * @param virtualHeight true virtual height
     * @param keepW         ignored
     */
    public VirtualViewport(float virtualWidth, float virtualHeight, boolean keepW) {
        this.virtualWidth = virtualWidth;
        this.virtualHeight = virtualHeight;
    }

    public float getHeight(float screenWidth, float screenHeight) {
        float virtualAspectRatio = virtualWidth / virtualHeight;
        float currentAspectRatio = screenWidth / screenHeight;
        // Ratios within 0.01 of each other count as equal and keep the virtual height. Example:
        // virtual 480x800 (ratio 0.6) on a 1080x1920 screen (ratio 0.5625) takes the else branch,
        // which gives 480 / 0.5625 = 853.3.
        if (currentAspectRatio > virtualAspectRatio || Math.abs(currentAspectRatio - virtualAspectRatio) < 0.01f) {
            return virtualHeight;
        } else {
            return virtualWidth / currentAspectRatio;
        }
    }

    public float getWidth(float screenWidth, float screenHeight) {
        float virtualAspectRatio = virtualWidth / virtualHeight;
        float currentAspectRatio = screenWidth / screenHeight;
        if (currentAspectRatio > virtualAspectRatio || Math.abs(currentAspectRatio - virtualAspectRatio) < 0.01f) {
            // Example: virtual 480x800 on a 720x1000 screen (ratio 0.72) takes this branch, which
            // gives a width of 800 * 0.72 = 576.
            return virtualHeight * currentAspectRatio;
        } else {
            return virtualWidth;
        }
    }

    public float getVirtualHeight() {
        return virtualHeight;
    }

    public float getVirtualWidth() {
        return virtualWidth;
    }
}
