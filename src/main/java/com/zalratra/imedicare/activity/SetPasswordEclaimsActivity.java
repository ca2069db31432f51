/*
 * Shows the password prompt on the eClaims path. It reuses the activity_set_password layout but
 * sets no instruction texts and reads no errorMessage extra. A password that is non-empty after
 * trimming is passed through MHCEncrypter.encrypt and stored on the MyAccount singleton. The
 * account's email, program id, dependant flag and this value then go to login, which reports to
 * SetPasswordEclaimsCallback. The links lead to ForgotPasswordActivity or email help, and
 * onDestroy dismisses any progress dialog.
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

public class SetPasswordEclaimsActivity extends android.support.v7.app.AppCompatActivity
        implements View.OnClickListener {
    private EditText passwordField;
    private Button submitButton;
    private TextView resetPasswordView;
    private TextView emailHelpView;
    private ProgressDialog progressDialog;
    /**
     * Package-private, unlike the matching field in SetPasswordActivity, so other classes of this
     * package can read the account.
     */
    MyAccount account;
    /**
     * Set to an empty string in onCreate and passed unchanged to both email-help paths.
     */
    String enquiry;

    /**
     * Does nothing until showProgress has created the dialog. It is also called from onDestroy.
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
     * Trims before the check, so "   " is rejected with the same message as an empty field.
     */
    private boolean validatePassword() {
        String errorMessage;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Oops.. Unable to proceed")
                .setIcon(R.drawable.ic_alert_red)
                .setCancelable(false)
                .setPositiveButton("Okay", null);
        if (passwordField.getText().toString().trim().isEmpty()) {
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
                                    "SetPasswordFragment");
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
                intent.putExtra("account", this.account);
                startActivity(intent);
                break;
            }
            case R.id.submitButton: {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                if (validatePassword()) {
                    // The untrimmed text is encoded, so spaces at either end stay part of the
                    // password even though validation trimmed them.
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
                    // The outcome is handled by a SetPasswordEclaimsCallback that holds this
                    // activity.
                    this.account.login(jsonObject, new SetPasswordEclaimsCallback(this));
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
        this.enquiry = "";
        this.account = MyAccount.getInstance();
        this.passwordField = (EditText) findViewById(R.id.passwordEditText);
        this.submitButton = (Button) findViewById(R.id.submitButton);
        this.resetPasswordView = (TextView) findViewById(R.id.resetPasswordTextView);
        this.emailHelpView = (TextView) findViewById(R.id.emailHelpTextView);
        this.submitButton.setOnClickListener(this);
        this.resetPasswordView.setOnClickListener(this);
        this.emailHelpView.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissProgress();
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
}
