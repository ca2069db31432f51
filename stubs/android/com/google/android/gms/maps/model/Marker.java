/*
 * Stand-in for com.google.android.gms.maps.model.Marker of Google Maps for Android
 * (play-services-maps), which is not served for the support library 28: a marker placed on the
 * map, with what it was given.
 */
package com.google.android.gms.maps.model;

public final class Marker {
    private final String title;
    private final String snippet;

    public Marker(MarkerOptions options) {
        title = options.getTitle();
        snippet = options.getSnippet();
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }
}
