/*
 * Retry button of the failed-download dialog: it asks the activity to load its page again, so the
 * user can restart from there.
 */
package com.zalratra.imedicare.activity;

import android.content.DialogInterface;

class BookAppointmentRetryListener implements DialogInterface.OnClickListener {
    final BookAppointmentDownloadReceiver receiver;

    BookAppointmentRetryListener(BookAppointmentDownloadReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        receiver.activity.loadPage();
    }
}
