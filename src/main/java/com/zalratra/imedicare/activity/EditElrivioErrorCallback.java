package com.zalratra.imedicare.activity;

import app.elrivio.MessageDialog;

import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.ResultCallback;

/**
 * Handles only the outcome of a request: an error shows its message; the success path does nothing.
 */
class EditElrivioErrorCallback implements ResultCallback {
    final EditElrivioActivity activity;

    EditElrivioErrorCallback(EditElrivioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onResult(Object object, ApiResult result) {
        if (result != null) {
            String errorMessage = result.messages.get("Message");
            if (!activity.isFinishing()) {
                MessageDialog.newInstance(errorMessage).show(activity.getSupportFragmentManager(), "EditElrivioActivity");
            }
        }
    }
}
