/*
 * Lets the user recover a username. The user gives a date of birth, a country calling code and a
 * contact number, and submitting sends these to MyAccount.retrieveUsername along with the
 * account's program id and dependant flag. Country codes come from the CountryCodeManager cache,
 * or from loadCountries when the cache is empty. The email-help link opens an email chooser, or
 * EmailFormActivity when the account lacks required fields. showProgress, dismissProgress and
 * selectDefaultCountry are package-private, so other classes of this package can drive the shared
 * dialog and spinner.
 */
package com.zalratra.imedicare.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.model.Country;
import com.zalratra.imedicare.model.CountryCodeManager;
import com.zalratra.imedicare.model.MyAccount;
import com.zalratra.imedicare.utility.EmailIntentFactory;
import com.zalratra.imedicare.utility.SpinnerDatePickerDialog;

import adapter.TextItemAdapter;
import app.elrivio.MessageDialog;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class RetrieveUserIDActivity extends android.support.v7.app.AppCompatActivity
        implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Set to the current time in onCreate. showDatePicker reads it for the picker's starting year,
     * month and day.
     */
    Calendar calendar;
    EditText dobField;
    Spinner countryCodeSpinner;
    /**
     * Backs the spinner adapter, so list indexes equal spinner positions. onClick depends on this
     * when it reads getCallingCodes at the selected position.
     */
    public ArrayList<Country> countryCodes = new ArrayList<Country>();
    TextItemAdapter countryAdapter;
    private Button submitButton;
    private EditText contactNoField;
    private ProgressDialog progressDialog;
    private MyAccount account;
    private TextView emailHelpView;
    /**
     * selectDefaultCountry compares each Country name to this value, ignoring case.
     */
    private String defaultCountry = "Singapore";
    /**
     * Set to an empty string in onCreate and passed unchanged to both email-help paths.
     */
    String enquiry;

    private void fetchCountryCodes() {
        // The loaded countries are delivered to a RetrieveUserIdListCallback built around this
        // activity.
        account.loadCountries(new RetrieveUserIdListCallback(this));
    }

    final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Scans in order and stops at the first name that matches defaultCountry, ignoring case. If
     * nothing matches, or the list is still empty, the spinner's selection is not touched. For
     * example, if the default name is at index 1 in upper case, position 1 is selected.
     */
    final void selectDefaultCountry() {
        int i = 0;
        while (i < countryCodes.size()) {
            if (countryCodes.get(i).getName().equalsIgnoreCase(defaultCountry)) {
                countryCodeSpinner.setSelection(i);
                break;
            }
            i++;
        }
    }

    /**
     * Creates the dialog on first use and reuses it afterwards, so repeated calls show the same
     * dialog. Touching outside it does not close it.
     */
    final void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Retrieving data..");
        }
        progressDialog.show();
    }

    /**
     * Runs the checks in order and reports only the first failure: an empty date of birth, then an
     * empty contact number, then a trimmed contact number shorter than 8 characters. For example,
     * "1234 567" trims to 8 characters and passes, while "1234567" fails. When every check passes
     * it returns true without showing a dialog.
     */
    private boolean validateInputs() {
        String errorMessage;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Oops.. Unable to proceed")
                .setIcon(R.drawable.ic_alert_red)
                .setCancelable(false)
                .setPositiveButton("Okay", null);
        if (dobField.getText().toString().trim().equals("")) {
            errorMessage = "Please enter Date of Birth.";
        } else if (contactNoField.getText().toString().trim().equals("")) {
            errorMessage = "Please enter Contact No.";
        } else if (contactNoField.getText().toString().trim().length() < 8) {
            errorMessage = "Please enter a valid Contact No.";
        } else {
            return true;
        }
        builder.setMessage(errorMessage).create().show();
        return false;
    }

    @Override
    public void onClick(View view) {
        // One listener serves the submit button, the date field and the email-help link,
        // dispatched by view id.
        int id = view.getId();
        switch (id) {
            case R.id.btSubmit: {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                if (validateInputs()) {
                    // The contact number is sent trimmed, but the date of birth goes as the
                    // field's raw text. A JSONException is only printed, and retrieveUsername is
                    // still called with whatever fields were put before the failure.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("dob", dobField.getText().toString());
                        jsonObject.put("contactNo", contactNoField.getText().toString().trim());
                        // The calling code comes from the Country at the spinner's selected
                        // position, which relies on countryCodes matching the adapter's order.
                        jsonObject.put("countryCode",
                                countryCodes.get(countryCodeSpinner.getSelectedItemPosition()).getCallingCodes());
                        jsonObject.put("programId", this.account.program.id);
                        jsonObject.put("isDependant", this.account.isDependent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The outcome is delivered to a RetrieveUserIdCallback that holds this
                    // activity.
                    account.retrieveUsername(jsonObject, new RetrieveUserIdCallback(this));
                    return;
                } else {
                    return;
                }
            }
            case R.id.etDateOfBirth: {
                showDatePicker(view);
                break;
            }
            case R.id.tvEmailHelp: {
                // Copies the on-screen calling code and contact number into the account before
                // hasRequiredFields and either email path use it. Unlike on submit, the contact
                // number is copied here untrimmed.
                account.countryCode = countryCodes.get(countryCodeSpinner.getSelectedItemPosition()).getCallingCodes();
                account.contactNo = contactNoField.getText().toString();
                if (account.hasRequiredFields()) {
                    try {
                        startActivity(Intent.createChooser(EmailIntentFactory.createEmailIntent(this.account, this.enquiry), "Email with:"));
                        return;
                    } catch (ActivityNotFoundException ex) {
                        MessageDialog errorDialog = MessageDialog.newInstance("Mail application is not found. Please install and try again.");
                        if (errorDialog != null) {
                            errorDialog.show(getSupportFragmentManager(),
                                    "RetrieveUserIDActivity");
                        }
                    }
                } else {
                    // Without the required fields, the account and the enquiry are handed to
                    // EmailFormActivity as extras.
                    Intent emailIntent = new Intent(this, EmailFormActivity.class);
                    emailIntent.putExtra("account", this.account);
                    emailIntent.putExtra("enquiry", this.enquiry);
                    startActivity(emailIntent);
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve_user_id);
        setTitle("Forgot Username");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.calendar = Calendar.getInstance();
        // The account arrives as a serializable extra from the launching intent, not from the
        // MyAccount singleton.
        this.account = (MyAccount) getIntent().getSerializableExtra("account");
        this.enquiry = "";
        this.contactNoField = (EditText) findViewById(R.id.etContactNo);
        this.dobField = (EditText) findViewById(R.id.etDateOfBirth);
        this.countryCodeSpinner = (Spinner) findViewById(R.id.contactCode_spinner);
        this.submitButton = (Button) findViewById(R.id.btSubmit);
        this.emailHelpView = (TextView) findViewById(R.id.tvEmailHelp);
        this.dobField.setOnFocusChangeListener(this);
        this.dobField.setOnClickListener(this);
        this.submitButton.setOnClickListener(this);
        this.emailHelpView.setOnClickListener(this);
        // When the cache is empty a fetch starts, and the adapter below is built over the empty
        // list that countryCodes held at declaration.
        if (CountryCodeManager.getInstance().getCountryCodes().size() == 0) {
            fetchCountryCodes();
        } else {
            // Raw cast: the manager's collection must be an ArrayList at run time, or a
            // ClassCastException is thrown.
            this.countryCodes = (ArrayList) CountryCodeManager.getInstance().getCountryCodes();
        }
        this.countryAdapter = new TextItemAdapter(this, android.R.layout.simple_dropdown_item_1line, this.countryCodes);
        this.countryCodeSpinner.setAdapter(this.countryAdapter);
        this.countryCodeSpinner.setOnItemSelectedListener(new SpinnerItemSelectedListener(this));
        // Runs right after the adapter is attached. With a cached list the default is selected at
        // once; with an empty list nothing is selected here.
        selectDefaultCountry();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.etDateOfBirth) {
            if (hasFocus) {
                showDatePicker(v);
            }
        }
    }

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
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Hides the keyboard, then shows a SpinnerDatePickerDialog in a Holo light dialog theme. The
     * chosen date goes to a DateSetListener built around this activity.
     */
    private void showDatePicker(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        final ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this,
                android.R.style.Theme_Holo_Light_Dialog);
        // The picker opens at the date captured in onCreate, with a zero-based month.
        DatePickerDialog dialog = new SpinnerDatePickerDialog(contextThemeWrapper, new DateSetListener(this),
                this.calendar.get(Calendar.YEAR), this.calendar.get(Calendar.MONTH), this.calendar.get(Calendar.DAY_OF_MONTH));
        // setMinDate needs API 11. The earliest selectable date is 1 January 1900.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Calendar c = Calendar.getInstance();
            // This call zeroes hours, minutes and seconds, but the milliseconds keep the value
            // they had from getInstance.
            c.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
            dialog.getDatePicker().setMinDate(c.getTimeInMillis());
        }
        dialog.show();
    }
}
