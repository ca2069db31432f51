/*
 * Handles the profile lookup behind the claim submission screen: onCancel shows the progress
 * dialog, and onResult dismisses it and picks one of three outcomes. An error shows the server's
 * Message in a dialog whose dismissal finishes the activity. Several records reveal the company
 * and claimant controls and load the records into companyList. A single result hides those
 * controls and passes the result to populateClaimants.
 */
package app.elrivio;

import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;

import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.ProfileCallback;

import java.util.List;

class SubmitElrivioCallback implements ProfileCallback {
    final SubmitElrivioFragment fragment;
    final ProgressDialog dialog;

    SubmitElrivioCallback(SubmitElrivioFragment submitFragment, ProgressDialog progressDialog) {
        fragment = submitFragment;
        dialog = progressDialog;
    }

    @Override
    public void onCancel() {
        dialog.show();
    }


    @Override
    public void onResult(Object result, boolean multiple, ApiResult error) {
        // The dialog is dismissed here for single results and again in the multiple branch, so it
        // closes on every path except an error with multiple set.
        if (!multiple) {
            dialog.dismiss();
        }
        if (error != null) {
            MessageDialog messageDialog = MessageDialog.newInstance(error.messages.get("Message"),
                    new FinishOnDismissListener(this));

            if (messageDialog != null) {
                messageDialog.show(fragment.getActivity().getSupportFragmentManager(), "SubmitElrivioFragment");
            }


        } else if (multiple) {
            dialog.dismiss();
            fragment.companyTextView.setVisibility(View.VISIBLE);
            fragment.companyLayout.setVisibility(View.VISIBLE);
            fragment.claimantTextView.setVisibility(View.VISIBLE);
            // With multiple set, the result is treated as a List that replaces companyList's
            // contents before the adapter is notified.
            List records = (List) result;
            Log.d("SubmitElrivioFragment", "Multiple Records: " + records.size());
            fragment.companyList.clear();
            fragment.companyList.addAll(records);
            fragment.companyAdapter.notifyDataSetChanged();
        } else {
            fragment.companyTextView.setVisibility(View.GONE);
            fragment.companyLayout.setVisibility(View.GONE);
            fragment.claimantTextView.setVisibility(View.GONE);
            fragment.populateClaimants(result);
        }
    }
}
