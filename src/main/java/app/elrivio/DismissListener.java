package app.elrivio;

import android.content.DialogInterface;

/**
 * Clears the OTP fields whenever the dialog is dismissed, however it was closed.
 */
class DismissListener implements DialogInterface.OnDismissListener {
  final SetupCallback2 owner;

  DismissListener(SetupCallback2 callback) {
    owner = callback;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    owner.owner.clearOtpFields();
  }
}
