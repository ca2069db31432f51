package com.zalratra.imedicare.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * "Call" in the confirmation dialog: opens the dialer with the clinic's number.
 */
class CallConfirmListener implements DialogInterface.OnClickListener {
    final ClinicDetailActivity activity;
    final String phoneNumber;

    CallConfirmListener(ClinicDetailActivity activity, String phoneNumber) {
        this.activity = activity;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
    }
}
