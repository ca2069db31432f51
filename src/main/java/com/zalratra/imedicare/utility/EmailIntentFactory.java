/*
 * Builds ACTION_SEND intents whose text lists the account's details followed by the enquiry. The
 * four public methods differ only in the subject line they pass to buildIntent.
 */
package com.zalratra.imedicare.utility;

import android.content.Intent;

import com.zalratra.imedicare.model.MyAccount;

/**
 * E-mail intents to the support mailbox: the subject names the purpose, the text holds the
 * account's details and the enquiry. Callers wrap them in a chooser.
 */
public class EmailIntentFactory {

    private static final String SUPPORT_EMAIL = "support@provider.example";

    public static Intent createEmailIntent(MyAccount account, String enquiry) {
        return buildIntent(account, enquiry, "Enquiry");
    }

    public static Intent createFirstTimeSetupIntent(MyAccount account, String enquiry) {
        return buildIntent(account, enquiry, "Enquiry: First Time Setup");
    }

    public static Intent createEcardSetupIntent(MyAccount account, String enquiry) {
        return buildIntent(account, enquiry, "Enquiry: E-Card Setup");
    }

    public static Intent createGenericIntent(MyAccount account, String enquiry) {
        return buildIntent(account, enquiry, "Enquiry: General");
    }

    private static String text(String value) {
        // Null fields become blank, so the body never shows the word null.
        return value == null ? "" : value;
    }

    private static Intent buildIntent(MyAccount account, String enquiry, String subject) {
        StringBuilder body = new StringBuilder();
        body.append("Name: ").append(text(account.name)).append("\n");
        body.append("NRIC/Passport: ").append(text(account.nric)).append("\n");
        body.append("Membership Type: ").append(account.isDependent ? "Dependant" : "Employee").append("\n");
        // Only a dependant gets the employee NRIC line, which is taken from referenceCode.
        if (account.isDependent) {
            body.append("Employee NRIC/Passport: ").append(text(account.referenceCode)).append("\n");
        }
        body.append("Company: ").append(text(account.company)).append("\n");
        // A missing birth date leaves this field blank; otherwise it is written as day, month and
        // four-digit year.
        body.append("Date of Birth: ").append(account.birthDate == null ? "" : DateUtils.format(account.birthDate, "dd/MM/yyyy")).append("\n");
        body.append("Contact: ").append(text(account.contactNo)).append("\n");
        body.append("Email: ").append(text(account.email)).append("\n");
        body.append("Program: ").append(account.program == null ? "" : text(account.program.name)).append("\n");
        // The enquiry comes after a blank line that follows the details; a null enquiry is left
        // blank.
        body.append("\nEnquiry:\n").append(text(enquiry)).append("\n");

        Intent intent = new Intent(Intent.ACTION_SEND);
        // message/rfc822 steers the chooser toward apps that handle e-mail.
        intent.setType("message/rfc822");
        // EXTRA_EMAIL takes an array of recipients, here only the support mailbox.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{SUPPORT_EMAIL});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body.toString());
        return intent;
    }
}
