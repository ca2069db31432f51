/*
 * Shows a password prompt that logs in the shared MyAccount. A non-empty password is passed
 * through MHCEncrypter.encrypt and stored on the account. It is then sent to MyAccount.login with
 * the email, program id and dependant flag, and the outcome goes to SetPasswordCallback. An
 * optional errorMessage extra replaces the first instruction, and dependants do not see the second
 * one. The two links lead to ForgotPasswordActivity or to email help.
 */
package com.zalratra.imedicare.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.model.MyAccount;
import com.zalratra.imedicare.utility.EmailIntentFactory;
import com.zalratra.imedicare.utility.MHCEncrypter;

import app.elrivio.MessageDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPasswordActivity extends android.support.v7.app.AppCompatActivity
        implements View.OnClickListener {
    private EditText passwordField;
    private TextView instructionView1;
    private TextView instructionView2;
    private Button submitButton;
    private TextView resetPasswordView;
    private TextView emailHelpView;
    private ProgressDialog progressDialog;
    private MyAccount account;
    /**
     * Read from the intent extra. When it is null, the layout's own first instruction text stays.
     */
    private String errorMessage;
    /**
     * Package-private and set to an empty string in onCreate. Both email-help paths pass it on.
     */
    String enquiry;

    /**
     * Does nothing until showProgress has created the dialog.
     */
    final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Creates the dialog on first use and reuses it afterwards. Touching outside it does not close
     * it.
     */
    final void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Loading..");
        }
        progressDialog.show();
    }

    /**
     * Checks the untrimmed length, unlike SetPasswordEclaimsActivity, so a password made only of
     * spaces passes.
     */
    private boolean validatePassword() {
        // This local shadows the errorMessage field, which stays unchanged.
        String errorMessage;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Oops.. Unable to proceed")
                .setIcon(R.drawable.ic_alert_red)
                .setCancelable(false)
                .setPositiveButton("Okay", null);
        if (passwordField.getText().toString().length() == 0) {
            errorMessage = "Please enter your password.";
        } else {
            return true;
        }
        builder.setMessage(errorMessage).create().show();
        return false;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.emailHelpTextView: {
                // With the required fields, an email chooser is shown. Otherwise the account and
                // the enquiry go to EmailFormActivity as extras.
                if (this.account.hasRequiredFields()) {
                    try {
                        startActivity(Intent.createChooser(EmailIntentFactory.createEmailIntent(this.account, this.enquiry), "Email with:"));
                        return;
                    } catch (ActivityNotFoundException ex) {
                        MessageDialog errorDialog = MessageDialog.newInstance("Mail application is not found. Please install and try again.");
                        if (errorDialog != null) {
                            errorDialog.show(getSupportFragmentManager(),
                                    "SetPasswordActivity");
                        }
                    }
                } else {
                    Intent emailIntent = new Intent(this, EmailFormActivity.class);
                    emailIntent.putExtra("account", this.account);
                    emailIntent.putExtra("enquiry", this.enquiry);
                    startActivity(emailIntent);
                }
                break;
            }
            case R.id.resetPasswordTextView: {
                Intent intent = new Intent(this, ForgotPasswordActivity.class);
                // The shared account object travels as an intent extra to the reset screen.
                intent.putExtra("account", this.account);
                startActivity(intent);
                break;
            }
            case R.id.submitButton: {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                if (validatePassword()) {
                    // The encoded value stays on the shared account whatever the login outcome is.
                    this.account.encryptedPassword = MHCEncrypter.encrypt(this.passwordField.getText().toString());
                    JSONObject jsonObject = new JSONObject();
                    // A JSONException is only printed, and login is still called with the fields
                    // put before the failure.
                    try {
                        jsonObject.put("email", this.account.email);
                        jsonObject.put("programId", this.account.program.id);
                        jsonObject.put("isDependant", this.account.isDependent);
                        jsonObject.put("password", this.account.encryptedPassword);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The outcome is handled by a SetPasswordCallback that holds this activity.
                    this.account.login(jsonObject, new SetPasswordCallback(this));
                    break;
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        setTitle("Set Password");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Null when the launching intent has no such extra.
        this.errorMessage = getIntent().getStringExtra("errorMessage");
        this.enquiry = "";
        // Uses the MyAccount singleton rather than an account passed as an extra.
        this.account = MyAccount.getInstance();
        this.instructionView1 = (TextView) findViewById(R.id.instructionTextView1);
        this.instructionView2 = (TextView) findViewById(R.id.instructionTextView2);
        this.passwordField = (EditText) findViewById(R.id.passwordEditText);
        this.submitButton = (Button) findViewById(R.id.submitButton);
        this.resetPasswordView = (TextView) findViewById(R.id.resetPasswordTextView);
        this.emailHelpView = (TextView) findViewById(R.id.emailHelpTextView);
        this.submitButton.setOnClickListener(this);
        this.resetPasswordView.setOnClickListener(this);
        this.emailHelpView.setOnClickListener(this);
        if (this.errorMessage != null) {
            this.instructionView1.setText(this.errorMessage);
        }
        if (this.account.isDependent) {
            // The second instruction is hidden for dependants and takes no space.
            this.instructionView2.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate closes this screen.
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
}
