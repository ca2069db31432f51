package app.elrivio;

import android.util.Log;

import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.ProfileCallback;

/**
 * Handles the profile load. fetchAccountState always runs once, and a second time on error.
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
        // Runs before the error check, so account state is fetched whatever the outcome.
        this.fragment.fetchAccountState(this.refreshFlag);
        if (apiResult != null) {
            Log.d("ClinicListFragment", "error");
            apiResult.messages.get("Message");
            Log.d("ClinicListFragment", "getActivity: " + this.fragment.getActivity());
            this.fragment.fetchAccountState(this.refreshFlag);
        } else if (z) {
            this.fragment.updateCompanySelection();
            this.fragment.registerRecordId(this.refreshFlag);
        }
    }
}
