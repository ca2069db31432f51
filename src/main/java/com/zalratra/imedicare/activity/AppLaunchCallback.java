package com.zalratra.imedicare.activity;

import android.app.AlertDialog;

import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.ResultCallback;

/**
 * Result of the launch configuration: when this version is older than the one it names, asks the
 * member to update. Errors leave the screen as it is.
 */
class AppLaunchCallback implements ResultCallback {
    final MainActivity activity;

    AppLaunchCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onResult(Object result, ApiResult error) {
        if (error != null || !Boolean.TRUE.equals(result) || activity.isFinishing()) {
            return;
        }
        if (activity.alertDialog != null && activity.alertDialog.isShowing()) {
            return;
        }
        activity.alertDialog = new AlertDialog.Builder(activity)
                .setTitle("Update available")
                .setMessage("A newer version of the app is available. Please update to continue using all features.")
                .setPositiveButton("Okay", null)
                .show();
    }
}
