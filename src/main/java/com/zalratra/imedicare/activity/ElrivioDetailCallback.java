/*
 * Handles the claim-detail load for ElrivioDetailActivity. onCancel shows progress and the
 * pull-to-refresh spinner, and onResult clears both. An error shows a message dialog that closes
 * the activity when it is dismissed. Success stores the record, rebuilds the rows and menu, and
 * only then starts the attachment load.
 */
package com.zalratra.imedicare.activity;

import android.app.ProgressDialog;

import app.elrivio.MessageDialog;
import com.zalratra.imedicare.model.ClaimRecord;
import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.ResultCallback;

class ElrivioDetailCallback implements ResultCallback {

    final ElrivioDetailActivity activity;
    final ProgressDialog progressDialog;

    ElrivioDetailCallback(ElrivioDetailActivity activity, ProgressDialog progressDialog) {

        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onCancel() {

        // For a finishing activity the progress dialog is skipped, but the refresh spinner below
        // is still set.
        if (!activity.isFinishing()) {

            // show progress
            progressDialog.show();
        }
        activity.swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onResult(Object result, ApiResult errorResult) {

        // dismiss progress
        if (progressDialog.isShowing()) {
            // The isShowing check covers the case where onCancel skipped showing the dialog.
            progressDialog.dismiss();
        }

        activity.swipeRefreshLayout.setRefreshing(false);

        if (errorResult != null) {
            String message = errorResult.messages.get("Message");
            // Dismissing this dialog finishes the activity, so a failed detail load leaves the
            // screen.
            MessageDialog dialog = MessageDialog.newInstance(message, new ElrivioDetailCloseOnDismissListener(this));
            if(dialog != null && !activity.isFinishing()) {
                dialog.show(activity.getSupportFragmentManager(), "ElrivioDetailActivity");
            }
        } else {

            // The result must be a ClaimRecord. Rows are rebuilt and the menu (which may not exist
            // yet) is prepared again before the adapter is notified; the attachments are loaded last.
            activity.elrivioDetail = (ClaimRecord) result;

            activity.buildDetailRows();
            activity.supportInvalidateOptionsMenu();
            activity.detailAdapter.notifyDataSetChanged();

            // Attachments are requested only after a successful detail load.
            activity.loadAttachments();
        }
    }
}
