/*
 * Dialog button handler that opens the phone dialer with a fixed number, started from the owning
 * EcardDependantFragment.
 */
package app.elrivio;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class DialPhoneListener
    implements DialogInterface.OnClickListener {

  final EcardDependantFragment owner;

  DialPhoneListener(
      EcardDependantFragment fragment) {
    owner = fragment;
  }

  @Override
  public void onClick(DialogInterface dialog,
      int which) {
    // The dial action only prefills the number; the user places the call.
    Intent intent = new Intent("android.intent.action.DIAL",
        Uri.parse("tel:(65) 6555 0100"));
    owner.startActivity(intent);
  }
}
