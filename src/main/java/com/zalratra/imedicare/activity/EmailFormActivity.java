/*
 * Collects a member's details, checks them, and hands them to an email app chosen through a system
 * chooser. onCreate reads a MyAccount, an enquiry and a purpose string from the launching Intent,
 * fills the fields, and registers this activity as click, focus and checked-change listener. The
 * membership control switches between employee and dependant modes, which changes the company hint
 * and which fields are required. On Next, submitForm validates, writes the fields back into the
 * account, picks an EmailIntentFactory intent by purpose, and finishes. The date field opens a
 * spinner date picker whose listener is given this activity.
 */
package com.zalratra.imedicare.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.model.MyAccount;
import com.zalratra.imedicare.model.Program;
import com.zalratra.imedicare.model.ProgramCollection;

import app.elrivio.MessageDialog;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import com.zalratra.imedicare.utility.DateUtils;
import com.zalratra.imedicare.utility.EmailIntentFactory;
import com.zalratra.imedicare.utility.SpinnerDatePickerDialog;

/**
 * An {@link android.app.Activity} class that is to display Email Form.
 */
public class EmailFormActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, View.OnFocusChangeListener {

    private EditText nameField;
    private EditText nricField;
    private EditText employeeNricField;
    private EditText contactField;
    private EditText companyField;
    /**
     * Unlike its private neighbours this field is package-visible, as is calendar; the date
     * listener built in showDatePicker receives this activity.
     */
    EditText dateOfBirthField;
    private EditText enquiryField;
    private EditText programField;

    /**
     * Taken from the "account" Intent extra. submitForm writes the form back into it, and copies
     * only the company to the MyAccount singleton, and only when the singleton's company is blank.
     */
    private MyAccount account;
    private String enquiry;
    /**
     * Chooses the email template in submitForm. It defaults to "Email First Time Setup" when the
     * extra is missing. With "Email Rating" none of the three email branches match, so submitForm
     * only sets RESULT_OK and finishes.
     */
    private String purpose;
    private Button nextButton;
    private LinearLayout employeeNricLayout;
    private LinearLayout enquiryLayout;
    private TextView requiredCompanyText;

    private SegmentedGroup membershipGroup;

    /**
     * Gives the date picker its starting year, month and day; onCreate sets it to the current
     * date.
     */
    Calendar calendar;

    /**
     * Runs the checks in a fixed order and stops at the first failure, showing one non-cancelable
     * alert for it. Employee NRIC is required only in dependant mode and company only in employee
     * mode.
     */
    private boolean validateForm() {
        // One builder holds the shared title, icon and Okay button; each failing check sets only
        // its own message before showing.
        AlertDialog.Builder builder = new AlertDialog.Builder(EmailFormActivity.this);
        builder.setTitle("Oops.. Unable to proceed").setIcon(R.drawable.ic_alert_red)
                .setCancelable(false).setPositiveButton("Okay", null);

        if (nameField.getText().toString().trim().equals("")) {
            builder.setMessage("Please enter Name.").create().show();
            return false;
        }

        if (nricField.getText().toString().trim().equals("")) {
            builder.setMessage("Please enter NRIC.").create().show();
            return false;
        }

        if (membershipGroup.getCheckedRadioButtonId() == R.id.dependantRadioButton &&
                employeeNricField.getText().toString().trim().equals("")) {
            builder.setMessage("Please enter Employee NRIC.").create().show();
            return false;
        }

        if (contactField.getText().toString().trim().equals("")) {
            builder.setMessage("Please enter Contact.").create().show();
            return false;
        }

        // Counts characters after trimming, so spaces inside the number count. "1234 567" has 8
        // and passes; "1234567" has 7 and fails.
        if (contactField.getText().toString().trim().length() < 8) {
            builder.setMessage("Please enter a valid Contact.").create().show();
            return false;
        }

        if (membershipGroup.getCheckedRadioButtonId() == R.id.employeeRadioButton &&
                companyField.getText().toString().trim().equals("")) {
            builder.setMessage("Please enter Company.").create().show();
            return false;
        }

        // Only emptiness is checked here; the text is parsed as dd/MM/yyyy later, in submitForm.
        if (dateOfBirthField.getText().toString().trim().equals("")) {
            builder.setMessage("Please enter Date of Birth.").create().show();
            return false;
        }

        return true;
    }

