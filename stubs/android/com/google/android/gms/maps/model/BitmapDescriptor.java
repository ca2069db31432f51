/*
 * Stand-in for com.google.android.gms.maps.model.BitmapDescriptor of Google Maps for Android
 * (play-services-maps), which is not served for the support library 28: a marker icon, here the
 * drawable resource it comes from.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
