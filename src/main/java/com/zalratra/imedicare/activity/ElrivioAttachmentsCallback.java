/*
 * Handles the attachment-list result for ElrivioDetailActivity. The progress dialog opened in
 * onCancel is closed on every result. An error becomes a message dialog. Success replaces the
 * activity's attachment list and refreshes the detail adapter that displays it.
 */
package com.zalratra.imedicare.activity;

import android.app.ProgressDialog;
import android.util.Log;

import java.util.LinkedHashMap;

import app.elrivio.MessageDialog;

import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.ResultCallback;

/**
 * Result handler that refills the claim's attachments from the list result, or shows its error.
 */
class ElrivioAttachmentsCallback implements ResultCallback {

    final ElrivioDetailActivity activity;
    final ProgressDialog progressDialog;

    ElrivioAttachmentsCallback(ElrivioDetailActivity activity, ProgressDialog progressDialog) {

        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onCancel() {

        // onCancel is where progress becomes visible, and onResult is where it is dismissed.
        progressDialog.show();
    }

    @Override
    public void onResult(Object result, ApiResult errorResult) {

        // dismiss progress
        progressDialog.dismiss();

        if (errorResult != null) {
            // The text shown is the error's "Message" entry.
            MessageDialog errorDialog = MessageDialog.newInstance(errorResult.messages.get("Message"));
            // While the activity is finishing, no dialog fragment is added to it.
            if (!activity.isFinishing()) {
                errorDialog.show(activity.getSupportFragmentManager(), "ElrivioDetailActivity");
            }
        } else {

            // update the attachments
            activity.attachments.clear();
            // The success result must be a LinkedHashMap, and any other type throws
            // ClassCastException. Its values are added in the map's insertion order.
            LinkedHashMap attachmentMap = (LinkedHashMap) result;
            Log.d("ElrivioDetailActivity",String.valueOf(attachmentMap.size()));
            activity.attachments.addAll(attachmentMap.values());
            // Without this notify, the list would keep showing the previous attachments.
            activity.detailAdapter.notifyDataSetChanged();
        }
    }
}
