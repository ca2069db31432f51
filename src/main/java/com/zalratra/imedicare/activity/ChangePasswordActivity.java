/*
 * Collects the old password and the new one twice, and rejects bad input with an alert. onCreate
 * binds the three fields and the button and reads the MyAccount session. The button's clicks go to
 * ChangePasswordClickListener, built with this activity. validateInputs applies its checks in a
 * fixed order and relies on isPasswordValid for the strength rule.
 */
package com.zalratra.imedicare.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.model.MyAccount;

public class ChangePasswordActivity extends AppCompatActivity {

    /**
     * The session and the two text fields above have package access, so other classes in this
     * package can reach them.
     */
    MyAccount session;

    EditText oldPasswordEditText, newPasswordEditText;
    private EditText reenterPasswordEditText;
    private Button changePasswordButton;

    /**
     * Unlike the email screen, nothing is trimmed here, so a password made of spaces passes the
     * empty checks. The order is: empty fields, then the strength of the new password, then
     * sameness with the old one, then the re-entry match. Only the first failing check's message
     * is shown. For example, old "Secret12", new "Secret12" and re-entry "x" fails on sameness,
     * not on mismatch.
     */
    final Boolean validateInputs() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Oops.. Unable to proceed")
                .setIcon(R.drawable.ic_alert_red)
                .setCancelable(false)
                .setPositiveButton("Okay", null);

        if (oldPasswordEditText.getText().toString().length() == 0) {
            builder.setMessage("Please enter old password.")
                    .create()
                    .show();

            return false;
        } else if (newPasswordEditText.getText().toString().length() == 0) {
            builder.setMessage("Please enter new password.")
                    .create()
                    .show();

            return false;
        } else if (reenterPasswordEditText.getText().toString().length() == 0) {
            builder.setMessage("Please re-enter new password.")
                    .create()
                    .show();

            return false;
        } else if (!isPasswordValid(newPasswordEditText.getText().toString())) {
            builder.setMessage("Please ensure your password contains at least 8 characters, 1 upper-case letter and 1 digit.")
                    .create()
                    .show();

            return false;
        } else if (newPasswordEditText.getText().toString().equals(oldPasswordEditText.getText().toString())) {
            builder.setMessage("New password is the same with old password. Please re-enter new password.")
                    .create()
                    .show();

            return false;
        } else if (!newPasswordEditText.getText().toString().equals(reenterPasswordEditText.getText().toString())) {
            builder.setMessage("Passwords do not match. Please re-enter passwords.")
                    .create()
                    .show();

            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        //Show the Up/Back button in actionbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        oldPasswordEditText = (EditText) findViewById(R.id.etOldPassword);
        newPasswordEditText = (EditText) findViewById(R.id.etNewPassword);
        reenterPasswordEditText = (EditText) findViewById(R.id.etReenterPassword);
        changePasswordButton = (Button) findViewById(R.id.btChangePassword);

        session = MyAccount.getInstance();

        changePasswordButton.setOnClickListener(new ChangePasswordClickListener(this));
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

    // Returns true if password contains at least 8 characters, 1 upper-case letter and 1 digit.
    private Boolean isPasswordValid(String password) {

        // Check whether there is at least one uppercase character
        Boolean hasUpperCase = !password.equals(password.toLowerCase());
        // The uppercase test above counts any character that changes under toLowerCase, so
        // "abcdefg1" fails it while "Abcdefg1" passes. Length counts chars, with 8 as the minimum.
        Boolean charactersLong = password.length() >= 8;

        // Check whether there is at least one number
        Boolean hasNumber = false;
        // Stops at the first digit found. A password without digits is scanned to the end and
        // leaves hasNumber false.
        for (int i = 0; i < password.length(); i++) {
            if (Character.isDigit(password.charAt(i))) {
                hasNumber = true;
                break;
            }
        }

        // All three conditions must hold. For example, "Abcdefgh" has length 8 and an uppercase
        // letter but no digit, so it returns false.
        if (charactersLong && hasUpperCase && hasNumber) {
            return true;
        } else {
            return false;
        }
    }

}
