/*
 * Drives one journey against the local test server: a signed-in session whose encrypted password
 * is blanked, the eClaims tab offering setup, the SetupAccountActivity started from the tap, a
 * wrong and then a right password, and the tab switching to claim records. MainActivity stays
 * alive throughout, so the last checks show that it reacts to the setup finishing in a second
 * activity rather than being rebuilt. The account is blanked and saved before MainActivity is
 * built, so the screen starts from the password-less session.
 */
package com.zalratra.imedicare;

import static com.zalratra.imedicare.RegistrationTest.resumed;
import static com.zalratra.imedicare.RegistrationTest.shows;
import static com.zalratra.imedicare.RegistrationTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.zalratra.imedicare.activity.MainActivity;
import com.zalratra.imedicare.activity.SetupAccountActivity;
import com.zalratra.imedicare.model.MyAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J21: a member signed in without an eClaims password sets it up from the eClaims tab. */
@RunWith(RobolectricTestRunner.class)
public class EclaimsPasswordTest {

    @Test
    public void setsUpEclaimsPasswordFromTheTab() throws Exception {
        TestSupport.startServer();
        MyAccount account = TestSupport.login("alice@example.com", "Passw0rd1", 4, false);
        // An empty string rather than null, so the closing isEmpty check can tell the before and
        // after states apart without a NullPointerException.
        account.encryptedPassword = "";
        account.save(); // the session, without a password

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.sliding_tabs)).getTabAt(3).select();
        // The prompt appears only after the tab's content loads, so the test polls with await; the
        // null check comes first because the view may not be inflated yet.
        assertTrue(TestSupport.await(() -> main.findViewById(R.id.tap_setup_textView) != null
                && main.findViewById(R.id.tap_setup_textView).getVisibility() == View.VISIBLE));
        assertEquals(main.getString(R.string.elrivio_setup_eclaims_message),
                ((TextView) main.findViewById(R.id.elrivio_holder_textView)).getText().toString());
        main.findViewById(R.id.tap_setup_textView).performClick();
        // The intent is only recorded, not launched, so the test builds the setup activity from
        // that same intent itself.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SetupAccountActivity.class.getName(), next.getComponent().getClassName());

        SetupAccountActivity a = Robolectric.buildActivity(SetupAccountActivity.class, next).setup().get();
        assertTrue(TestSupport.await(() -> resumed(a, "SetPasswordFragment")));
        text(a, R.id.etPassword, "Passw0rd2");
        a.findViewById(R.id.btNext).performClick();
        // Passw0rd2 differs from the login password Passw0rd1, so it is rejected and the fragment
        // stays on the password step.
        assertTrue(shows("The password is incorrect."));
        text(a, R.id.etPassword, "Passw0rd1");
        a.findViewById(R.id.btNext).performClick();
        assertTrue(TestSupport.await(() -> resumed(a, "CompleteFragment")));
        assertFalse(MyAccount.getInstance().encryptedPassword.isEmpty());

        // The tab, told by the setup, now shows the claim records.
        assertTrue(TestSupport.await(() -> main.getSupportFragmentManager().findFragmentByTag("ElriVioFragment") != null));
        assertEquals(View.GONE, main.findViewById(R.id.tap_setup_textView).getVisibility());
    }
}
