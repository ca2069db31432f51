/*
 * Ignore button of the failed-download dialog: it cancels the dialog, with no reload and no
 * further action taken.
 */
package com.zalratra.imedicare.activity;

import android.content.DialogInterface;

class BookAppointmentRetryCancelListener implements DialogInterface.OnClickListener {
    final BookAppointmentDownloadReceiver receiver;

    BookAppointmentRetryCancelListener(BookAppointmentDownloadReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
