/*
 * Reloads the visit details in ElrivioVisitDetailActivity whenever a broadcast this receiver is
 * registered for arrives; the intent's contents are not read.
 */
package com.zalratra.imedicare.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ElrivioVisitReceiver extends BroadcastReceiver {

    final ElrivioVisitDetailActivity activity;

    ElrivioVisitReceiver(ElrivioVisitDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.loadDetails();
    }
}
