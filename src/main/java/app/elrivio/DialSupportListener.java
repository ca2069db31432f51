/*
 * Opens the phone dialer with the support number filled in. ACTION_DIAL lets the user confirm the
 * call and needs no call permission.
 */
package app.elrivio;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class DialSupportListener implements DialogInterface.OnClickListener {

    final ECardFragment owner;

    DialSupportListener(ECardFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+6500000000"));
        owner.startActivity(intent);
    }
}
