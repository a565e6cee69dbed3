package com.jalbeza.app.cross_stitch.events;

/**
 * Asks the host to show (true) or hide (false) the ad banner.
 */
public class EventBanner {

    private boolean show;

    public EventBanner(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
