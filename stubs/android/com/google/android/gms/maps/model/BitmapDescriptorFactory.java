/*
 * Stand-in for com.google.android.gms.maps.model.BitmapDescriptorFactory of Google Maps for
 * Android (play-services-maps), which is not served for the support library 28. Only what the app
 * calls.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        // No initialization check, unlike the library.
        return new BitmapDescriptor(resourceId);
    }
}
