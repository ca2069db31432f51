/*
 * Stand-in for com.google.android.gms.maps.OnMapReadyCallback of Google Maps for Android
 * (play-services-maps), which is not served for the support library 28. Only what the app calls.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
