/*
 * Shows ECardFragment's loading view on cancel and hides it as soon as a result arrives. The card
 * is drawn from the fragment's account, not from results, so it shows whatever that account holds
 * when this runs.
 */
package app.elrivio;

import android.view.View;

import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.ResultCallback;

/**
 * Tries showEcardDisabledMessage first on both error and success. The error or the card is shown only
 * when it returns false.
 */
class EcardRecordCallback implements ResultCallback {

    final ECardFragment owner;

    EcardRecordCallback(ECardFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onCancel() {
        owner.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResult(Object results, ApiResult errorResponse) {
        owner.loadingView.setVisibility(View.GONE);

        if (errorResponse != null) {
            if (owner.showEcardDisabledMessage()) {
                return;
            }

            // A missing "Message" key passes null to showError.
            String message = errorResponse.messages.get("Message");
            owner.showError(message);
        } else {
            if (owner.showEcardDisabledMessage()) {
                return;
            }

            owner.renderCard(owner.account);
        }
    }
}
