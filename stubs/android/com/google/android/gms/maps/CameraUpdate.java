/*
 * Stand-in for com.google.android.gms.maps.CameraUpdate of Google Maps for Android
 * (play-services-maps), which is not served for the support library 28. Only what the app calls.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Where a camera move takes the map: a centre and a zoom level.
 */
public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
