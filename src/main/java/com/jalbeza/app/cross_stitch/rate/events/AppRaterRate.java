/*
 * Carries a single star count, fixed at construction and read through its getter.
 */
package com.jalbeza.app.cross_stitch.rate.events;

public class AppRaterRate {

    private int stars;

    public AppRaterRate(int stars) {
        this.stars = stars;
    }

    public int getStars() {
        return stars;
    }
}
