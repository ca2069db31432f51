/*
 * Covers what MainActivity does when a request meets an expired session, a refused login agreement
 * or an OTP challenge: it starts SetupAccountActivity in the matching mode, and the test builds
 * that screen from the recorded intent and answers it. @BeforeClass starts the server once;
 * @Before clears what earlier tests leave behind, since the broadcast manager is a static
 * singleton and started intents stay queued on the application. prompted() is the shared step that
 * waits for the start and builds the screen.
 */
package com.zalratra.imedicare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;

import com.zalratra.imedicare.activity.MainActivity;
import com.zalratra.imedicare.activity.SetupAccountActivity;
import com.zalratra.imedicare.model.MyAccount;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J5: the session ends or is challenged while the member uses the app. */
@RunWith(RobolectricTestRunner.class)
public class ReloginTest {

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    /**
     * Answers still on their way to earlier tests' screens arrive first; then those screens'
     * receivers (LocalBroadcastManager outlives a test) and the starts they made are dropped.
     */
    @Before
    public void withoutEarlierTests() throws Exception {
        // About two seconds of polling let late answers reach earlier tests' screens before the
        // clean-up, so they cannot post a start after it; await's result is ignored here.
        long end = System.currentTimeMillis() + 2000;
        TestSupport.await(() -> System.currentTimeMillis() > end);
        // Setting mInstance to null by reflection makes the next getInstance build a fresh
        // manager, dropping every receiver earlier screens registered.
        java.lang.reflect.Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Drains the queued setup starts so prompted() sees only those made in this test; the loop
        // ends when none is left.
        while (TestSupport.nextStarted(SetupAccountActivity.class) != null) {
        }
    }

    /** The setup screen MainActivity starts for a relogin or OTP broadcast. */
    private static SetupAccountActivity prompted() {
        Intent[] start = new Intent[1];
        // Assigning inside the condition keeps the intent found by the poll that succeeded.
        TestSupport.await(() -> (start[0] = TestSupport.nextStarted(SetupAccountActivity.class)) != null);
        return Robolectric.buildActivity(SetupAccountActivity.class, start[0]).setup().get();
    }

    @Test
    public void expiredSessionAsksForThePasswordAndGoesOn() throws Exception {
        String first = TestSupport.login("alice@example.com", "Passw0rd1", 4, false).accessToken;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(TestSupport.await(() -> !first.equals(MyAccount.getInstance().accessToken))); // the start's log-in replay
        // The session is expired only after the replay has finished, so the next request carries
        // the expired token.
        TestSupport.serverCommand("expire");
        ((TabLayout) main.findViewById(R.id.sliding_tabs)).getTabAt(2).select(); // the e-card asks with the expired session

        SetupAccountActivity relogin = prompted();
        assertTrue(TestSupport.shows(relogin.getWindow().getDecorView(), "Your session has expired. Please log in again."));
        // Kept so the check below proves the relogin replaced the token.
        String expired = MyAccount.getInstance().accessToken;
        ((EditText) relogin.findViewById(R.id.etPassword)).setText("Passw0rd1");
        relogin.findViewById(R.id.btNext).performClick();
        assertTrue(TestSupport.await(relogin::isFinishing));
        assertNotEquals(expired, MyAccount.getInstance().accessToken);
        assertTrue(MyAccount.getInstance().loggedIn);
    }

    @Test
    public void loginAgreementRefusedShowsAccountDisabled() throws Exception {
        TestSupport.login("evan@example.com", "Passw0rd4", 4, false);
        // The replayed log-in is answered with 403, which the test expects to open the Account
        // Disabled screen with the password field hidden and only a Log Out action.
        Robolectric.buildActivity(MainActivity.class).setup(); // replays the log-in: 403
        SetupAccountActivity disabled = prompted();
        assertEquals("Account Disabled", disabled.getTitle().toString());
        assertEquals(View.GONE, disabled.findViewById(R.id.etPassword).getVisibility());
        assertTrue(TestSupport.shows(disabled.getWindow().getDecorView(), "Log Out"));
    }

    @Test
    public void otpChallengeIsAskedOnTheTabThatMetItAndAnswered() throws Exception {
        TestSupport.login("gina@example.com", "Passw0rd5", 4, false); // a session without the OTP
        int sent = TestSupport.serverSaid("OTP for gina@example.com: ");
        Intent[] challenge = new Intent[1];
        // Registered after the @Before reset, so this receiver sits on the fresh manager and
        // records the prompt broadcast.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                challenge[0] = intent;
            }
        }, new IntentFilter("NOTIFICATION_PROMPT_RELOGIN"));
        org.robolectric.android.controller.ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertTrue(TestSupport.await(() -> challenge[0] != null)); // met by the clinic tab beside home
        assertTrue(challenge[0].getBooleanExtra("isOTPPrompt", false));
        // The broadcast alone starts nothing while home is shown; only selecting tab 2 below opens
        // the prompt.
        assertNull(TestSupport.nextStarted(SetupAccountActivity.class)); // not asked on the home tab
        ((TabLayout) main.findViewById(R.id.sliding_tabs)).getTabAt(2).select();

        SetupAccountActivity otp = prompted();
        assertEquals("Verification", otp.getTitle().toString());
        assertTrue(TestSupport.shows(otp.getWindow().getDecorView(), "Please verify with the OTP sent to your email address."));
        // Waits for an OTP mail beyond the count taken before MainActivity started, so serverSays
        // reads the code for this challenge, not an earlier one.
        assertTrue(TestSupport.await(() -> TestSupport.serverSaid("OTP for gina@example.com: ") > sent));
        SetupAssistantTest.enterOtp(otp, TestSupport.serverSays("OTP for gina@example.com: "));
        assertTrue(TestSupport.await(otp::isFinishing));

        // a resume replays the log-in (loginAgreement); the renewed session stays verified
        String verified = MyAccount.getInstance().accessToken;
        int mailed = TestSupport.serverSaid("OTP for gina@example.com: ");
        // Pause and resume replay the log-in; no new start and an unchanged count of OTP mails
        // show that the renewed session raised no second challenge.
        controller.pause().resume();
        assertTrue(TestSupport.await(() -> !verified.equals(MyAccount.getInstance().accessToken)));
        android.support.v4.app.Fragment card = main.getSupportFragmentManager().findFragmentByTag("eCardFragment");
        // Refresh makes the e-card request again with the renewed token.
        card.getView().findViewById(R.id.ecard_button_refresh).performClick();
        assertTrue(TestSupport.await(() -> ECardTest.html(card) != null && ECardTest.html(card).contains("Gina Koh")));
        assertNull(TestSupport.nextStarted(SetupAccountActivity.class));
        assertEquals(mailed, TestSupport.serverSaid("OTP for gina@example.com: "));
    }
}
