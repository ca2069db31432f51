/*
 * Calls MainActivity.updateBadgeCount for every broadcast it receives. The intent is ignored, so
 * only the filter it is registered with decides when the badge reloads.
 */
package com.zalratra.imedicare.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * "reloadBadgeCount": refreshes the unread badge on the first tab.
 */
class MainBadgeCountReceiver extends BroadcastReceiver {
    final MainActivity activity;

    MainBadgeCountReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.activity.updateBadgeCount();
    }
}
