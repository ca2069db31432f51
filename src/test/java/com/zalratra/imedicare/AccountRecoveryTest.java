/*
 * Robolectric tests that drive the account recovery screens against the test server. Most tests
 * reach a screen through a link on the verify-account step of registration, fill fields with the
 * RegistrationTest helpers, tap submit and check the dialog text. The open helper checks which
 * activity a link started and builds it from that same intent. eclaimsSetup instead logs in,
 * blanks the stored password and starts the setup screen directly. Password resets are followed up
 * by reading the new password the server reports and using it.
 */
package com.zalratra.imedicare;

import static com.zalratra.imedicare.RegistrationTest.okay;
import static com.zalratra.imedicare.RegistrationTest.resumed;
import static com.zalratra.imedicare.RegistrationTest.shows;
import static com.zalratra.imedicare.RegistrationTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;

import com.zalratra.imedicare.activity.ForgotPasswordActivity;
import com.zalratra.imedicare.activity.RetrieveUserIDActivity;
import com.zalratra.imedicare.activity.SetupAccountActivity;
import com.zalratra.imedicare.model.MyAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J6 forgotten user ID, J7 password reset by e-mail and by NRIC, and their error paths. */
@RunWith(RobolectricTestRunner.class)
public class AccountRecoveryTest {

    @Test
    public void forgottenUserId() throws Exception {
        RetrieveUserIDActivity r = open(RetrieveUserIDActivity.class, R.id.tvForgotUserID);
        // Waits until the contact-code spinner has entries before filling the form, because it
        // gets them only some time after the screen is set up.
        assertTrue(TestSupport.await(() -> ((Spinner) r.findViewById(R.id.contactCode_spinner)).getCount() > 0));
        RegistrationTest.pickDate(r, R.id.etDateOfBirth, 1985, 3, 15);
        text(r, R.id.etContactNo, "91234567");
        r.findViewById(R.id.btSubmit).performClick();
        assertTrue(shows("Your Username is alice@example.com"));
        // Dismissing the result dialog is what ends the screen; the finishing check comes after
        // it.
        okay();
        assertTrue(r.isFinishing());
    }

    @Test
    public void passwordResetByEmail() throws Exception {
        ForgotPasswordActivity f = open(ForgotPasswordActivity.class, R.id.tvForgotPassword);
        text(f, R.id.etEmail, "noah@example.com");
        f.findViewById(R.id.btSubmit).performClick();
        assertTrue(shows("An e-mail to reset your password has been sent to noah@example.com"));
        okay();
        assertTrue(f.isFinishing());
        // Reads the value the test server reports after this prefix, i.e. the password it sent to
        // this address.
        String sent = TestSupport.serverSays("New password for noah@example.com: ");
        // Each login uses a fresh MyAccount, so neither depends on the session state the recovery
        // screen left behind.
        assertNull(TestSupport.logIn(new MyAccount(), "noah@example.com", sent));
        assertNotNull(TestSupport.logIn(new MyAccount(), "noah@example.com", "Passw0rd13"));
    }

    /** From the "Set Password" screen of the eClaims setup: reset, then go on with the new one. */
    @Test
    public void passwordResetByNric() throws Exception {
        SetupAccountActivity a = eclaimsSetup("olivia@example.com", "Passw0rd14");
        a.findViewById(R.id.tvResetPassword).performClick();
        assertTrue(shows("Are you sure you want to reset your password?"));
        okay();
        assertTrue(shows("A new password has been sent to your email (olivia@example.com)."));
        okay();
        // The password the server sent is typed straight into the set-password field, showing the
        // reset value is accepted.
        text(a, R.id.etPassword, TestSupport.serverSays("New password for olivia@example.com: "));
        a.findViewById(R.id.btNext).performClick();
        assertTrue(TestSupport.await(() -> resumed(a, "CompleteFragment")));
        assertTrue(MyAccount.getInstance().loggedIn);
        // eclaimsSetup had blanked the stored password, so a non-empty one shows the setup stored
        // the new one.
        assertTrue(!MyAccount.getInstance().encryptedPassword.isEmpty());
    }

    @Test
    public void recoveryRules() throws Exception {
        RetrieveUserIDActivity r = open(RetrieveUserIDActivity.class, R.id.tvForgotUserID);
        TestSupport.await(() -> ((Spinner) r.findViewById(R.id.contactCode_spinner)).getCount() > 0);
        // The date is typed into the field rather than picked, as these checks only need it
        // filled.
        text(r, R.id.etDateOfBirth, "15/03/1985");
        // Seven digits is rejected by validation with its own message, unlike the eight-digit
        // number below.
        text(r, R.id.etContactNo, "9123456");
        r.findViewById(R.id.btSubmit).performClick();
        assertTrue(shows("Please enter a valid Contact No."));
        // Eight digits that differ only in the last digit from the number used in forgottenUserId,
        // so validation passes but no account matches.
        text(r, R.id.etContactNo, "91234568");
        r.findViewById(R.id.btSubmit).performClick();
        assertTrue(shows("No account matches these details."));

        // Each open builds a new verify-account screen, so this part does not depend on the screen
        // above.
        ForgotPasswordActivity f = open(ForgotPasswordActivity.class, R.id.tvForgotPassword);
        // Submits with the e-mail field still empty.
        f.findViewById(R.id.btSubmit).performClick();
        assertTrue(shows("Please enter Email."));
        text(f, R.id.etEmail, "nobody@example.com");
        f.findViewById(R.id.btSubmit).performClick();
        assertTrue(shows("No account matches these details."));

    }

    /** Taps the link on "Verify Account" and opens the screen it starts. */
    static <T extends Activity> T open(Class<T> screen, int link) throws Exception {
        SetupAccountActivity a = RegistrationTest.verifyAccount();
        a.findViewById(link).performClick();
        // Takes the intent the link started from Robolectric's record. Building the activity from
        // that intent keeps its extras, and the class check fails the test if the link led
        // elsewhere.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * A member signed in without a stored eClaims password opens the eClaims setup (the intent of
     * the eClaims tab's "tap to set up"); it stops at "Set Password".
     */
    static SetupAccountActivity eclaimsSetup(String email, String password) throws Exception {
        TestSupport.startServer();
        MyAccount account = TestSupport.login(email, password, 4, false);
        account.encryptedPassword = "";
        // Saving here replaces the stored session, so the setup screen sees a signed-in member
        // with an empty password.
        account.save(); // the session, without a password
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetupAccountActivity.class)
                .putExtra("Setup from eClaims", true);
        SetupAccountActivity a = Robolectric.buildActivity(SetupAccountActivity.class, intent).setup().get();
        // The set-password fragment appears asynchronously, so the helper waits for it before
        // returning.
        assertTrue(TestSupport.await(() -> resumed(a, "SetPasswordFragment")));
        return a;
    }
}
