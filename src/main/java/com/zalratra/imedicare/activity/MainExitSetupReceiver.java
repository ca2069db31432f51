/*
 * Holds a MainActivity and calls its clearPendingIntent for each broadcast received. Which
 * broadcasts reach it depends only on the filter it is registered with.
 */
package com.zalratra.imedicare.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Any broadcast it receives clears the activity's pending intent. The intent's contents are never
 * read.
 */
class MainExitSetupReceiver extends BroadcastReceiver {
    final MainActivity activity;

    MainExitSetupReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.activity.clearPendingIntent();
    }
}
