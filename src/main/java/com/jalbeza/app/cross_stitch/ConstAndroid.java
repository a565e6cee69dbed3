package com.jalbeza.app.cross_stitch;

/**
 * Android-side constants, implemented by activities, adapters and helpers. None is used yet.
 */
public interface ConstAndroid {
}
