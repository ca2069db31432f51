package com.zalratra.imedicare.activity;

import android.content.DialogInterface;

class ClinicDetailCloseListener implements DialogInterface.OnClickListener {
    final ClinicDetailActivity activity;

    ClinicDetailCloseListener(ClinicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
