/*
 * Runnable that opens MainActivity and finishes SplashActivity, so pressing back on the main
 * screen doesn't return to the splash.
 */
package com.zalratra.imedicare.activity;

import android.content.Intent;

class SplashNavigator implements Runnable {

    final SplashActivity activity;

    SplashNavigator(SplashActivity activity) {
        this.activity = activity;
    }


    @Override
    public void run() {
        Intent mainIntent = new Intent(activity, MainActivity.class);
        activity.startActivity(mainIntent);
        activity.finish();
    }
}
