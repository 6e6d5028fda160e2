/*
 * Holds one process-wide latitude and longitude pair as mutable static fields, both starting at
 * 0.0.
 */
package com.zenderix.fakelocationpro.data;

public class Coordinates {

    public static double latitude = 0.0;
    public static double longitude = 0.0;
}
