/*
 * Stand-in for com.google.android.gms.maps.GoogleMap of Google Maps for Android
 * (play-services-maps), which is not served for the support library 28. Only what the app calls.
 * It draws no map: it lists the markers it is given, one row per marker (title and
 * snippet), in the view of its SupportMapFragment. A tap on a row is a tap on that marker's info
 * window.
 */
package com.google.android.gms.maps;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final LinearLayout markerRows;
    private final UiSettings uiSettings = new UiSettings();
    private OnInfoWindowClickListener onInfoWindowClickListener;

    GoogleMap(LinearLayout markerRows) {
        this.markerRows = markerRows;
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options);

        TextView row = new TextView(markerRows.getContext());
        row.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
        if (options.getIcon() != null) {
            row.setCompoundDrawablesWithIntrinsicBounds(options.getIcon().resourceId, 0, 0, 0);
        }
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onInfoWindowClickListener != null) {
                    onInfoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        markerRows.addView(row);
        return marker;
    }

    public void clear() {
        markerRows.removeAllViews();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Does nothing; the library moves the map's camera.
     */
    public void moveCamera(CameraUpdate update) {
    }

    /**
     * Ignored; the library shows the my-location layer and throws SecurityException without
     * location permission.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }
}
