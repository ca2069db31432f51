package app.elrivio;

import android.content.DialogInterface;

/**
 * Okay on the welcome dialog logs the account out, broadcasts the change and finishes.
 */
class LogoutClickListener
    implements DialogInterface.OnClickListener {

  final OtpCallback owner;

  LogoutClickListener(OtpCallback callback) {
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
