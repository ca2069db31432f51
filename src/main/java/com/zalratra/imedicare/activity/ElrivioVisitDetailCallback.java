/*
 * Loads one visit into ElrivioVisitDetailActivity. onCancel starts the loading dialog and the
 * swipe indicator, and onResult stops both. On error, onResult shows a dialog whose dismissal
 * finishes the activity. On success it stores the ClaimRecord, rebuilds the rows and menu,
 * refreshes the adapter and then starts the attachment load.
 */
package com.zalratra.imedicare.activity;

import android.app.ProgressDialog;

import app.elrivio.MessageDialog;
import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.ClaimRecord;
import com.zalratra.imedicare.model.ResultCallback;

class ElrivioVisitDetailCallback implements ResultCallback {

    final ProgressDialog loadingDialog;
    final ElrivioVisitDetailActivity activity;

    ElrivioVisitDetailCallback(ElrivioVisitDetailActivity activity, ProgressDialog loadingDialog) {
        this.activity = activity;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void onResult(Object obj, ApiResult error) {
        if (loadingDialog.isShowing()) loadingDialog.dismiss();
        activity.refreshLayout.setRefreshing(false);

        if (error != null) {
            MessageDialog dialog = MessageDialog.newInstance(error.messages.get("Message"), new DismissFinishListener(this));

            // The dialog is skipped while the activity is finishing, since a fragment can't
            // reliably be shown on a closing activity.
            if (dialog != null && !activity.isFinishing()) dialog.show(activity.getSupportFragmentManager(), "ElrivioVisitDetail");
            return;
        }

        activity.elrivioVisit = (ClaimRecord) obj;
        activity.buildRows();
        activity.updateMenuVisibility();
        activity.adapter.notifyDataSetChanged();

        // Attachments load only after the record, rows and menu are in place.
        activity.loadAttachments();
    }

    @Override
    public void onCancel() {
        if (!activity.isFinishing()) loadingDialog.show();
        activity.refreshLayout.setRefreshing(true);
    }
}
