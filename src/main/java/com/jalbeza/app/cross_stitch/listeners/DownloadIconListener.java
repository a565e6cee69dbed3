package com.jalbeza.app.cross_stitch.listeners;

import com.badlogic.gdx.graphics.Texture;

/**
 * Result of a thumbnail download started by Assets.createTexture, called back on the render thread.
 */
public interface DownloadIconListener {
    void downloadEndedFalse();

    void downloadEndedSuccess(Texture texture);
}
