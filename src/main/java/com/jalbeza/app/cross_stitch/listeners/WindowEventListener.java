package com.jalbeza.app.cross_stitch.listeners;

/**
 * Callback of a window's button; the window calls windowButtonClicked when the button is tapped.
 */
public interface WindowEventListener {
    void windowButtonClicked();
}
