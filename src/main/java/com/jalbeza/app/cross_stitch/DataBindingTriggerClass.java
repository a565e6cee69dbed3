/*
 * Declares an empty public class with no fields or methods.
 */
package com.jalbeza.app.cross_stitch;

public class DataBindingTriggerClass {
}
