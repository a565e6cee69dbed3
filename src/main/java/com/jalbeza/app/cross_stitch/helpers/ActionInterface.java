/*
 * Declares one no-argument startAction method for implementers to run.
 */
package com.jalbeza.app.cross_stitch.helpers;

public interface ActionInterface {
    void startAction();
}
