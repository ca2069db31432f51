/*
 * Saves the MyAccount instance after a successful load; an error result and a cancel both leave it
 * unsaved.
 */
package com.zalratra.imedicare.activity;

import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.MyAccount;
import com.zalratra.imedicare.model.ResultCallback;

class MainLoadCallback implements ResultCallback {
    final MainActivity activity;

    MainLoadCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onResult(Object result, ApiResult error) {
        if (error != null) {
            return;
        }

        MyAccount.getInstance().save();
    }
}
