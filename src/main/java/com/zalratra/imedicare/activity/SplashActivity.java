/*
 * Shows the launch_screen layout, then after one second runs a SplashNavigator, built around this
 * activity, through a Handler on the thread that ran onCreate.
 */
package com.zalratra.imedicare.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.zalratra.imedicare.R;

public class SplashActivity extends Activity {

    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.launch_screen);

        handler = new Handler();
        handler.postDelayed(new SplashNavigator(this), 1000);
    }
}
