/*
 * Checks the way back for a saved member: after a login and a local session end, launching
 * MainActivity starts SetupAccountActivity, which asks only for the password. A first, too long
 * password brings an error dialog that is dismissed before the right one is tried. Success shows
 * "Setup is complete." while the member is still logged out. Only pressing that dialog's positive
 * button logs in, gives a non-empty access token and finishes the screen.
 */
package com.zalratra.imedicare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.zalratra.imedicare.activity.MainActivity;
import com.zalratra.imedicare.activity.SetupAccountActivity;
import com.zalratra.imedicare.model.MyAccount;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J4: a member who logged out comes back with the saved account and only the password. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeBackTest {

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void savedMemberComesBackWithThePassword() throws Exception {
        TestSupport.login("alice@example.com", "Passw0rd1", 4, false);
        MyAccount.getInstance().handleSessionEnd();

        Robolectric.buildActivity(MainActivity.class).setup();
        // The intent MainActivity started is captured and replayed into a built
        // SetupAccountActivity.
        Intent start = TestSupport.nextStarted(SetupAccountActivity.class);
        SetupAccountActivity setup = Robolectric.buildActivity(SetupAccountActivity.class, start).setup().get();
        assertEquals("Welcome back!", setup.getTitle().toString());
        // a password too long to encrypt gets the server's answer, as a wrong one does
        ((EditText) setup.findViewById(R.id.passwordEditText)).setText("Passw0rd1".repeat(30));
        setup.findViewById(R.id.btVerify).performClick();
        assertTrue(TestSupport.await(() -> TestSupport.dialogShowing("Please provide password.") != null));
        // The error dialog is dismissed so that the next dialogShowing lookup does not find it
        // still open.
        TestSupport.dialogShowing("Please provide password.").dismiss();
        ((EditText) setup.findViewById(R.id.passwordEditText)).setText("Passw0rd1");
        setup.findViewById(R.id.btVerify).performClick();
        assertTrue(TestSupport.await(() -> TestSupport.dialogShowing("Setup is complete.") != null));
        assertFalse(MyAccount.getInstance().loggedIn);

        ((AlertDialog) TestSupport.dialogShowing("Setup is complete.")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the button click before the login flags
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(setup.isFinishing());
        assertTrue(MyAccount.getInstance().loggedIn);
        assertFalse(MyAccount.getInstance().accessToken.isEmpty());
    }
}
