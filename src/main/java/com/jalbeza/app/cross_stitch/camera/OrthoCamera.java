package com.jalbeza.app.cross_stitch.camera;

import com.badlogic.gdx.graphics.OrthographicCamera;

/**
 * Orthographic camera sized by a 720x1280 VirtualViewport for the current screen and centred on it.
 */
public class OrthoCamera extends OrthographicCamera {
    private final VirtualViewport virtualViewport = new VirtualViewport(720, 1280);

    public OrthoCamera() {
        resize();
    }

    /**
     * Re-reads the world size for the current screen size and centres the camera on it.
     */
    public void resize() {
        viewportWidth = virtualViewport.getWidth();
        viewportHeight = virtualViewport.getHeight();
        position.set(viewportWidth / 2f, viewportHeight / 2f, 0);
        update();
    }
}
