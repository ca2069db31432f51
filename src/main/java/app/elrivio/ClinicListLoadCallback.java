package app.elrivio;

import android.util.Log;

import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.ProfileCallback;

/**
 * Handles the profile load: the clinics are fetched next, or first the chosen record is registered.
 */
class ClinicListLoadCallback implements ProfileCallback {
    final ClinicListFragment fragment;
    final Boolean useCache;

    ClinicListLoadCallback(ClinicListFragment clinicListFragment, Boolean useCache) {
        this.fragment = clinicListFragment;
        this.useCache = useCache;
    }

    @Override
    public void onCancel() {
        this.fragment.swipeRefresh.setRefreshing(true);
    }

    @Override
    public void onResult(Object result, boolean multipleRecords, ApiResult error) {
        this.fragment.swipeRefresh.setRefreshing(false);
        // The clinics load at once unless the member first has to pick one of several records.
        if (!multipleRecords) this.fragment.fetchAllClinics(this.useCache);
        if (error != null) {
            Log.d("ClinicListFragment", "error");
            error.messages.get("Message");
            Log.d("ClinicListFragment", "getActivity: " + this.fragment.getActivity());
        } else if (multipleRecords) {
            this.fragment.updateCompanySelection();
            this.fragment.registerRecordId(this.useCache);
        }
    }
}
