/*
 * Hosts the app's tabbed home screen: a custom view pager linked to a scrollable tab bar whose
 * first tab carries an unread-message badge. On create it either logs in again with stored
 * credentials or opens account setup. It also registers three local broadcast receivers, which
 * onDestroy unregisters. Every resume reloads notices and launch configuration through callbacks
 * that act back on this activity. The static currentPage, updated by onPageSelected, decides in
 * handleLaunchIntent whether an incoming OTP prompt is shown, and pendingIntent blocks a second
 * prompt until clearPendingIntent is called.
 */
package com.zalratra.imedicare.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import adapter.MainPagerAdapter;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.zalratra.imedicare.R;
import com.zalratra.imedicare.model.AppLaunchManager;
import com.zalratra.imedicare.model.MaintenanceNotice;
import com.zalratra.imedicare.model.MessageStore;
import com.zalratra.imedicare.model.MyAccount;
import com.zalratra.imedicare.utility.MHCViewPager;

import java.lang.reflect.Field;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity
        implements ViewPager.OnPageChangeListener {

    /**
     * Non-null once handleLaunchIntent has started a setup screen; while set, every further launch
     * intent is ignored.
     */
    private Intent pendingIntent;
    private MainPagerAdapter pagerAdapter;
    /**
     * Static, so it is shared by every MainActivity instance and outlives any one of them;
     * onBackPressed and getViewPager read it.
     */
    private static MHCViewPager viewPager;
    /**
     * Index of the selected tab. onCreate resets it to 0 and onPageSelected updates it;
     * handleLaunchIntent compares it against pages 1 to 3.
     */
    public static int currentPage;
    private TabLayout tabLayout;
    AlertDialog promptDialog;
    AlertDialog alertDialog;
    /**
     * True between onPause and onResume; while it is true, every OTP prompt is forwarded
     * regardless of the current page.
     */
    private boolean isPaused = false;
    private MyAccount session = MyAccount.getInstance();
    private app.widget.badge.BadgeView badgeView;
    /**
     * Static, and set to false in onCreate; nothing in this class sets it to true.
     */
    public static Boolean isAppInitialized;
    /**
     * True from onDestroy until the next onCreate; being static, it can be read without an
     * instance.
     */
    public static boolean isActivityDestroyed;
    /**
     * Each receiver holds this activity and is registered in onCreate under its own action name.
     */
    private BroadcastReceiver badgeCountReceiver = new MainBadgeCountReceiver(this);
    private BroadcastReceiver reloginReceiver = new MainReloginReceiver(this);
    private BroadcastReceiver exitSetupReceiver = new MainExitSetupReceiver(this);

    /**
     * Finds the running, unpaused activity by reflection on the framework's internal
     * ActivityThread. It reads the private mActivities map and returns the activity of the first
     * record whose paused field is false. It returns null when the map is null, when no record is
     * unpaused, or when any reflective step throws.
     */
    public static Activity getCurrentActivity() {
        try {
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map activities = (Map) activitiesField.get(activityThread);
            if (activities == null) {
                return null;
            }
            // With more than one unpaused record, the map's iteration order decides which activity
            // is returned.
            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if(!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity) activityField.get(activityRecord);
                }
            }
        } catch (Exception e) {
            Log.e("MainActivity", "Cannot get current activity.");
        }
        return null;
    }

    /**
     * Returns true only when Google Play services report SUCCESS. A user-resolvable problem shows
     * the library's error dialog; any other problem finishes this activity. Both failure cases
     * return false.
     */
    private boolean checkPlayServices() {
        final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i("MainActivity", "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Resets pendingIntent so that handleLaunchIntent accepts the next launch intent.
     */
    final void clearPendingIntent() {
        this.pendingIntent = null;
    }

    private void loadLaunchConfig() {
        MyAccount userSession = MyAccount.getInstance();
        // The result goes to AppLaunchCallback, which holds this activity.
        AppLaunchManager.loadLaunchConfig(userSession, null, new AppLaunchCallback(this));
    }

    private void loadNotifications() {

        // Notices are handled by MaintenanceAlertCallback, which holds this activity.
        MaintenanceNotice.loadNotifications(null, new MaintenanceAlertCallback(this));
    }

    private void readStoredRecordId() {

        MyAccount userSession = MyAccount.getInstance();
        String recordId = "";
        if (!userSession.recordId.equals("")) {
            recordId = userSession.recordId;
        }
    }

    /**
     * Shows the unread count from MessageStore on the first tab's badge, or hides the badge at
     * zero. For example, 3 unread shows "3", and 0 hides a visible badge. Before onCreate creates
     * the badge, the call does nothing.
     */
    final void updateBadgeCount() {

        int unread = MessageStore.getInstance().countUnread();

        if (badgeView != null) {
            if (unread > 0) {
                badgeView.setText(String.valueOf(unread));
                badgeView.show();
            } else {
                if (badgeView.isShown()) {
                    badgeView.hide();
                }
            }
        }
    }

    /**
     * Builds the saved email, program id, dependant flag and stored encrypted password into a JSON
     * body and logs in with it; MainLoadCallback receives the result. A JSONException is only
     * printed, so the request still goes out with whichever keys were added before it.
     */
    private void loginWithSavedCredentials() {

        MyAccount userSession = MyAccount.getInstance();
        JSONObject parameters = new JSONObject();

        try {
            parameters.put("email", userSession.email);
            parameters.put("programId", userSession.program.id);
            parameters.put("isDependant", userSession.isDependent);
            parameters.put("password", userSession.encryptedPassword);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        userSession.loginAgreement(parameters, new MainLoadCallback(this));
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public void onBackPressed() {

        // This local reads the pager itself rather than the static currentPage. Any tab other than
        // the first goes back to tab 0 with animation, and only on tab 0 does back leave the
        // activity.
        int currentPage = viewPager.getCurrentItem();
        if (currentPage > 0) {
            viewPager.setCurrentItem(0, true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Required by OnPageChangeListener; only page selection is acted on here.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("MainActivity", "onCreate");

        setContentView(R.layout.activity_main);

        readStoredRecordId();
        // The return value is ignored. On an unsupported device finish has already been requested,
        // but the rest of onCreate still runs.
        checkPlayServices();

        // A logged-in session re-authenticates in the background. Otherwise setup is opened on top
        // of this activity, and newAccount is cleared and saved at once.
        if (session.loggedIn) {
            loginWithSavedCredentials();
        } else {
            Intent intent =
                    new Intent(MainActivity.this, SetupAccountActivity.class);
            startActivity(intent);
            session.newAccount = false;
            session.save();
        }

        // A static field written through this; it is reset on every create.
        this.isAppInitialized = false;

        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), this);

        // The layout's viewpager view must be an MHCViewPager, or the cast throws.
        viewPager = (MHCViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPagingEnabled(false);
        viewPager.addOnPageChangeListener(this);

        tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // setupWithViewPager creates the tabs from the adapter, so the tab lookup below must come
        // after it.
        tabLayout.setupWithViewPager(viewPager);

        // Child 0 of the TabLayout is taken as its tab strip, and child 0 of that as the first
        // tab, which gets the badge. This depends on TabLayout's internal view layout.
        ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
        View tab = tabStrip.getChildAt(0);
        badgeView = new app.widget.badge.BadgeView(this, tab);
        badgeView.setBadgeBackgroundColor(Color.parseColor("red"));
        updateBadgeCount();

        // Reset because the static value survives from any earlier instance.
        currentPage = 0;

        LocalBroadcastManager.getInstance(this).registerReceiver(badgeCountReceiver, new IntentFilter("reloadBadgeCount"));
        LocalBroadcastManager.getInstance(this).registerReceiver(reloginReceiver, new IntentFilter("NOTIFICATION_PROMPT_RELOGIN"));
        LocalBroadcastManager.getInstance(this).registerReceiver(exitSetupReceiver, new IntentFilter("NOTIFICATION_EXIT_SETUP"));
        this.isActivityDestroyed = false;
    }

    @Override
    protected void onDestroy() {

        // The flag is raised before the superclass teardown, and the receivers are removed after
        // it.
        this.isActivityDestroyed = true;
        super.onDestroy();
        Log.d("MainActivity", "onDestroy");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(badgeCountReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(reloginReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(exitSetupReceiver);
    }

    @Override
    public void onPageSelected(int position) {

        Log.d("MainActivity", "onPageSelected: "+position);
        // Keeps the static currentPage in step with the pager for handleLaunchIntent.
        currentPage = position;
    }

    @Override
    protected void onPause() {

        super.onPause();
        Log.d("MainActivity", "onPause");
        // Any open alert or prompt dialog is dismissed on pause; the fields keep their references.
        this.isPaused = true;
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        if (promptDialog != null) {
            promptDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        Log.d("MainActivity", "onResume");
        this.isPaused = false;
        // Notifications and the launch configuration are reloaded on every resume, not only on
        // the first create.
        loadNotifications();
        loadLaunchConfig();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Starts SetupAccountActivity with all the extras of a launch intent, unless one is already
     * pending. A non-OTP intent, or any intent while paused, is always forwarded. An OTP prompt
     * while visible is forwarded only when its url belongs to the current tab. For example, page 2
     * with a url containing /benefits shows it, but page 2 with /clinics does not.
     */
    void handleLaunchIntent(Intent intent) {

        if (this.pendingIntent == null) {

            boolean isPrompt = intent.getBooleanExtra("isOTPPrompt", false);

            boolean showPrompt = true;

            // while visible, an OTP prompt is only shown when it refers to the current page
            if (isPrompt && !isPaused) {

                showPrompt = false;
                String url = intent.getStringExtra("url");
                if (currentPage == 1 && url.contains("/clinics")) {
                    showPrompt = true;
                }
                if (currentPage == 2 && url.contains("/benefits")) {
                    showPrompt = true;
                }
                // Page 3 accepts any of three url fragments; page 0 accepts none, so a visible OTP
                // prompt there is never shown.
                if (currentPage == 3 &&
                    (url.contains("/eclaims") || url.contains("/visitHistory") || url.contains("/benefitBalance"))) {
                    showPrompt = true;
                }
            }

            if (showPrompt) {

                // The intent is stored before it is started, so later calls return early until
                // clearPendingIntent runs.
                this.pendingIntent = new Intent(this, SetupAccountActivity.class);
                this.pendingIntent.putExtras(intent.getExtras());
                startActivity(this.pendingIntent);
            }
        }
    }
}
