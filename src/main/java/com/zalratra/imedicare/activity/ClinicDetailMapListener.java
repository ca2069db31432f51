package com.zalratra.imedicare.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * "Okay" in the map dialog: opens the clinic's position (labelled with its name) in a maps app.
 */
class ClinicDetailMapListener implements DialogInterface.OnClickListener {
    final ClinicDetailActivity activity;

    ClinicDetailMapListener(ClinicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String position = activity.clinic.getLatitude() + "," + activity.clinic.getLongitude();
        Uri uri = Uri.parse("geo:" + position + "?q=" + position + "(" + Uri.encode(activity.clinic.getName()) + ")");
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
