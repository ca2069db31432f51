/*
 * When a request for the clinic list fragment ends, stops the refresh indicator and fetches all
 * clinics again, using the same cache flag the callback was given.
 */
package app.elrivio;

import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.ResultCallback;

class RetryCallback implements ResultCallback {
    final ClinicListFragment fragment;
    final Boolean useCache;

    RetryCallback(ClinicListFragment clinicListFragment, Boolean useCache) {
        this.fragment = clinicListFragment;
        this.useCache = useCache;
    }

    @Override
    public void onCancel() {
        // A cancel turns the refresh indicator on rather than off.
        this.fragment.swipeRefresh.setRefreshing(true);
    }

    @Override
    public void onResult(Object result, ApiResult error) {
        this.fragment.swipeRefresh.setRefreshing(false);
        // Both branches make the same call, so the clinics reload whether or not an error came
        // back.
        if (error != null) {
            this.fragment.fetchAllClinics(this.useCache);
        } else {
            this.fragment.fetchAllClinics(this.useCache);
        }
    }
}
