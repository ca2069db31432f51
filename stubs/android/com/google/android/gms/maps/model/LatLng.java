/*
 * Stand-in for com.google.android.gms.maps.model.LatLng of Google Maps for Android
 * (play-services-maps), which is not served for the support library 28. Only what the app calls.
 */
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        // Unclamped here; the library clamps and wraps.
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
