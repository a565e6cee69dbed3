/*
 * Declares an abstract class with no members, fields or methods.
 */
package com.jalbeza.app.cross_stitch;

public abstract class EmptyBase
{
}
