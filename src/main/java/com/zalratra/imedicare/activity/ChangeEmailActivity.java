/*
 * Lets the signed-in user replace the account email held by the MyAccount session. onCreate fills
 * the field with the current email and routes the button to onClick. onClick runs validateEmail
 * and, only when that passes, asks for confirmation through ChangeEmailConfirmListener.
 * updateEmail packs the trimmed input into a map and hands it to session.updateEmail, together
 * with a ChangeEmailCallback that holds this activity and a non-cancelable progress dialog.
 */
package com.zalratra.imedicare.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.model.MyAccount;
import com.zalratra.imedicare.utility.EmailValidator;

import java.util.HashMap;

public class ChangeEmailActivity extends AppCompatActivity implements View.OnClickListener {

    private MyAccount session;
    private Button changeEmailButton;
    private EditText emailEditText;

    /**
     * Sends only the trimmed email, under the key "e". The dialog is built here and passed to
     * ChangeEmailCallback rather than kept in a field.
     */
    final void updateEmail() {

        HashMap<String, String> profileMap = new HashMap<>();

        profileMap.put("e", this.emailEditText.getText().toString().trim());

        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading..");

        session.updateEmail(profileMap, new ChangeEmailCallback(this, progressDialog));
    }

    /**
     * Checks run in order and stop at the first failure, each showing one alert from the shared
     * builder. The input fails when it is empty after trimming, when EmailValidator rejects it, or
     * when it equals session.email. Any failure returns false.
     */
    private Boolean validateEmail() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Oops.. Unable to proceed")
                .setIcon(R.drawable.ic_alert_red)
                .setCancelable(false)
                .setPositiveButton("Okay", null);

        if (this.emailEditText.getText().toString().trim().equals("")) {
            builder.setMessage("Please enter email.")
                    .create()
                    .show();

            return false;
        } else if (!EmailValidator.isValid(this.emailEditText.getText().toString().toLowerCase().trim())) {
            builder.setMessage("Your email is invalid. Please enter again.")
                    .create()
                    .show();

            return false;
        } else if (this.emailEditText.getText().toString().trim().equals(session.email)) {
            builder.setMessage("Please provide a different email.")
                    .create()
                    .show();

            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.changeEmailButton) {
            // The confirm dialog is only built after validation succeeds. Both of its listeners
            // receive this activity.
            if (validateEmail()) {
                new AlertDialog.Builder(this)
                        .setTitle("Change Email") // Title
                        .setMessage("Are you sure you want to change your email?") // Main text
                        .setCancelable(false)
                        .setPositiveButton("Change", new ChangeEmailConfirmListener(this))
                        .setNegativeButton("Cancel", new ChangeEmailCancelListener(this))
                        .create() // Create alert dialog object
                        .show(); //Display the alert dialog
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_email);

        // Show the Up button in the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        session = MyAccount.getInstance();

        emailEditText = (EditText) findViewById(R.id.emailEditText);
        emailEditText.setText(session.email);
        changeEmailButton = (Button) findViewById(R.id.changeEmailButton);
        changeEmailButton.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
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
