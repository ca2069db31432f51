/*
 * Stand-in for com.google.android.gms.maps.CameraUpdate of Google Maps for Android
 * (play-services-maps), which is not served for the support library 28. Only what the app calls.
 */
package com.google.android.gms.maps;

/**
 * Where a camera move takes the map; the stand-in map has no camera.
 */
public final class CameraUpdate {
}
