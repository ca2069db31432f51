/*
 * Dialog button handler that opens the phone dialer with a fixed number already filled in, and
 * shows a message dialog when no app on the device can handle the dial intent.
 */
package com.zalratra.imedicare.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.elrivio.MessageDialog;

class DialPhoneClickListener implements DialogInterface.OnClickListener {

    final ContactUsActivity activity;

    DialPhoneClickListener(ContactUsActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // ACTION_DIAL only fills in the dialer and places no call itself, so the user still has to
        // confirm.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:(+65)60000000"));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MessageDialog fragment =
                    MessageDialog.newInstance("Phone call application is not found. Please install and try again.");

            // When the dialog factory returns null, the failure is silent and nothing is shown.
            if (fragment != null) {
                fragment.show(activity.getSupportFragmentManager(), "ContactUsActivity");
            }
        }
    }
}
