/*
 * Exercises the Settings tab of a signed-in member: reading personal details from the list,
 * changing the password and the e-mail through their own activities, and the checks those screens
 * make on the device together with the server's answers. settings() logs in, builds MainActivity
 * and selects tab 4; open() taps a row and builds the activity it started from the recorded
 * intent. Rows are addressed by index: 3 to 6 hold values, 6 opens the e-mail change and 7 the
 * password change.
 */
package com.zalratra.imedicare;

import static com.zalratra.imedicare.RegistrationTest.okay;
import static com.zalratra.imedicare.RegistrationTest.shows;
import static com.zalratra.imedicare.RegistrationTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalratra.imedicare.activity.ChangeEmailActivity;
import com.zalratra.imedicare.activity.ChangePasswordActivity;
import com.zalratra.imedicare.activity.MainActivity;
import com.zalratra.imedicare.model.MyAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J22 personal details, J23 change password, J24 change e-mail, from the Settings tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void showsPersonalDetails() throws Exception {
        ListView list = settings("liam@example.com", "Passw0rd11");
        // Values are read through the adapter, so the rows need not be drawn on screen.
        assertEquals("4", value(list, 3));
        assertEquals("Employee", value(list, 4));
        assertEquals("(65) 91112222", value(list, 5));
        assertEquals("liam@example.com", value(list, 6));
    }

    @Test
    public void changesPassword() throws Exception {
        ChangePasswordActivity c = open(settings("quinn@example.com", "Passw0rd15"), 7, ChangePasswordActivity.class);
        text(c, R.id.etOldPassword, "Passw0rd15");
        text(c, R.id.etNewPassword, "Quinn2024x");
        text(c, R.id.etReenterPassword, "Quinn2024x");
        c.findViewById(R.id.btChangePassword).performClick();
        assertTrue(shows("Your password has been successfully changed."));
        okay();
        assertTrue(c.isFinishing());
        // The local account must now hold the new password, and a fresh log-in with it must pass
        // on the server.
        assertEquals("Quinn2024x", MyAccount.getInstance().getPassword());
        assertNull(TestSupport.logIn(new MyAccount(), "quinn@example.com", "Quinn2024x"));
    }

    @Test
    public void changesEmail() throws Exception {
        ListView list = settings("mia@example.com", "Passw0rd12");
        ChangeEmailActivity c = open(list, 6, ChangeEmailActivity.class);
        text(c, R.id.emailEditText, "mia.ho@example.com");
        c.findViewById(R.id.changeEmailButton).performClick();
        // The change asks for confirmation first; okay presses Yes, after which the server's
        // success message is awaited.
        assertTrue(shows("Are you sure you want to change your email?"));
        okay();
        assertTrue(shows("Your email has been successfully changed."));
        okay();
        assertTrue(c.isFinishing());
        assertEquals("mia.ho@example.com", MyAccount.getInstance().email);
        assertNull(TestSupport.logIn(new MyAccount(), "mia.ho@example.com", "Passw0rd12"));
    }

    /** Password rules and e-mail format on the device; the server's 401 and 409 answers. */
    @Test
    public void passwordAndEmailRules() throws Exception {
        ListView list = settings("liam@example.com", "Passw0rd11");
        ChangePasswordActivity p = open(list, 7, ChangePasswordActivity.class);
        p.findViewById(R.id.btChangePassword).performClick();
        assertTrue(shows("Please enter old password."));
        text(p, R.id.etOldPassword, "Passw0rd11");
        // passw0rd11 lacks an upper-case letter, so the complexity rule is met first; the same
        // value in upper case then meets the same-as-old rule.
        text(p, R.id.etNewPassword, "passw0rd11");
        text(p, R.id.etReenterPassword, "passw0rd11");
        p.findViewById(R.id.btChangePassword).performClick();
        assertTrue(shows("Please ensure your password contains at least 8 characters, 1 upper-case letter and 1 digit."));
        text(p, R.id.etNewPassword, "Passw0rd11");
        p.findViewById(R.id.btChangePassword).performClick();
        assertTrue(shows("New password is the same with old password. Please re-enter new password."));
        // Liam2024x no longer matches the re-entered passw0rd11, giving the mismatch message.
        text(p, R.id.etNewPassword, "Liam2024x");
        p.findViewById(R.id.btChangePassword).performClick();
        assertTrue(shows("Passwords do not match. Please re-enter passwords."));
        // Only now do both new fields match, so the request reaches the server, which refuses the
        // wrong old password with 401.
        text(p, R.id.etOldPassword, "Passw0rd99");
        text(p, R.id.etReenterPassword, "Liam2024x");
        p.findViewById(R.id.btChangePassword).performClick();
        assertTrue(shows("The current password is incorrect."));

        ChangeEmailActivity e = open(list, 6, ChangeEmailActivity.class);
        // Pressing with the field as it opened gives the different-email message; a single space
        // is then treated as empty.
        e.findViewById(R.id.changeEmailButton).performClick();
        assertTrue(shows("Please provide a different email."));
        text(e, R.id.emailEditText, " ");
        e.findViewById(R.id.changeEmailButton).performClick();
        assertTrue(shows("Please enter email."));
        // liam@example has no domain ending after the host, so the format check rejects it.
        text(e, R.id.emailEditText, "liam@example");
        e.findViewById(R.id.changeEmailButton).performClick();
        assertTrue(shows("Your email is invalid. Please enter again."));
        text(e, R.id.emailEditText, "alice@example.com");
        e.findViewById(R.id.changeEmailButton).performClick();
        // okay answers the confirmation; the server's 409 follows and the local e-mail is left
        // unchanged.
        okay();
        assertTrue(shows("This email address is already in use."));
        assertEquals("liam@example.com", MyAccount.getInstance().email);
    }

    /** The Settings tab of a member signed in through the app's own request. */
    static ListView settings(String email, String password) throws Exception {
        TestSupport.startServer();
        // The log-in happens before MainActivity is built, so the tab opens for a signed-in
        // member.
        TestSupport.login(email, password, 4, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.sliding_tabs)).getTabAt(4).select();
        assertTrue(TestSupport.await(() -> main.findViewById(R.id.listView_settings) != null));
        return main.findViewById(R.id.listView_settings);
    }

    static String value(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.listView_settings_value)).getText().toString();
    }

    /** Taps the row and opens the screen it starts. */
    static <T extends Activity> T open(ListView list, int row, Class<T> screen) {
        // The recorded intent is checked to name the expected screen before that screen is built
        // from it.
        list.performItemClick(null, row, row);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }
}
