package com.zalratra.imedicare.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import app.elrivio.MessageDialog;

import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.FileCallback;

/**
 * Opens a downloaded PDF for ElrivioDetailActivity once the file request ends, or shows the
 * server's error.
 */
class PdfOpenCallback implements FileCallback {
    final ElrivioDetailActivity activity;
    final ProgressDialog progressDialog;

    PdfOpenCallback(ElrivioDetailActivity eclaimdetailactivity, ProgressDialog progressdialog) {
        activity = eclaimdetailactivity;
        progressDialog = progressdialog;
    }

    @Override
    public void onCancel() {
        // Shows the dialog; it does not dismiss it.
        progressDialog.show();
    }

    @Override
    public void onResult(Object result, String filePath, String fileName, ApiResult apiresult) {
        progressDialog.dismiss();
        // A non-null ApiResult means failure, and its "Message" entry is shown to the user.
        if (apiresult != null) {
            MessageDialog errordialogfragment = MessageDialog.newInstance(apiresult.messages.get("Message"));
            if (errordialogfragment != null) {
                errordialogfragment.show(activity.getSupportFragmentManager(),
                        "ElrivioDetailActivity");
            }
        } else
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setDataAndType(Uri.parse((new StringBuilder()).append("file://").append(filePath).toString()), "application/pdf");
                // 0x4000000 is Intent.FLAG_ACTIVITY_CLEAR_TOP.
                intent.setFlags(0x4000000);
                activity.startActivity(intent);
            } catch (ActivityNotFoundException activitynotfoundexception) {
                MessageDialog errorDialog = MessageDialog.newInstance("PDF viewer application is not found. Please install from Play Store and try again.");
                if (errorDialog != null) {
                    errorDialog.show(activity.getSupportFragmentManager(),
                            "ElrivioDetailActivity");
                }
            }
    }
}
