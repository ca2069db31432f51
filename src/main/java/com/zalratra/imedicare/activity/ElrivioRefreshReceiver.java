/*
 * Broadcast receiver that reloads the claim detail of its ElrivioDetailActivity whenever it is
 * delivered, ignoring the intent's contents.
 */
package com.zalratra.imedicare.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ElrivioRefreshReceiver extends BroadcastReceiver {

    final ElrivioDetailActivity activity;

    ElrivioRefreshReceiver(ElrivioDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        activity.loadClaimDetail();
    }
}
