/*
 * Has no fields or methods; only its type carries meaning.
 */
package com.jalbeza.app.cross_stitch.rate.events;

public class EventRate {
}
