package com.zalratra.imedicare.activity;

import android.content.DialogInterface;

class ClinicDetailCancelListener implements DialogInterface.OnClickListener {
    final ClinicDetailActivity activity;

    ClinicDetailCancelListener(ClinicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
