package com.zalratra.imedicare.activity;

import android.app.ProgressDialog;
import android.view.View;

import com.zalratra.imedicare.utility.MHCEncrypter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "Change Password": once the inputs pass, sends the old and the new password, both encrypted.
 */
class ChangePasswordClickListener implements View.OnClickListener {
    final ChangePasswordActivity activity;

    ChangePasswordClickListener(ChangePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!activity.validateInputs()) {
            return;
        }
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("password", MHCEncrypter.encrypt(activity.oldPasswordEditText.getText().toString()));
            parameters.put("newPassword", MHCEncrypter.encrypt(activity.newPasswordEditText.getText().toString()));
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage("Changing password..");
        dialog.setCanceledOnTouchOutside(false);
        activity.session.changePassword(parameters, new ChangePasswordCallback(this, dialog));
    }
}
