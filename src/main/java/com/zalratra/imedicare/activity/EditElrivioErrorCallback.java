package com.zalratra.imedicare.activity;

import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.ResultCallback;

/**
 * Handles only the outcome of a request; the success path does nothing.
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
        }
    }
}
