/*
 * Drives the account setup screen end to end under Robolectric, against the server process started
 * once per class. Each test builds SetupAccountActivity, walks it through the terms, the
 * membership type and the credentials with logIn, then uses reaches to wait for a fragment tag
 * that shows where the log-in was routed. Every test first makes a fresh MyAccount current,
 * because the assertions read the MyAccount.getInstance() singleton and the stored preferences,
 * and these outlive a single test. The steps must follow the screen order, with the main looper
 * idled between them so that the next fragment's views exist before they are looked up.
 */
package com.zalratra.imedicare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zalratra.imedicare.activity.MainActivity;
import com.zalratra.imedicare.activity.SetupAccountActivity;
import com.zalratra.imedicare.model.MyAccount;
import com.zalratra.imedicare.model.PreferenceStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J2: the setup assistant and log-in, and how members are routed after it. */
@RunWith(RobolectricTestRunner.class)
public class SetupAssistantTest {

    /**
     * Runs once per class. startServer returns at once when this JVM already has a server, so
     * every test class can call it.
     */
    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    /** Starts the assistant, agrees to the terms, picks the membership type and logs in. */
    private static SetupAccountActivity logIn(Intent start, String email, String password, boolean dependant) {
        // setup() takes the activity through create, start and resume so its views can be found.
        // The later tests pass a null intent for a plain start.
        SetupAccountActivity setup = Robolectric.buildActivity(SetupAccountActivity.class, start).setup().get();
        ((CheckBox) setup.findViewById(R.id.agreementCheckBox)).setChecked(true);
        setup.findViewById(R.id.btSetupNow).performClick();
        // Runs the fragment change queued by the click. Without this, the membership buttons are
        // not yet in the view tree.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // This choice alone decides whether the log-in goes out as a dependant or as an employee.
        setup.findViewById(dependant ? R.id.membership_type_dependent : R.id.membership_type_employee).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) setup.findViewById(R.id.etEmail)).setText(email);
        ((EditText) setup.findViewById(R.id.etPassword)).setText(password);
        // The click only sends the request and the answer arrives later, so callers wait with
        // reaches or TestSupport.await instead of asserting at once.
        setup.findViewById(R.id.btLogin).performClick();
        return setup;
    }

    /**
     * Polls for an attached fragment with the tag for up to the 20 s allowed by TestSupport.await.
     * It returns false on timeout, so an assertTrue fails instead of hanging.
     */
    private static boolean reaches(SetupAccountActivity setup, String tag) {
        return TestSupport.await(() -> setup.getSupportFragmentManager().findFragmentByTag(tag) != null);
    }

    @Test
    public void employeeSetsUpFromTheFirstStart() throws Exception {
        // A new account made current counts as having no session, so MainActivity starts the setup
        // assistant instead of its tabs.
        new MyAccount().makeCurrent(); // no session yet
        Robolectric.buildActivity(MainActivity.class).setup();
        // nextStarted skips other starts, such as permission requests, and returns null if setup
        // was never started.
        Intent start = TestSupport.nextStarted(SetupAccountActivity.class);
        assertNotNull(start);
        SetupAccountActivity setup = logIn(start, "alice@example.com", "Passw0rd1", false);
        assertTrue(reaches(setup, "CompleteFragment"));
        assertEquals("Complete", setup.getTitle().toString());

        MyAccount session = MyAccount.getInstance();
        assertTrue(session.loggedIn);
        assertEquals("Alice Tan", session.name);
        assertEquals(3, session.attributes.size()); // her family, loaded after the log-in
        // The log-in must also persist the session under this key. The stored copy must carry the
        // same token and a non-empty encrypted password.
        MyAccount stored = (MyAccount) PreferenceStore.getInstance(RuntimeEnvironment.getApplication())
                .getTyped("MY_ACCOUNT_ENCRYPTED", MyAccount.class);
        assertTrue(stored.loggedIn);
        assertEquals(session.accessToken, stored.accessToken);
        assertFalse(stored.encryptedPassword.isEmpty());
        // The Done menu item finishes the assistant.
        shadowOf(setup).clickMenuItem(R.id.action_done);
        assertTrue(setup.isFinishing());
    }

    @Test
    public void inputIsCheckedAndTheServersRefusalIsShown() throws Exception {
        new MyAccount().makeCurrent();
        SetupAccountActivity setup = Robolectric.buildActivity(SetupAccountActivity.class).setup().get();
        setup.findViewById(R.id.btSetupNow).performClick();
        // Without the agreement box ticked, the setup button only shows this dialog and does not
        // advance.
        assertNotNull(TestSupport.dialogShowing("Please check that you agree to the Terms of Use."));

        // A username in this NRIC form gets a dialog asking for an e-mail address. The returned
        // activity is reused for the next attempt on the same screen.
        setup = logIn(null, "S1234567A", "Passw0rd1", false);
        assertNotNull(TestSupport.dialogShowing("change your username from NRIC to email"));

        ((EditText) setup.findViewById(R.id.etEmail)).setText("alice@example.com");
        ((EditText) setup.findViewById(R.id.etPassword)).setText("wrong");
        // Waits for the refusal dialog. The title must remain on the verify step, and the session
        // must stay logged out.
        setup.findViewById(R.id.btLogin).performClick();
        assertTrue(TestSupport.await(() -> TestSupport.dialogShowing("Incorrect username or password.") != null));
        assertEquals("Verify Account", setup.getTitle().toString());
        assertFalse(MyAccount.getInstance().loggedIn);
    }

    @Test
    public void membersAreRoutedByKindAndAccountFlags() throws Exception {
        new MyAccount().makeCurrent();
        // a dependant: no family load
        SetupAccountActivity setup = logIn(null, "ben@example.com", "Passw0rd2", true);
        assertTrue(reaches(setup, "CompleteFragment"));
        // A dependant's session carries its own record id and no attributes, because no family
        // load runs for it.
        assertEquals("1002", MyAccount.getInstance().recordId);
        assertTrue(MyAccount.getInstance().attributes.isEmpty());

        // an employee with two member records (HTTP 300 from the family): the records are kept to pick from
        setup = logIn(null, "david@example.com", "Passw0rd3", false);
        assertTrue(reaches(setup, "CompleteFragment"));
        // Both member records end up in claims, so the user can choose between them later.
        assertEquals(2, MyAccount.getInstance().claims.size());

        // log-in disabled
        setup = logIn(null, "evan@example.com", "Passw0rd4", false);
        // A disabled account is routed to a help fragment instead of completion.
        assertTrue(reaches(setup, "AccountDisabledFragment"));
        assertEquals("Need Help?", setup.getTitle().toString());

        // an OTP is asked for: a wrong one is refused with the server's message, the e-mailed one completes
        int sent = TestSupport.serverSaid("OTP for gina@example.com: ");
        SetupAccountActivity otpSetup = logIn(null, "gina@example.com", "Passw0rd5", false);
        assertTrue(reaches(otpSetup, "VerifyOTPFragment"));
        assertTrue(TestSupport.await(() -> TestSupport.serverSaid("OTP for gina@example.com: ") > sent));
        String otp = TestSupport.serverSays("OTP for gina@example.com: ");
        // Builds a code that always differs from the one sent and still has four digits. For
        // example, "0427" gives "0428", and "9999" wraps through 10000 % 10000 to "0000".
        enterOtp(otpSetup, String.format("%04d", (Integer.parseInt(otp) + 1) % 10000));
        assertTrue(TestSupport.await(() -> TestSupport.dialogShowing("The OTP is invalid. Please try again.") != null));
        enterOtp(otpSetup, otp);
        assertTrue(reaches(otpSetup, "CompleteFragment"));
        assertTrue(MyAccount.getInstance().loggedIn);
    }

    /**
     * Puts one character of the code into each of the four boxes and then submits with Next. The
     * code must have at least four characters, or substring throws.
     */
    static void enterOtp(SetupAccountActivity setup, String otp) {
        int[] boxes = {R.id.etOTP1, R.id.etOTP2, R.id.etOTP3, R.id.etOTP4};
        for (int i = 0; i < 4; i++) {
            ((EditText) setup.findViewById(boxes[i])).setText(otp.substring(i, i + 1));
        }
        setup.findViewById(R.id.btNext).performClick();
    }
}
