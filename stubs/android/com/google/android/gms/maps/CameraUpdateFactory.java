/*
 * Stand-in for com.google.android.gms.maps.CameraUpdateFactory of Google Maps for Android
 * (play-services-maps), which is not served for the support library 28. Only what the app calls.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        // Both arguments are ignored, unlike the library.
        return new CameraUpdate();
    }
}
