package app.elrivio;

import android.content.DialogInterface;

/**
 * Okay on the welcome-back dialog signs the account in, broadcasts the change and finishes.
 */
class WelcomeBackOkayListener
    implements DialogInterface.OnClickListener {

  final OtpCallback owner;

  WelcomeBackOkayListener(OtpCallback callback) {
    owner = callback;
  }

  @Override
  public void onClick(DialogInterface dialog,
      int which) {
    owner.owner.account.loggedIn = true;
    owner.owner.account.makeCurrent();
    owner.owner.sendAccountChangeBroadcast();
    owner.owner.getActivity().finish();
  }
}
