/*
 * Runs the sign-up flow of the setup assistant against the local server and holds the helpers the
 * other test classes import: reaching the register form, filling it, entering the four-digit OTP,
 * picking a date, and waiting for fragments or alert messages. Both tests travel Verify Account,
 * the register form, VerifyOTPFragment, FirstTimeSetupFragment and CompleteFragment, one on the
 * happy path and one stopping at each rule. The static screen controller is set by verifyAccount
 * and used by the countdown check, so verifyAccount has to run first in a test.
 */
package com.zalratra.imedicare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalratra.imedicare.activity.SetupAccountActivity;
import com.zalratra.imedicare.model.MyAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** J3: register (NRIC → e-mail), verify the e-mail with the OTP, set the password; its rules. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    @Test
    public void registersVerifiesEmailAndSetsPassword() throws Exception {
        SetupAccountActivity a = usernameSetup();
        // The date is left empty here and set through the picker, which checks that the picker
        // writes dd/MM/yyyy into the field.
        fillDetails(a, "S9012345K", "", "kelly@example.com", "kelly@example.com", "98765432");
        // Month 8 becomes updateDate(1988, 7, 8) in pickDate, as picker months count from zero,
        // and shows as 08/08/1988.
        pickDate(a, R.id.etDateOfBirth, 1988, 8, 8);
        assertEquals("08/08/1988", ((EditText) a.findViewById(R.id.etDateOfBirth)).getText().toString());
        a.findViewById(R.id.btNext).performClick();
        assertTrue(TestSupport.await(() -> resumed(a, "VerifyOTPFragment")));
        // leaving the screen during the resend countdown and coming back: it counts on
        TextView timer = a.findViewById(R.id.tvSMSTimer);
        assertTrue(TestSupport.await(() -> timer.getVisibility() == View.VISIBLE));
        // The 50 ms sleep lets real time pass while the screen is paused; after resume the text
        // must move on from its paused value, so a countdown that stopped with the pause fails
        // here.
        screen.pause();
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        String left = timer.getText().toString();
        screen.resume();
        assertTrue(left, TestSupport.await(() -> !timer.getText().toString().equals(left)));

        // The code is read from what the server reported for this address, so no fixed OTP is
        // assumed.
        enterOtp(a, TestSupport.serverSays("OTP for kelly@example.com: "));
        assertTrue(TestSupport.await(() -> resumed(a, "FirstTimeSetupFragment")));
        assertEquals("Password Setup", a.getTitle().toString());

        text(a, R.id.etPassword, "Kelly2024x");
        text(a, R.id.etReenterPassword, "Kelly2024x");
        a.findViewById(R.id.btNext).performClick();
        assertTrue(TestSupport.await(() -> resumed(a, "CompleteFragment")));
        assertEquals("Complete", a.getTitle().toString());
        assertTrue(MyAccount.getInstance().loggedIn);
        assertEquals("kelly@example.com", MyAccount.getInstance().email);
        // A null result from logIn is taken as success, showing that the server stored the new
        // password.
        assertNull(TestSupport.logIn(new MyAccount(), "kelly@example.com", "Kelly2024x"));
    }

    /** The form's checks, the server's 409 answers, a wrong OTP and the password rules. */
    @Test
    public void registrationRules() throws Exception {
        SetupAccountActivity a = usernameSetup();
        // With every field empty, the first message is about NRIC.
        a.findViewById(R.id.btNext).performClick();
        assertTrue(shows("Please enter NRIC / Passport."));
        // The confirmation address differs only in .org against .com.
        fillDetails(a, "S9567890P", "17/09/1982", "paul@example.com", "paul@example.org", "98765432");
        a.findViewById(R.id.btNext).performClick();
        assertTrue(shows("Your email addresses do not match. Please enter them again."));
        // Nine digits in the contact number are rejected.
        fillDetails(a, "S9567890P", "17/09/1982", "paul@example.com", "paul@example.com", "987654321");
        a.findViewById(R.id.btNext).performClick();
        assertTrue(shows("Please enter a valid Contact No."));

        // This address is already registered, so the server's 409 answer shows as an alert.
        fillDetails(a, "S9567890P", "17/09/1982", "alice@example.com", "alice@example.com", "98765432");
        a.findViewById(R.id.btNext).performClick();
        assertTrue(shows("This email address is already in use."));

        fillDetails(a, "S9567890P", "17/09/1982", "paul@example.com", "paul@example.com", "98765432");
        a.findViewById(R.id.btNext).performClick();
        assertTrue(TestSupport.await(() -> resumed(a, "VerifyOTPFragment")));
        String otp = TestSupport.serverSays("OTP for paul@example.com: ");
        // A wrong code is made from the real one: 1111 when the real one is 0000, otherwise 0000,
        // so the guess never equals the real code.
        enterOtp(a, otp.equals("0000") ? "1111" : "0000");
        assertTrue(shows("The OTP is invalid. Please try again."));
        enterOtp(a, otp);
        assertTrue(TestSupport.await(() -> resumed(a, "FirstTimeSetupFragment")));

        // All lower case fails the upper-case rule; the next step changes only etPassword, so the
        // two entries then differ.
        text(a, R.id.etPassword, "paulsim123");
        text(a, R.id.etReenterPassword, "paulsim123");
        a.findViewById(R.id.btNext).performClick();
        assertTrue(shows("Please ensure your password contains at least 8 characters, 1 upper-case letter and 1 digit."));
        text(a, R.id.etPassword, "PaulSim123");
        a.findViewById(R.id.btNext).performClick();
        assertTrue(shows("Your passwords do not match. Please enter them again."));
    }

    /** The setup assistant from a fresh install, through the terms and "Employee" to "Register". */
    static SetupAccountActivity usernameSetup() throws Exception {
        // After Register the test waits until the contact-code spinner has entries, so callers can
        // fill in details once the codes have loaded.
        SetupAccountActivity a = verifyAccount();
        a.findViewById(R.id.btRegister).performClick();
        assertTrue(TestSupport.await(() -> a.findViewById(R.id.contactCode_spinner) != null
                && ((Spinner) a.findViewById(R.id.contactCode_spinner)).getCount() > 0));
        return a;
    }

    /**
     * Holds the controller of the setup activity most recently built by verifyAccount, so tests
     * can pause and resume that screen.
     */
    static ActivityController<SetupAccountActivity> screen;

    /** The setup assistant's "Verify Account" screen, reached as a new member reaches it. */
    static SetupAccountActivity verifyAccount() throws Exception {
        TestSupport.startServer();
        // A new empty account made current stands for a fresh install.
        new MyAccount().makeCurrent(); // nothing stored yet
        screen = Robolectric.buildActivity(SetupAccountActivity.class).setup();
        SetupAccountActivity a = screen.get();
        ((CheckBox) a.findViewById(R.id.agreementCheckBox)).setChecked(true);
        // The agreement box is ticked before Setup Now; the awaits then wait for each next
        // screen's views, and their results are not asserted.
        a.findViewById(R.id.btSetupNow).performClick();
        TestSupport.await(() -> a.findViewById(R.id.membership_type_employee) != null);
        a.findViewById(R.id.membership_type_employee).performClick();
        TestSupport.await(() -> a.findViewById(R.id.btRegister) != null);
        return a;
    }

    /**
     * All five fields are set on every call, so a retry replaces earlier values; an empty dob
     * clears the date field.
     */
    static void fillDetails(Activity a, String nric, String dob, String email, String again, String contact) {
        text(a, R.id.etNRIC, nric);
        text(a, R.id.etDateOfBirth, dob);
        text(a, R.id.etEmail, email);
        text(a, R.id.etReenterEmail, again);
        text(a, R.id.etContactNo, contact);
    }

    /**
     * Puts one character in each box, in order, then presses Next; otp needs at least four
     * characters or substring throws.
     */
    static void enterOtp(Activity a, String otp) {
        int[] boxes = {R.id.etOTP1, R.id.etOTP2, R.id.etOTP3, R.id.etOTP4};
        for (int i = 0; i < 4; i++) {
            text(a, boxes[i], otp.substring(i, i + 1));
        }
        a.findViewById(R.id.btNext).performClick();
    }

    /** Taps the date field and sets the date in the picker it opens. */
    static void pickDate(Activity a, int field, int year, int month, int day) {
        a.findViewById(field).performClick();
        // The most recent dialog is taken to be the picker the tap opened; the cast fails if it is
        // anything else.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the date-set handling, so the field's text is in place when the method
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void text(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /**
     * A tagged fragment counts only once it is resumed, so one that is added but not yet, or no
     * longer, in the foreground does not.
     */
    static boolean resumed(AppCompatActivity a, String tag) {
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
        return f != null && f.isResumed();
    }

    /** The message of the latest alert while it shows. */
    static String alertText() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Null when there is no alert or the latest is closed, so shows never matches the message
        // of a dialog already dismissed.
        return d == null || !d.isShowing() ? null : String.valueOf(shadowOf(d).getMessage());
    }

    /** Waits until the latest alert shows the message (e.g. the server's answer). */
    static boolean shows(String message) {
        // On a timeout the last alert is printed, so a failed assertion shows what appeared
        // instead.
        boolean found = TestSupport.await(() -> message.equals(alertText()));
        if (!found) {
            System.out.println("last alert: " + alertText());
        }
        return found;
    }

    /** Presses the positive button ("Okay", "Yes") of the latest alert. */
    static void okay() {
        // Idling lets the button's handling and what follows it, such as another dialog or a
        // finish, run before the caller checks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
