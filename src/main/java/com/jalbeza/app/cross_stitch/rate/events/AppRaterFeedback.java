/*
 * Holds a star count and a message, both set once by the constructor and only read afterwards,
 * since there are no setters.
 */
package com.jalbeza.app.cross_stitch.rate.events;

public class AppRaterFeedback {

    private int stars;
    private String message;

    public AppRaterFeedback(int stars, String message) {
        this.stars = stars;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public int getStars() {
        return stars;
    }
}
