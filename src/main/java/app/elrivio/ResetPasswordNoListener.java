/*
 * No button of the reset-password dialog: it logs an analytics event through FlurryAgent, then
 * cancels the dialog without requesting a reset.
 */
package app.elrivio;

import android.content.DialogInterface;

import com.flurry.android.FlurryAgent;

class ResetPasswordNoListener implements DialogInterface.OnClickListener {

    final SetPasswordFragment owner;

    ResetPasswordNoListener(SetPasswordFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FlurryAgent.logEvent("SetPasswordFragment_ResetPasswordNoAction");
        dialog.cancel();
    }
}
