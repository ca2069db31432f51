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
import com.zalratra.imedicare.utility.RequestManager;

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
        TestSupport.login("alice@example.com", "Passw0rd1", 4, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.sliding_tabs)).getTabAt(4).select();
        assertTrue(TestSupport.await(() -> RequestManager.pendingRequests == 0));
        ListView settings = main.findViewById(R.id.listView_settings);
        assertTrue(TestSupport.shows(settings, "alice@example.com"));
        String token = MyAccount.getInstance().accessToken;

        settings.performItemClick(settings.getChildAt(8), 8, 8);
        AlertDialog confirm = (AlertDialog) TestSupport.dialogShowing("Are you sure you want to logout?");
        assertNotNull(confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TestSupport.await(() -> RequestManager.pendingRequests == 0));

        assertFalse(TestSupport.shows(settings, "alice@example.com"));
        MyAccount stored = (MyAccount) PreferenceStore.getInstance(RuntimeEnvironment.getApplication())
                .getTyped("MY_ACCOUNT_ENCRYPTED", MyAccount.class);
        assertFalse(stored.loggedIn);
        assertEquals("", stored.encryptedPassword);
        assertEquals("alice@example.com", stored.email); // kept for the welcome-back screen

        // the server dropped the session: its token no longer opens the family
        MyAccount old = new MyAccount();
        old.accessToken = token;
        ApiResult[] error = new ApiResult[1];
        old.loadFamily(null, new ProfileCallback() {
            @Override
            public void onResult(Object object, boolean updateRequired, ApiResult result) {
                error[0] = result;
            }

            @Override
            public void onCancel() {
            }
        });
        assertTrue(TestSupport.await(() -> error[0] != null));
    }
}
