/*
 * On any dismissal of OtpCallback's error dialog, clears the OTP fields of its VerifyOtpFragment.
 */
package app.elrivio;

import android.content.DialogInterface;

class DismissRetryListener
    implements DialogInterface.OnDismissListener {
  final OtpCallback owner;

  DismissRetryListener(OtpCallback callback) {
    owner = callback;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    owner.owner.clearOtpFields();
  }
}
