/*
 * Covers the "Email help" link of the setup assistant: a registration step the server refuses, the
 * enquiry form it opens with fields carried over from the attempt, and the send intent the form
 * builds. The first test follows the data from the failed username setup into EmailFormActivity
 * and then into the e-mail body. The second starts the form directly with an empty account and
 * enquiry and walks its checks in the order the form reports them, fixing one field after each
 * message.
 */
package com.zalratra.imedicare;

import static com.zalratra.imedicare.RegistrationTest.fillDetails;
import static com.zalratra.imedicare.RegistrationTest.shows;
import static com.zalratra.imedicare.RegistrationTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.zalratra.imedicare.activity.EmailFormActivity;
import com.zalratra.imedicare.activity.SetupAccountActivity;
import com.zalratra.imedicare.model.MyAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J8: "Email help" after a failed step: the enquiry form, then an e-mail with the details. */
@RunWith(RobolectricTestRunner.class)
public class EmailHelpTest {

    @Test
    public void emailsTheEnquiryWithTheAccountDetails() throws Exception {
        SetupAccountActivity a = RegistrationTest.usernameSetup();
        // 01/01/1980 does not match the server's record, so the press yields the date-of-birth
        // error and the help link becomes the next step.
        fillDetails(a, "S9567890P", "01/01/1980", "paul@example.com", "paul@example.com", "98765432");
        a.findViewById(R.id.btNext).performClick();
        assertTrue(shows("The date of birth does not match our records."));
        a.findViewById(R.id.tvEmailHelp).performClick();
        Intent form = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EmailFormActivity.class.getName(), form.getComponent().getClassName());

        // NRIC and program arrive filled in from the intent; name, company and date of birth are
        // left for the member.
        EmailFormActivity f = Robolectric.buildActivity(EmailFormActivity.class, form).setup().get();
        assertEquals("S9567890P", ((EditText) f.findViewById(R.id.nricEditText)).getText().toString());
        assertEquals("MediCare Plan", ((EditText) f.findViewById(R.id.programEditText)).getText().toString());
        text(f, R.id.nameEditText, "Paul Sim");
        text(f, R.id.companyEditText, "Acme Holdings");
        // pickDate takes a 1-based month, so 9 appears as 17/09/1982 in the body below.
        RegistrationTest.pickDate(f, R.id.dateOfBirthEditText, 1982, 9, 17);
        f.findViewById(R.id.nextButton).performClick();

        // The form wraps the send intent in a chooser, so the mail itself is read from the
        // chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"support@provider.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Enquiry: First Time Setup", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // Membership Type is Employee because usernameSetup picks that type; the last line joins
        // the step's name with the server's message from the failed attempt.
        for (String line : new String[]{"Name: Paul Sim", "NRIC/Passport: S9567890P", "Membership Type: Employee",
                "Company: Acme Holdings", "Date of Birth: 17/09/1982", "Contact: 98765432", "Email: paul@example.com",
                "Program: MediCare Plan", "Username Setup : The date of birth does not match our records."}) {
            // Each line must be followed by a newline in the body, so a value found only inside a
            // longer line does not pass; the body is the failure message, showing the whole text
            // when a line is missing.
            assertTrue(body, body.contains(line + "\n"));
        }
        // The form finishes itself once it has handed the e-mail to the chooser.
        assertTrue(f.isFinishing());
    }

    /** The form's checks, a dependant's employee NRIC among them. */
    @Test
    public void enquiryFormRules() throws Exception {
        // A blank MyAccount and an empty enquiry start the form with nothing filled in, so the
        // first press stops at Name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmailFormActivity.class)
                .putExtra("account", new MyAccount()).putExtra("enquiry", "");
        EmailFormActivity f = Robolectric.buildActivity(EmailFormActivity.class, intent).setup().get();
        f.findViewById(R.id.nextButton).performClick();
        assertTrue(shows("Please enter Name."));
        text(f, R.id.nameEditText, "Paul Sim");
        text(f, R.id.nricEditText, "S9567890P");
        ((RadioGroup) f.findViewById(R.id.membershipTypeSegmentedGroup)).check(R.id.dependantRadioButton);
        f.findViewById(R.id.nextButton).performClick();
        assertTrue(shows("Please enter Employee NRIC."));
        text(f, R.id.employeeNricEditText, "S1234567A");
        // Seven digits fail the contact check; the eight-digit 98765432 below passes.
        text(f, R.id.contactEditText, "9876543");
        f.findViewById(R.id.nextButton).performClick();
        assertTrue(shows("Please enter a valid Contact."));
        ((RadioGroup) f.findViewById(R.id.membershipTypeSegmentedGroup)).check(R.id.employeeRadioButton);
        text(f, R.id.contactEditText, "98765432");
        f.findViewById(R.id.nextButton).performClick();
        assertTrue(shows("Please enter Company."));
        text(f, R.id.companyEditText, "Acme Holdings");
        f.findViewById(R.id.nextButton).performClick();
        assertTrue(shows("Please enter Date of Birth."));
    }
}
