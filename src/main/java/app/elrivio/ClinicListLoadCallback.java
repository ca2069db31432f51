package app.elrivio;

import android.util.Log;

import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.ProfileCallback;

/**
 * Handles the profile load: the clinics are fetched next, or first the chosen record is registered.
 */
class ClinicListLoadCallback implements ProfileCallback {
    final ClinicListFragment fragment;
    final Boolean refreshFlag;

    ClinicListLoadCallback(ClinicListFragment clinicListFragment, Boolean refreshFlag) {
        this.fragment = clinicListFragment;
        this.refreshFlag = refreshFlag;
    }

    @Override
    public void onCancel() {
        this.fragment.swipeRefresh.setRefreshing(true);
    }

    @Override
    public void onResult(Object result, boolean multipleRecords, ApiResult error) {
        this.fragment.swipeRefresh.setRefreshing(false);
        // The clinics load at once unless the member first has to pick one of several records.
        if (!multipleRecords) this.fragment.fetchAllClinics(this.refreshFlag);
        if (error != null) {
            Log.d("ClinicListFragment", "error");
            error.messages.get("Message");
            Log.d("ClinicListFragment", "getActivity: " + this.fragment.getActivity());
        } else if (multipleRecords) {
            this.fragment.updateCompanySelection();
            this.fragment.registerRecordId(this.refreshFlag);
        }
    }
}
