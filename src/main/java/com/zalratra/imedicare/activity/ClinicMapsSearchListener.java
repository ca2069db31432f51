/*
 * Restores the full clinic list when the search action view collapses: it resets the query,
 * reloads every clinic from ClinicCollection, and redraws the count and the markers. Expanding
 * only logs. Both callbacks return true so the expand or collapse goes ahead.
 */
package com.zalratra.imedicare.activity;

import android.support.v4.view.MenuItemCompat;
import android.util.Log;
import android.view.MenuItem;

import com.zalratra.imedicare.model.ClinicCollection;

class ClinicMapsSearchListener implements MenuItemCompat.OnActionExpandListener {
    final ClinicMapsActivity activity;

    ClinicMapsSearchListener(ClinicMapsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        Log.d("ClinicMapsActivity", "Collapsed");
        // An empty lastQuery marks that no search is active.
        this.activity.lastQuery = "";
        this.activity.clinics.clear();
        this.activity.clinics.addAll(ClinicCollection.getInstance().getClinics());
        this.activity.updateClinicCount();
        this.activity.addMarkersToMap();
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        Log.d("ClinicMapsActivity", "Expanded");
        return true;
    }
}
