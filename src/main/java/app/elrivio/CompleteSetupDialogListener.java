package app.elrivio;

import android.content.DialogInterface;

class CompleteSetupDialogListener implements DialogInterface.OnClickListener {
    final WelcomeBackCallback callback;

    CompleteSetupDialogListener(WelcomeBackCallback callback) {
        this.callback = callback;
    }

    /**
     * loggedIn is set true right before makeCurrent(), then the change is broadcast and the host
     * finished.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.fragment.account.loggedIn = true;
        callback.fragment.account.makeCurrent();
        callback.fragment.notifyAccountChanged();
        callback.fragment.getActivity().finish();
    }
}
