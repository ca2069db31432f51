/*
 * Reports a visit data load to ElrivioVisitFragment: onCancel shows the progress bar and onResult
 * hides it. onResult then shows an error message, or fills the claimants and enables the claimant
 * spinner.
 */
package app.elrivio;

import android.view.View;

import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.ResultCallback;

class VisitLoadCallback implements ResultCallback {
    final ElrivioVisitFragment fragment;

    VisitLoadCallback(ElrivioVisitFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel() {
        fragment.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResult(Object result, ApiResult error) {
        fragment.progressBar.setVisibility(View.GONE);

        if (error != null) {
            // error
            final String errorString = error.messages.get("Message");
            // When there is no "Message" entry, a generic retry text is shown instead.
            String message = errorString == null ? "Unable to process your request. Please try again later." : errorString;

            fragment.showMessage(message, false);
        } else {
            fragment.populateClaimants();
            fragment.claimantSpinner.setEnabled(true);
        }
    }

}
