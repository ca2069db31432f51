/*
 * Signs a member in, opens the Settings tab, logs out through the confirmation dialog, then checks
 * three places: the list no longer shows the e-mail, the stored encrypted account is marked logged
 * out with an empty password but keeps its e-mail, and the server refuses the old access token.
 * The server starts once for the class in @BeforeClass. The last part calls loadFamily with the
 * old token until its callback reports an error.
 */
package com.zalratra.imedicare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.widget.ListView;

import com.zalratra.imedicare.activity.MainActivity;
import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.MyAccount;
import com.zalratra.imedicare.model.PreferenceStore;
import com.zalratra.imedicare.model.ProfileCallback;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J25: log out from Settings. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void logoutFromSettingsEndsTheSessionHereAndOnTheServer() throws Exception {
        String first = TestSupport.login("alice@example.com", "Passw0rd1", 4, false).accessToken;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for the token to change means the token captured below is the live one that the
        // logout ends, not the one the replay replaced.
        assertTrue(TestSupport.await(() -> !first.equals(MyAccount.getInstance().accessToken))); // the start's log-in replay
        ((TabLayout) main.findViewById(R.id.sliding_tabs)).getTabAt(4).select();
        // Idling the main looper lets the selected tab build its list before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ListView settings = main.findViewById(R.id.listView_settings);
        assertTrue(TestSupport.shows(settings, "alice@example.com"));
        String token = MyAccount.getInstance().accessToken;

        // Row 8 is taken as the logout row; its child view is passed along with the position.
        settings.performItemClick(settings.getChildAt(8), 8, 8);
        AlertDialog confirm = (AlertDialog) TestSupport.dialogShowing("Are you sure you want to logout?");
        assertNotNull(confirm);
        // Yes confirms; the idle then runs the logout's main-thread work before the checks.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(TestSupport.shows(settings, "alice@example.com"));
        // Read straight from the preference store under the encrypted key, so the check sees what
        // was persisted, not only the in-memory instance.
        MyAccount stored = (MyAccount) PreferenceStore.getInstance(RuntimeEnvironment.getApplication())
                .getTyped("MY_ACCOUNT_ENCRYPTED", MyAccount.class);
        assertFalse(stored.loggedIn);
        assertEquals("", stored.encryptedPassword);
        assertEquals("alice@example.com", stored.email); // kept for the welcome-back screen

        // the server drops the session: its token no longer opens the family
        MyAccount old = new MyAccount();
        old.accessToken = token;
        // One-element arrays let the anonymous callback hand results to the polling lambda, since
        // captured locals must be effectively final.
        ApiResult[] refused = new ApiResult[1];
        boolean[] asking = new boolean[1];
        // A new request goes out only when none is pending; a callback with a null error clears
        // asking without setting refused, so the request is repeated until one returns an error.
        assertTrue(TestSupport.await(() -> {
            if (!asking[0]) {
                asking[0] = true;
                old.loadFamily(null, new ProfileCallback() {
                    @Override
                    public void onResult(Object object, boolean updateRequired, ApiResult error) {
                        refused[0] = error;
                        asking[0] = false;
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
            return refused[0] != null;
        }));
    }
}
