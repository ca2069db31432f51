/*
 * Follows a start from the splash screen to the main tabs for a member whose session is already
 * stored. A log-in through TestSupport makes that session, and server commands switch on a
 * maintenance notice and a newer version. The splash must then wait exactly one second before
 * starting MainActivity. MainActivity shows five tabs and both dialogs, and replaces the session
 * with a new token that is stored again. The finally block sends the server other settings whether
 * or not the assertions pass, so later classes do not see this test's notices.
 */
package com.zalratra.imedicare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;

import com.zalratra.imedicare.activity.MainActivity;
import com.zalratra.imedicare.activity.SetupAccountActivity;
import com.zalratra.imedicare.activity.SplashActivity;
import com.zalratra.imedicare.model.MyAccount;
import com.zalratra.imedicare.model.PreferenceStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** J1: the start, from the launcher to the main tabs, for a member who stayed logged in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void startShowsTabsNoticeAndUpdateAndRenewsTheStoredSession() throws Exception {
        // The first session's token is kept so the renewed session can be told apart from it.
        String token = TestSupport.login("alice@example.com", "Passw0rd1", 4, false).accessToken;
        // Server state is changed for this test only; the finally block below sends other values.
        TestSupport.serverCommand("maintenance -1 1");
        TestSupport.serverCommand("version 1.0.1");
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
            assertTrue(TestSupport.shows(shadowOf(splash).getContentView(), "iMediCare"));
            // After 999 ms nothing has started, and 1 ms more starts MainActivity, which pins the
            // splash delay at exactly 1000 ms of main-looper time.
            ShadowLooper.idleMainLooper(999, TimeUnit.MILLISECONDS);
            assertNull(shadowOf(splash).getNextStartedActivity());
            ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(splash).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(splash.isFinishing());

            // MainActivity is built from the intent the splash sent, so it sees whatever extras
            // the splash passed.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            TabLayout tabs = main.findViewById(R.id.sliding_tabs);
            assertEquals(5, tabs.getTabCount());
            assertEquals("eClaims/Visits", tabs.getTabAt(3).getText().toString());
            // the stored password is replayed (loginAgreement): a new session, stored again
            assertTrue(TestSupport.await(() -> TestSupport.dialogShowing("Scheduled Maintenance") != null
                    && TestSupport.dialogShowing("A newer version of the app is available") != null
                    && !token.equals(MyAccount.getInstance().accessToken)));
            // The stored copy must match the renewed session and still hold the NRIC from the
            // first log-in.
            MyAccount stored = (MyAccount) PreferenceStore.getInstance(RuntimeEnvironment.getApplication())
                    .getTyped("MY_ACCOUNT_ENCRYPTED", MyAccount.class);
            assertTrue(stored.loggedIn);
            assertEquals(MyAccount.getInstance().accessToken, stored.accessToken);
            assertEquals("S1234567A", stored.nric);
            // A member with a stored session must never be sent to the setup assistant.
            assertNull(TestSupport.nextStarted(SetupAccountActivity.class));
        } finally {
            TestSupport.serverCommand("maintenance 7 8");
            TestSupport.serverCommand("version 1.0.0");
        }
    }
}
