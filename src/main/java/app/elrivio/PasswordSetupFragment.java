/*
 * Lets the user choose a password during account setup. It checks the two fields, encrypts the
 * password with MHCEncrypter and sends it through setPassword on
 * SetupAccountActivity.currentAccount. PasswordCallback then shows progress, errors or the
 * completion screen. account and enquiry are only set in onCreateView, so onClick relies on the
 * view having been created. The email-help link carries enquiry, which PasswordCallback fills with
 * the last error, to a mail chooser or to EmailFormActivity.
 */
package app.elrivio;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.activity.EmailFormActivity;
import com.zalratra.imedicare.activity.SetupAccountActivity;
import com.zalratra.imedicare.model.MyAccount;
import com.zalratra.imedicare.utility.EmailIntentFactory;
import com.zalratra.imedicare.utility.MHCEncrypter;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordSetupFragment extends Fragment implements OnClickListener {

    private EditText passwordField;
    private EditText reenterPasswordField;
    private TextView descriptionView;
    private Button nextButton;
    private TextView emailHelpView;
    String enquiry;
    /**
     * Assigned in onCreateView, not onCreate, so it is null until the view exists.
     */
    private MyAccount account;
    /**
     * Created on first use by showProgress and reused after that.
     */
    private ProgressDialog progressDialog;

    /**
     * Does nothing before the first showProgress.
     */
    final void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    final void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Loading..");
        }
        progressDialog.show();
    }

    /**
     * Checks stop at the first failure, so a filled but weak password reports the strength rule
     * before any mismatch. Fields are not trimmed, so spaces count as characters and a spaces-only
     * entry passes the blank checks.
     */
    private boolean validateInputs() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Oops.. Unable to proceed")
                .setIcon(R.drawable.ic_alert_red)
                .setCancelable(false)
                .setPositiveButton("Okay", null);
        if (passwordField.getText().toString().equals("")) {
            builder.setMessage("Please enter Password.").create().show();
            return false;
        } else if (reenterPasswordField.getText().toString().equals("")) {
            builder.setMessage("Please Re-enter Password.").create().show();
            return false;
        } else if (!isPasswordValid(passwordField.getText().toString())) {
            builder.setMessage("Please ensure your password contains at least 8 characters, 1 upper-case letter and 1 digit.")
                    .create()
                    .show();
            return false;
        } else if (!passwordField.getText()
                .toString()
                .equals(reenterPasswordField.getText().toString())) {
            builder.setMessage("Your passwords do not match. Please enter them again.").create().show();
            return false;
        }
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /* ********
     * Interface Methods  * 
     ******** */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btNext:
                InputMethodManager imm =
                        (InputMethodManager) getActivity().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                // Only the encrypted form is stored on the account and sent; the plain text stays
                // in the field.
                if (validateInputs()) {
                    account.encryptedPassword =
                            MHCEncrypter.encrypt(passwordField.getText().toString());
                    JSONObject request = new JSONObject();
                    try {
                        request.put("password", account.encryptedPassword);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    account.setPassword(request, new PasswordCallback(this));
                }
                break;
            case R.id.tvEmailHelp:
                // No fields are copied onto the account first, so the account's existing values
                // decide which path runs.
                if (account.hasRequiredFields()) {
                    try {
                        Intent intent =
                                Intent.createChooser(
                                        EmailIntentFactory.createEmailIntent(account, enquiry),
                                        "Email with:");
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        MessageDialog dialog =
                                MessageDialog
                                        .newInstance("Mail application is not found. Please install and try again.");
                        if (dialog != null)
                            dialog.show(getActivity().getSupportFragmentManager(), "FirstTimeSetupFragment");
                    }
                } else {
                    Intent emailFormIntent =
                            new Intent(getActivity(), EmailFormActivity.class);
                    // putExtra with a MyAccount only compiles because that type is Serializable or
                    // Parcelable.
                    emailFormIntent.putExtra("account", account);
                    emailFormIntent.putExtra("enquiry", enquiry);
                    startActivity(emailFormIntent);
                }
                break;
        }
    }

    /**
     * An uppercase letter is detected when toLowerCase changes the string, so any cased uppercase
     * letter counts, not just A to Z. Example: Abcdefg1 passes (8 long, A changes, 1 is a digit),
     * abcdefg1 fails the uppercase test, and Abcdef1 fails on length.
     */
    private Boolean isPasswordValid(String password) {
        Boolean upper = !password.equals(password.toLowerCase());
        Boolean min = password.length() >= 8;
        Boolean digit = false;
        for (int i = 0; i < password.length(); i++) {
            // Character.isDigit accepts any Unicode digit, not only 0 to 9, and the loop stops at
            // the first one.
            if (Character.isDigit(password.charAt(i))) {
                digit = true;
                break;
            }
        }

        return min && upper && digit;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =
                inflater.inflate(R.layout.fragment_first_time_setup, container,
                        false);
        getActivity().setTitle("Password Setup");
        enquiry = "";
        // Read each time the view is created, so enquiry resets to empty and the latest shared
        // account is used after any re-creation.
        account = SetupAccountActivity.currentAccount;

        /* ********
         * Components  *
         ******** */
        passwordField = (EditText) view.findViewById(R.id.etPassword);
        reenterPasswordField =
                (EditText) view.findViewById(R.id.etReenterPassword);
        descriptionView =
                (TextView) view.findViewById(R.id.firstTimeSetupDescriptionTextView);
        nextButton = (Button) view.findViewById(R.id.btNext);
        emailHelpView = (TextView) view.findViewById(R.id.tvEmailHelp);

        /* ********
         * Event Handlers  *
         ******** */
        nextButton.setOnClickListener(this);
        emailHelpView.setOnClickListener(this);

        /* ********
         * Data Binding  *
         ******** */
        if (account.isDependent) {
            descriptionView.setVisibility(View.GONE);
        }

        /* ********
         * Return View  *
         ******** */
        return view;
    }
}
