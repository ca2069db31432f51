/*
 * Shows and hides the benefit screen's progress bar around a request. On failure it shows the
 * server message, or a generic one, through showError. On success it loads the claimants and only
 * then enables the claimant spinner.
 */
package com.zalratra.imedicare.activity;

import android.view.View;

import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.ResultCallback;

class BenefitBalanceLoadingCallback implements ResultCallback {
    final BenefitBalanceActivity activity;

    BenefitBalanceLoadingCallback(BenefitBalanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResult(Object object, ApiResult result) {
        activity.progressBar.setVisibility(View.GONE);

        if (result != null) {
            // The server text is read from the "Message" key; when that key is missing, the
            // generic retry message below is used.
            String errorMessage = result.messages.get("Message");

            if (errorMessage == null) {
                errorMessage = "Unable to process your request. Please try again later.";
            }

            activity.showError(errorMessage, false);
            return;
        }

        // Claimants are loaded before the spinner is enabled, so the user cannot pick from an
        // empty list.
        activity.loadClaimants();
        activity.claimantSpinner.setEnabled(true);
    }
}
