/*
 * Password screen for the account returned by MyAccount.getInstance(). It checks that the entry is
 * not empty, stores the encrypted password on that account, and sends email, program id, dependent
 * flag and password to login. Two help links lead to ForgotPasswordActivity and to email support,
 * the latter carrying the enquiry text. The progress dialog methods are package-visible and share
 * one lazily created dialog.
 */
package app.elrivio;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.activity.EmailFormActivity;
import com.zalratra.imedicare.activity.ForgotPasswordActivity;
import com.zalratra.imedicare.model.MyAccount;
import com.zalratra.imedicare.utility.EmailIntentFactory;
import com.zalratra.imedicare.utility.MHCEncrypter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Password prompt built on MyAccount.getInstance(). Submitting always calls login(), with the
 * result handled by EclaimsLoginCallback.
 */
public class SetPasswordEclaimsFragment extends android.support.v4.app.Fragment implements View.OnClickListener {
    private EditText passwordEditText;
    private Button submitButton;
    private TextView resetPasswordTextView;
    private TextView emailHelpTextView;
    /**
     * Package-visible and read by both email-help paths as the enquiry text sent with the account.
     */
    String enquiry;
    private ProgressDialog progressDialog;
    /**
     * Set in onCreateView; the same instance is passed to ForgotPasswordActivity and to the email
     * paths, and login is called on it.
     */
    MyAccount account;

    public SetPasswordEclaimsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_password_eclaims, container, false);
        // Starts empty on each view build. EclaimsLoginCallback fills it on an error or a disabled
        // account.
        this.enquiry = "";
        this.account = MyAccount.getInstance();
        this.passwordEditText = (EditText) view.findViewById(R.id.passwordEditText);
        this.submitButton = (Button) view.findViewById(R.id.submitButton);
        this.resetPasswordTextView = (TextView) view.findViewById(R.id.resetPasswordTextView);
        this.emailHelpTextView = (TextView) view.findViewById(R.id.emailHelpTextView);
        this.submitButton.setOnClickListener(this);
        this.resetPasswordTextView.setOnClickListener(this);
        this.emailHelpTextView.setOnClickListener(this);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.resetPasswordTextView:
                Intent forgotIntent = new Intent(this.getActivity(), ForgotPasswordActivity.class);
                // putExtra with this object compiles only if MyAccount is Serializable or
                // Parcelable.
                forgotIntent.putExtra("account", this.account);
                this.startActivity(forgotIntent);
                break;
            case R.id.emailHelpTextView:
                // With the required fields, a mail app is opened directly with a prepared intent;
                // without them, the account and enquiry go to EmailFormActivity instead.
                if (this.account.hasRequiredFields()) {
                    try {
                        Intent emailIntent = EmailIntentFactory.createEmailIntent(this.account, this.enquiry);
                        Intent chooser = Intent.createChooser(emailIntent, "Email with:");
                        this.startActivity(chooser);
                    } catch (ActivityNotFoundException exception) {
                        // Reached when startActivity finds no installed app for the chooser
                        // intent; a message dialog is shown instead if newInstance returned one.
                        MessageDialog dialog = MessageDialog.newInstance("Mail application is not found. Please install and try again.");
                        if (dialog != null) {
                            dialog.show(this.getActivity().getSupportFragmentManager(), "SetPasswordFragment");
                        }
                    }
                } else {
                    Intent formIntent = new Intent(this.getActivity(), EmailFormActivity.class);
                    formIntent.putExtra("account", this.account);
                    formIntent.putExtra("enquiry", this.enquiry);
                    this.startActivity(formIntent);
                }
                break;
            case R.id.submitButton:
                // "input_method" is the value of Context.INPUT_METHOD_SERVICE; the keyboard is
                // hidden before validation may show an alert.
                InputMethodManager inputManager = (InputMethodManager) this.getActivity().getSystemService("input_method");
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                if (this.validatePassword()) {
                    // The encrypted password is stored on the shared account before the request is
                    // built, and the same value is sent.
                    this.account.encryptedPassword = MHCEncrypter.encrypt(this.passwordEditText.getText().toString());
                    JSONObject request = new JSONObject();

                    try {
                        request.put("email", this.account.email);
                        request.put("programId", this.account.program.id);
                        request.put("isDependant", this.account.isDependent);
                        request.put("password", this.account.encryptedPassword);
                    } catch (JSONException exception) {
                        // On a JSONException the trace is printed and login still runs with
                        // whichever fields were put before the failure.
                        exception.printStackTrace();
                    }

                    this.account.login(request, new EclaimsLoginCallback(this));
                }
        }

    }

    /**
     * Checks only for an empty field: "   " has length 3 and passes. The alert builder is made on
     * every call but shown only on failure, with a single Okay button that just closes it.
     */
    private boolean validatePassword() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this.getActivity());
        builder.setTitle("Oops.. Unable to proceed").setIcon(R.drawable.ic_alert_red).setCancelable(false)
                .setPositiveButton("Okay", null);
        if (this.passwordEditText.getText().toString().length() == 0) {
            builder.setMessage("Please enter your password.").create().show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Does nothing if no dialog was ever created; the dialog is dismissed but kept for the next
     * show.
     */
    final void hideProgressDialog() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }

    }

    /**
     * Creates the dialog on first use with the current activity and reuses it afterwards; touches
     * outside it do not cancel it.
     */
    final void showProgressDialog() {
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(this.getActivity());
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.setMessage("Loading..");
        }

        this.progressDialog.show();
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
