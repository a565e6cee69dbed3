/*
 * Empty class with no members; an instance carries only its type.
 */
package com.jalbeza.app.cross_stitch.events;

public class EventBillingClient {
}
