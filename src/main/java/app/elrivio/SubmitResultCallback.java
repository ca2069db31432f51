/*
 * Handles the submit result for VerifyElrivioFragment. Every result dismisses the progress dialog.
 * An error shows its "Message" text in a MessageDialog. Success stores the returned transaction
 * number and shows a non-cancelable dialog whose button finishes the activity.
 */
package app.elrivio;

import android.app.AlertDialog;
import android.util.Log;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.ResultCallback;

class SubmitResultCallback implements ResultCallback {
	final VerifyElrivioFragment owner;

    SubmitResultCallback(VerifyElrivioFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onCancel() {
        this.owner.progressDialog.show();
    }

    @Override
    public void onResult(Object result, ApiResult error) {
        this.owner.progressDialog.dismiss();
        if (error != null) {
            String message = error.messages.get("Message");
            MessageDialog dialog = MessageDialog.newInstance(message);
            // When newInstance returns null, no dialog is shown.
            if (dialog != null) {
                dialog.show(this.owner.getActivity().getSupportFragmentManager(), "VerifyElrivioFragment");
            }

        } else {
            // The result is cast to String and kept as the transaction number on the fragment's
            // detail.
            this.owner.elrivioDetail.transactionNo = (String)result;
            Log.d("VerifyElrivioFragment", "transactionNo: " + this.owner.elrivioDetail.transactionNo);
            this.owner.statusText = "elriVio submitted successfully.";
            (new AlertDialog.Builder(this.owner.getActivity())).setIcon(R.drawable.ic_success).setCancelable(false).setTitle("Successful").setMessage(this.owner.statusText).setPositiveButton("Okay", new FinishClickListener(this)).show();
            this.owner.progressDialog.dismiss();
        }
    }
}
