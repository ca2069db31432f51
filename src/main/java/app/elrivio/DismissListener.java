package app.elrivio;

import android.content.DialogInterface;

/**
 * Clears the OTP fields whenever the dialog is dismissed, however it was closed.
 */
class DismissListener implements DialogInterface.OnDismissListener {
  final FirstTimeOtpCallback owner;

  DismissListener(FirstTimeOtpCallback callback) {
    owner = callback;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    owner.owner.clearOtpFields();
  }
}
