/*
 * Handles a dialog button in SetupAccountActivity. It sends two local broadcasts,
 * reloadClinicFragment and reloadEclaimsFragment, to any receivers in the app registered for them,
 * and then finishes the activity.
 */
package com.zalratra.imedicare.activity;

import android.content.DialogInterface;
import android.content.Intent;

class SetupAccountReloadListener implements DialogInterface.OnClickListener {

    final SetupAccountActivity activity;

    SetupAccountReloadListener(SetupAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent("reloadClinicFragment");
        android.support.v4.content.LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

        Intent reloadEclaims = new Intent("reloadEclaimsFragment");
        android.support.v4.content.LocalBroadcastManager.getInstance(activity).sendBroadcast(reloadEclaims);

        activity.finish();
    }
}
