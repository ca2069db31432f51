/*
 * Handles the outcome of a clinic load for ClinicMapsActivity. onCancel shows the progress dialog
 * with "Loading..", and onResult dismisses it. On error it shows the API's message and clears
 * ClinicCollection. On success it replaces the activity's clinic list, refreshes the type and area
 * filter labels, the clinic count and the map markers, and sets the static useCache flag.
 */
package com.zalratra.imedicare.activity;

import android.util.Log;

import app.elrivio.MessageDialog;

import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.AreaCodeStore;
import com.zalratra.imedicare.model.ClinicCollection;
import com.zalratra.imedicare.model.ClinicTypeSettings;
import com.zalratra.imedicare.model.ResultCallback;

import java.util.List;

class ClinicMapsLoadCallback implements ResultCallback {
    final ClinicMapsActivity activity;

    ClinicMapsLoadCallback(ClinicMapsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        this.activity.progressDialog.setMessage("Loading..");
        this.activity.progressDialog.show();
    }

    @Override
    public void onResult(Object result, ApiResult error) {
        this.activity.progressDialog.dismiss();
        if (error != null) {
            Log.d("ClinicMapsActivity", "error");
            MessageDialog dialog = MessageDialog.newInstance(error.messages.get("Message"));
            // newInstance may return null; the dialog is shown only when it doesn't.
            if (dialog != null) {
                dialog.show(this.activity.getSupportFragmentManager(), "ClinicMapsActivity");
            }

            ClinicCollection.getInstance();
            ClinicCollection.clear();
        } else {
            // Clears and refills the existing list instead of replacing it, so anything holding
            // that list sees the new clinics. result must be a List.
            this.activity.clinics.clear();
            List loaded = (List) result;
            this.activity.clinics.addAll(loaded);
            this.activity.updateCompanyFilter();
            // The labels are read from the type settings and area store singletons, so they show
            // the saved filters.
            this.activity.typeFilterView.setValue("Type", ClinicTypeSettings.getInstance().getSelectedTypeOrEmpty());
            this.activity.areaFilterView.setValue("Area", AreaCodeStore.getInstance().createSelector().getArea());
            this.activity.updateClinicCount();
            this.activity.addMarkersToMap();
            // Set only after a successful load; the error path leaves it unchanged.
            ClinicMapsActivity.useCache = true;
        }

    }
}
