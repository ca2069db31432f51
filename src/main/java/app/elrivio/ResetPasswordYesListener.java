package app.elrivio;

import android.content.DialogInterface;

import com.flurry.android.FlurryAgent;

/**
 * "Yes" logs an analytics event, then calls requestPasswordReset on the owner.
 */
class ResetPasswordYesListener implements DialogInterface.OnClickListener {

    final SetPasswordFragment owner;

    ResetPasswordYesListener(SetPasswordFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FlurryAgent.logEvent("SetPasswordFragment_ResetPasswordYesAction");
        owner.requestPasswordReset();
    }
}
