/*
 * Reacts to the profile request made by BenefitBalanceActivity. onCancel marks the screen not
 * ready and shows both the swipe indicator and the progress bar. onResult either shows an error,
 * or marks the screen ready, reloads the companies and unlocks both spinners.
 */
package com.zalratra.imedicare.activity;

import android.view.View;

import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.ProfileCallback;

class BenefitBalanceCallback implements ProfileCallback {
    final BenefitBalanceActivity activity;

    BenefitBalanceCallback(BenefitBalanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        activity.ready = false;
        // Posted to the layout's message queue rather than called directly, so the indicator
        // starts on the UI thread after pending layout work.
        activity.refreshLayout.post(new SwipeRefreshStarter(this));

        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResult(Object obj, boolean multipleRecords, ApiResult error) {
        if (error != null) {
            String message = error.messages.get("Message");

            // A missing Message entry falls back to the generic text, so showError always gets a
            // message.
            if (message == null)
                message = "Unable to process your request. Please try again later.";

            activity.refreshLayout.setRefreshing(false);
            activity.showError(message, true);
            return;
        }

        activity.ready = true;
        activity.refreshLayout.setRefreshing(false);

        activity.reloadCompanies();
        activity.companySpinner.setEnabled(true);
        activity.claimantSpinner.setEnabled(true);
    }
}
