/*
 * Passes each received intent, extras included, to MainActivity.handleLaunchIntent. The receiver
 * keeps no state and does no filtering; the activity and the receiver's registration decide both.
 */
package com.zalratra.imedicare.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * "NOTIFICATION_PROMPT_RELOGIN": hands the broadcast, with its url and OTP-prompt extras, to the
 * activity, which may start the setup screen for it.
 */
class MainReloginReceiver extends BroadcastReceiver {
    final MainActivity activity;

    MainReloginReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.activity.handleLaunchIntent(intent);
    }
}
