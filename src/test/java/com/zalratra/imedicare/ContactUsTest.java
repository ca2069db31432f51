/*
 * Opens the Contact Us screen from a row of the Settings tab and checks its call and e-mail rows.
 * Calling asks first and then starts a dial intent; e-mail sends a chooser around ACTION_SEND
 * whose text holds the member's name. With no account set up, the e-mail row opens
 * EmailFormActivity instead, and with no activity to resolve the dial intent an error dialog
 * appears.
 */
package com.zalratra.imedicare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.ListView;

import com.zalratra.imedicare.activity.ContactUsActivity;
import com.zalratra.imedicare.activity.EmailFormActivity;
import com.zalratra.imedicare.activity.MainActivity;
import com.zalratra.imedicare.model.MyAccount;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactUsTest {

    @After
    public void end() {
        TestSupport.endActivities();
    }

    /** The Settings tab of the member, and the screen one of its rows opens. */
    static Activity openFromSettings(int row, Class<? extends Activity> screen) throws Exception {
        // Each call starts the server and logs in again, so the Settings list belongs to a fresh
        // member.
        TestSupport.startServer();
        TestSupport.login("alice@example.com", "Passw0rd1", 4, false);
        MainActivity main = TestSupport.launch(MainActivity.class, null).get();
        ((TabLayout) main.findViewById(R.id.sliding_tabs)).getTabAt(4).select();
        TestSupport.await(() -> main.findViewById(R.id.listView_settings) != null);
        ListView settings = main.findViewById(R.id.listView_settings);
        // The row index is passed as both position and id to the click.
        settings.performItemClick(null, row, row);
        // The screen is launched with the intent the row started, found by class.
        return TestSupport.launch(screen, TestSupport.nextStarted(screen)).get();
    }

    @Test
    public void callOrEmailUs() throws Exception {
        // Settings row 10 opens ContactUsActivity.
        Activity contact = openFromSettings(10, ContactUsActivity.class);
        ListView rows = contact.findViewById(R.id.listview_contact_us);
        assertTrue(TestSupport.shows(rows, "Call us: (+65) 6000 0000"));

        rows.performItemClick(null, 1, 1);
        ClinicLocatorTest.press(DialogInterface.BUTTON_POSITIVE);
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial URI keeps the parentheses and plus but drops the spaces: "(+65) 6000 0000"
        // becomes "tel:(+65)60000000".
        assertEquals("tel:(+65)60000000", dial.getDataString());

        rows.performItemClick(null, 2, 2);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The started intent is a chooser, and the mail intent is its EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Name: Alice Tan"));

        // A new MyAccount made current has no details, so the e-mail row opens the form with the
        // "Email Generic" purpose.
        new MyAccount().makeCurrent(); // not set up: the e-mail form asks for the details first
        rows.performItemClick(null, 2, 2);
        assertEquals("Email Generic", TestSupport.nextStarted(EmailFormActivity.class).getStringExtra("purpose"));

        // With checkActivities on, starting an intent that nothing resolves throws, and the screen
        // shows its not-found dialog.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no dialer on this device
        rows.performItemClick(null, 1, 1);
        ClinicLocatorTest.press(DialogInterface.BUTTON_POSITIVE);
        assertNotNull(TestSupport.dialogShowing("Phone call application is not found."));
    }
}
