/*
 * Holds one latitude and longitude pair as static fields that are not final, so any code can
 * overwrite them for every reader.
 */
package com.zalratra.imedicare.model;

public class Coordinates {
    public static double latitude = 1.27497;
    public static double longitude = 103.843494;
}
