/*
 * Handles the result of a visit's attachment request for the detail screen. It shows the given
 * loading dialog when the request starts, dismisses it when the result arrives, and on success
 * replaces the activity's attachment list and tells the adapter to redraw.
 */
package com.zalratra.imedicare.activity;

import android.app.ProgressDialog;
import android.util.Log;

import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.ResultCallback;

import java.util.LinkedHashMap;

class ElrivioVisitAttachmentsCallback implements ResultCallback {

    final ElrivioVisitDetailActivity activity;
    final ProgressDialog loadingDialog;

    ElrivioVisitAttachmentsCallback(ElrivioVisitDetailActivity activity, ProgressDialog loadingDialog) {
        this.activity = activity;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void onCancel() {
        // The dialog is shown here and dismissed only in onResult, so each request shows the
        // dialog once and hides it once.
        loadingDialog.show();
    }

    @Override
    public void onResult(Object obj, ApiResult error) {
        // Dismissed on both outcomes; on error the current list stays unchanged.
        loadingDialog.dismiss();

        if (error != null) {
            return;
        }

        // Replaced, not appended, using the map's values in insertion order.
        activity.attachments.clear();
        LinkedHashMap attachmentMap = (LinkedHashMap) obj;
        Log.d("ElrivioVisitDetail", String.valueOf(attachmentMap.size()));

        // Because the list object is refilled in place, the adapter that holds it sees the new
        // attachments without being given a new list.
        activity.attachments.addAll(attachmentMap.values());
        activity.adapter.notifyDataSetChanged();
    }
}
