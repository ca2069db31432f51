/*
 * Lets a member ask for a password reset, or fall back to emailing for help. Submit checks the
 * email field, builds a JSON body with the email, the account's program id and its dependant flag,
 * and hands it to account.resetPassword with a ForgotPasswordCallback. The help link opens an
 * email chooser directly when account.hasRequiredFields() is true. Otherwise it sends the account
 * and an empty enquiry to EmailFormActivity. showProgress and hideProgress are package-visible and
 * share one progress dialog that is created on first use.
 */
package com.zalratra.imedicare.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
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

import app.elrivio.MessageDialog;

import com.zalratra.imedicare.utility.EmailIntentFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener {

    private Button submitButton;
    private TextView emailHelpText;
    private EditText emailField;
    private MyAccount account;
    private ProgressDialog progressDialog;

    /**
     * Set to an empty string in onCreate and passed as the enquiry text on both email paths.
     */
    String enquiry;

    /**
     * Does nothing if showProgress has never run; the dialog object is kept so it can be shown
     * again.
     */
    final void hideProgress()
    {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * Builds the dialog only once and reuses it on later calls; tapping outside it does not close
     * it.
     */
    final void showProgress()
    {
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(this);
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.setMessage("Retrieving data..");
        }
        this.progressDialog.show();
    }

    /**
     * Only checks that the field is not empty after trimming; the address format is not checked.
     */
    private boolean validateEmail() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Oops.. Unable to proceed").setIcon(R.drawable.ic_alert_red)
                .setCancelable(false).setPositiveButton("Okay", null);

        if (emailField.getText().toString().trim().equals("")) {
            builder.setMessage("Please enter Email.").create().show();
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btSubmit:
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                if (validateEmail()) {
                    JSONObject jobj = new JSONObject();

                    // A JSONException is only printed, and resetPassword still runs with whatever
                    // keys were added before it.
                    try {
                        jobj.put("email", emailField.getText().toString().trim());
                        // The account passed in the Intent must already have its program set.
                        jobj.put("programId", account.program.programId);
                        jobj.put("isDependant", account.isDependent);

                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }

                    account.resetPassword(jobj, new ForgotPasswordCallback(this));

                } break;
            case R.id.tvEmailHelp:
                // The typed email, untrimmed, is stored in account before hasRequiredFields is
                // checked and before either email path runs.
                account.email = emailField.getText().toString();

                if (account.hasRequiredFields()) {
                    try {
                        Intent intent = Intent.createChooser(EmailIntentFactory.createFirstTimeSetupIntent(account, enquiry), "Email with:");
                        startActivity(intent);
                    }

                    catch (ActivityNotFoundException ex) {
                        MessageDialog dialog = MessageDialog.newInstance("Mail application is not found. Please install and try again.");

                        if (dialog != null) {
                            dialog.show(getSupportFragmentManager(), "ForgotPasswordActivity");
                        }
                    }
                }

                else {
                    // No "purpose" extra is sent, so EmailFormActivity falls back to its
                    // first-time setup purpose.
                    Intent intent = new Intent(this, EmailFormActivity.class);
                    intent.putExtra("account", account);
                    intent.putExtra("enquiry", enquiry);
                    startActivity(intent);
                } break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        setTitle("Forgot Password");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();

        account = (MyAccount) intent.getSerializableExtra("account");
        enquiry = "";

        emailField = (EditText) findViewById(R.id.etEmail);
        submitButton = (Button) findViewById(R.id.btSubmit);
        emailHelpText = (TextView) findViewById(R.id.tvEmailHelp);

        submitButton.setOnClickListener(this);
        emailHelpText.setOnClickListener(this);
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