    /**
     * Reacts only to the membership control. Dependant mode shows the Employee NRIC row, hides the
     * company required marker and relabels company as the employee's. Employee mode reverses all
     * three.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int radioId) {
        int groupId = radioGroup.getId();

        if (groupId == R.id.membershipTypeSegmentedGroup) {

            Map<String, String> params = new HashMap<>();

            if (radioId == R.id.dependantRadioButton) {
                params.put("MemberType", "Dependant");
                employeeNricLayout.setVisibility(View.VISIBLE);
                requiredCompanyText.setVisibility(View.GONE);
                companyField.setHint("Employee's Company");

            } else {
                params.put("MemberType", "Employee");
                employeeNricLayout.setVisibility(View.GONE);
                requiredCompanyText.setVisibility(View.VISIBLE);
                companyField.setHint("Company");
            }

        }
    }

    /**
     * Only the date field and the Next button register this listener in onCreate, so no other IDs
     * arrive here.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dateOfBirthEditText:
                showDatePicker(view);
                break;
            case R.id.nextButton:
                submitForm(view);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_form);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        calendar = Calendar.getInstance();

        Intent intent = getIntent();
        // The "account" extra must be present, since account is dereferenced below without a null
        // check.
        account =  (MyAccount) intent.getSerializableExtra("account");
        enquiry = intent.getStringExtra("enquiry");
        purpose = intent.getStringExtra("purpose");

        // A missing purpose means first-time setup. Of the purposes, only "Email Rating" changes
        // the title.
        if (purpose == null) {
            purpose = "Email First Time Setup";
        }

        else if (purpose.equals("Email Rating")) {
            setTitle("Rate Clinic");
        }

        membershipGroup = (SegmentedGroup) findViewById(R.id.membershipTypeSegmentedGroup);
        nameField = (EditText) findViewById(R.id.nameEditText);
        nricField = (EditText) findViewById(R.id.nricEditText);
        employeeNricField = (EditText) findViewById(R.id.employeeNricEditText);
        contactField = (EditText) findViewById(R.id.contactEditText);
        companyField = (EditText) findViewById(R.id.companyEditText);
        dateOfBirthField = (EditText) findViewById(R.id.dateOfBirthEditText);
        enquiryField = (EditText) findViewById(R.id.enquiryEditText);
        programField = (EditText) findViewById(R.id.programEditText);
        requiredCompanyText = (TextView) findViewById(R.id.requiredCompanyTextView);
        nextButton = (Button) findViewById(R.id.nextButton);
        employeeNricLayout = (LinearLayout) findViewById(R.id.employeeNricLinearLayout);
        enquiryLayout = (LinearLayout) findViewById(R.id.enquiryLinearLayout);

        // The picker opens on focus as well as on click. Gaining focus covers the first tap on the
        // field, and click covers later taps while it already has focus.
        dateOfBirthField.setOnFocusChangeListener(this);
        dateOfBirthField.setOnClickListener(this);
        membershipGroup.setOnCheckedChangeListener(this);
        nextButton.setOnClickListener(this);

        // The listener is already attached, so this call may also run onCheckedChanged. The
        // isDependent block below sets the company hint and marker directly in either case.
        membershipGroup.check(account.isDependent ? R.id.dependantRadioButton : R.id.employeeRadioButton);
        nameField.setText(account.name);
        nricField.setText(account.nric);
        // referenceCode fills the Employee NRIC field; submitForm writes it back only in dependant
        // mode.
        employeeNricField.setText(account.referenceCode);

        // Use the program with id 4, if present, for this form
        ProgramCollection.getInstance();
        // ProgramCollection.getInstance() is called before the static programs list is read. If no
        // program has id 4, account.program keeps the value it arrived with.
        for (Program program : ProgramCollection.programs) {
            if (program.programId == 4) {
                account.program = program;
                break;
            }
        }

        if (account.program != null) {
            programField.setText(account.program.name);
        }

        contactField.setText(account.contactNo);

        if (account.isDependent) {
            requiredCompanyText.setVisibility(View.GONE);
            companyField.setHint("Employee's Company");
        }
        else {
            requiredCompanyText.setVisibility(View.VISIBLE);
            companyField.setHint("Company");
        }

        companyField.setText(account.company);
        // A null birth date leaves the field empty, which validateForm then rejects. Otherwise it
        // is shown as dd/MM/yyyy, the pattern submitForm parses.
        dateOfBirthField.setText(account.birthDate == null ? "" : DateUtils.format(account.birthDate, "dd/MM/yyyy"));

        // In the rating flow the enquiry box is hidden and never filled, so submitForm reads an
        // empty enquiry.
        if (purpose.equals("Email Rating")) {
            enquiryLayout.setVisibility(View.GONE);
        }
        else {
            enquiryField.setText(enquiry);
        }
    }

    /**
     * The picker opens only when the date field gains focus, not when it loses it.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        int id = view.getId();

        switch (id) {
            case R.id.dateOfBirthEditText:
                if (hasFocus) {
                    showDatePicker(view);
                } break;
        }
    }

    /**
     * The action-bar Up button just finishes this activity and returns to the screen that started
     * it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Hides the keyboard first, so the alert or the chooser is not shown behind it. Nothing
     * changes unless validateForm passes.
     */
    private void submitForm(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        if (validateForm()) {
            // Anything other than the employee button counts as dependant, including no selection,
            // for which getCheckedRadioButtonId returns -1.
            account.isDependent = membershipGroup.getCheckedRadioButtonId() != R.id.employeeRadioButton;
            account.name = nameField.getText().toString().trim();
            account.nric = nricField.getText().toString().trim();
            account.contactNo = contactField.getText().toString().trim();
            account.company = companyField.getText().toString().trim();
            // Parsed with the same dd/MM/yyyy pattern used to display it in onCreate.
            account.birthDate = DateUtils.parseNoonDate(dateOfBirthField.getText().toString(), "dd/MM/yyyy");
            // Unlike the other fields, the enquiry is read without trimming.
            enquiry = enquiryField.getText().toString();

            // For an employee, the existing referenceCode is left unchanged.
            if (account.isDependent) {
                account.referenceCode = employeeNricField.getText().toString().trim();
            }
            // The singleton's company is filled only when it is null or empty, so an existing
            // company is never overwritten.
            MyAccount primaryAccount = MyAccount.getInstance();
            if (primaryAccount.company == null || primaryAccount.company.equals("")) {
                primaryAccount.company = account.company;
            }

            // Each branch wraps its intent in a chooser titled "Email with:". If startActivity
            // finds no handler, its ActivityNotFoundException becomes a message dialog.
            try {

                if (purpose.equals("Email First Time Setup")) {
                    Intent intent = Intent.createChooser(EmailIntentFactory.createFirstTimeSetupIntent(account, enquiry), "Email with:");
                    startActivity(intent);
                }

                else if (purpose.equals("Email Ecard Setup")) {
                    Intent intent = Intent.createChooser(EmailIntentFactory.createEcardSetupIntent(account, enquiry), "Email with:");
                    startActivity(intent);
                }

                else if (purpose.equals("Email Generic")) {
                    Intent intent = Intent.createChooser(EmailIntentFactory.createGenericIntent(account, enquiry), "Email with:");
                    startActivity(intent);
                }

            } catch (ActivityNotFoundException ex) {
                MessageDialog dialog = MessageDialog.newInstance("Mail application is not found. Please install and try again.");

                if (dialog != null) {
                    dialog.show(getSupportFragmentManager(), "EmailFormActivity");
                }
            }

            // Only the rating flow reports RESULT_OK; the other flows finish with the default
            // result, RESULT_CANCELED.
            if (purpose.equals("Email Rating")) {
                setResult(RESULT_OK);
            }
            finish();
        }
    }

    /**
     * Hides the keyboard the field would raise, then shows a spinner-style picker in a Holo light
     * dialog theme, starting from calendar's date.
     */
    private void showDatePicker(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

        Context context = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog);
        DatePickerDialog dialog = new SpinnerDatePickerDialog(context, new EmailFormDateListener(this),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // setMinDate needs API 11. The earliest date the user can pick is 1 January 1900, 00:00:00
        // local time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Calendar min = Calendar.getInstance();
            min.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
            dialog.getDatePicker().setMinDate(min.getTimeInMillis());
        }

        dialog.show();
    }
}
