package com.jalbeza.app.cross_stitch;

/**
 * convenience class to access data binding resources from code.
 */
public class BR {
  /**
   * Only _all is declared here, with the value 0.
   */
  public static final int _all = 0;
}
