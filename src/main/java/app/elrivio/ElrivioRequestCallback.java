package app.elrivio;

import android.view.View;

import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.ResultCallback;

class ElrivioRequestCallback implements ResultCallback {
    final ElrivioFragment outer;

    ElrivioRequestCallback(ElrivioFragment fragment) { outer = fragment; }

    @Override
    public void onCancel() {
        // The progress bar appears when this is called.
        outer.progressBar.setVisibility(View.VISIBLE);
    }


    @Override
    public void onResult(Object result, ApiResult error) {
        // On error the server's "Message" is shown, or a generic retry text if
        // absent. On success the claimants are refreshed and the spinner enabled.
        outer.progressBar.setVisibility(View.GONE);
        if (error != null) {
            String message = error.messages.get("Message");

            if (message == null) {
                message = "Unable to process your request. Please try again later.";
            }
            outer.showMessage(message, false);
        } else {
            outer.refreshClaimants();
            outer.claimantSpinner.setEnabled(true);
        }
    }
}
