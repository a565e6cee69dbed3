/*
 * Holds a private show flag with no constructor argument or accessors.
 */
package com.jalbeza.app.cross_stitch.events;

public class EventRefreshDiamonds {

    private boolean show;

}
