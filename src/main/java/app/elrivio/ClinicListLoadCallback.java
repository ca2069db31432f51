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

    ClinicListLoadCallback(ClinicListFragment clinicListFragment, Boolean bool) {
        this.fragment = clinicListFragment;
        this.refreshFlag = bool;
    }

    @Override
    public void onCancel() {
        this.fragment.swipeRefresh.setRefreshing(true);
    }

    @Override
    public void onResult(Object obj, boolean z, ApiResult apiResult) {
        this.fragment.swipeRefresh.setRefreshing(false);
        // The clinics load at once unless the member first has to pick one of several records.
        if (!z) this.fragment.fetchAllClinics(this.refreshFlag);
        if (apiResult != null) {
            Log.d("ClinicListFragment", "error");
            apiResult.messages.get("Message");
            Log.d("ClinicListFragment", "getActivity: " + this.fragment.getActivity());
        } else if (z) {
            this.fragment.updateCompanySelection();
            this.fragment.registerRecordId(this.refreshFlag);
        }
    }
}
