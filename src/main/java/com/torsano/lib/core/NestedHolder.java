/*
 * Declares an empty class holding an empty static nested class.
 */
package com.torsano.lib.core;

public class NestedHolder {

  public static class InnerHolder {

  }
}
