package com.jalbeza.app.cross_stitch.listeners;

/**
 * Handed to GameEventListener.saveDownloadedFile; no member of it is called.
 */
public interface DownloadListener {
}
