/*
 * Password step of account setup for SetupAccountActivity.currentAccount, with two modes chosen by
 * the static SetupAccountActivity.isRelogin. In first setup it shows the flow image and a Next
 * button that sends only the encrypted password through setPasswordExisted, and reset asks for
 * confirmation first. In relogin it shows Submit and Logout, can show an error passed in the
 * arguments, hides password entry for status 403, sends a full login request, and opens
 * ForgotPasswordActivity for reset. Results go to separate handler objects that are given this
 * fragment.
 */
package app.elrivio;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.activity.EmailFormActivity;
import com.zalratra.imedicare.activity.ForgotPasswordActivity;
import com.zalratra.imedicare.activity.SetupAccountActivity;
import com.zalratra.imedicare.model.MyAccount;
import com.zalratra.imedicare.utility.EmailIntentFactory;
import com.zalratra.imedicare.utility.MHCEncrypter;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPasswordFragment extends android.support.v4.app.Fragment implements View.OnClickListener {
    private ImageView flowImageView;
    private TextView instructionTextView1;
    private TextView instructionTextView2;
    private EditText passwordEditText;
    private Button nextButton;
    private Button logoutButton;
    private TextView resetPasswordTextView;
    private TextView emailHelpTextView;
    private ProgressDialog progressDialog;
    /**
     * Status from the "statusCode" argument, 0 when there are no arguments or no such key; only
     * 403 changes the layout, and only in relogin mode.
     */
    private int statusCode;
    /**
     * Message from the "errorMessage" argument, null when absent; in relogin mode it replaces the
     * first instruction and seeds the enquiry.
     */
    private String errorMessage;
    String enquiry;
    /**
     * Taken from the static SetupAccountActivity.currentAccount, not from MyAccount.getInstance();
     * logout, though, acts on the singleton.
     */
    MyAccount account;

    public SetPasswordFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_password, container, false);
        // Set on every view build; the 403 branch below overwrites it with "Account Disabled".
        this.getActivity().setTitle("Set Password");
        this.enquiry = "";
        this.account = SetupAccountActivity.currentAccount;
        // Both are reset before the arguments are read, so a rebuilt view does not keep values
        // from an earlier build.
        this.statusCode = 0;
        this.errorMessage = null;
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            this.statusCode = arguments.getInt("statusCode", 0);
            this.errorMessage = arguments.getString("errorMessage", null);
        }

        this.flowImageView = (ImageView) view.findViewById(R.id.flowImageView);
        this.instructionTextView1 = (TextView) view.findViewById(R.id.instructionTextView1);
        this.instructionTextView2 = (TextView) view.findViewById(R.id.instructionTextView2);
        this.passwordEditText = (EditText) view.findViewById(R.id.etPassword);
        this.nextButton = (Button) view.findViewById(R.id.btNext);
        this.logoutButton = (Button) view.findViewById(R.id.btLogout);
        this.resetPasswordTextView = (TextView) view.findViewById(R.id.tvResetPassword);
        this.emailHelpTextView = (TextView) view.findViewById(R.id.tvEmailHelp);
        this.nextButton.setOnClickListener(this);
        this.logoutButton.setOnClickListener(this);
        this.resetPasswordTextView.setOnClickListener(this);
        this.emailHelpTextView.setOnClickListener(this);
        // Example in relogin mode: statusCode 403 with errorMessage "E" shows "E", sets enquiry to
        // "E", hides the password field, button, reset link and second instruction, and retitles
        // the screen; statusCode 0 with no message shows password_not_valid_message2 and keeps
        // enquiry empty.
        if (SetupAccountActivity.isRelogin) {
            flowImageView.setVisibility(View.GONE);
            nextButton.setText("Submit");
            logoutButton.setVisibility(View.VISIBLE);
            if (errorMessage != null) {
                instructionTextView1.setText(errorMessage);
                this.enquiry = errorMessage;
            }

            // 403: the account is disabled, so no password entry is offered
            if (this.statusCode == 403) {
                this.passwordEditText.setVisibility(View.GONE);
                this.nextButton.setVisibility(View.GONE);
                this.resetPasswordTextView.setVisibility(View.GONE);
                this.instructionTextView2.setVisibility(View.GONE);
                this.getActivity().setTitle("Account Disabled");
            } else if (this.errorMessage == null) {
                this.instructionTextView1.setText(R.string.password_not_valid_message2);
            }
        } else {
            flowImageView.setVisibility(View.VISIBLE);
            nextButton.setText("Next");
            logoutButton.setVisibility(View.GONE);
        }

        // This runs in both modes, so dependents never see instructionTextView2.
        if (this.account.isDependent) {
            this.instructionTextView2.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Takes effect only because onCreate calls setHasOptionsMenu(true); in relogin mode
     * menu.clear() removes every item in the shared menu, including any added by the activity.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (SetupAccountActivity.isRelogin) {
            menu.clear();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Ends the session on the MyAccount singleton and closes the hosting activity; no
            // confirmation is asked.
            case R.id.btLogout:
                MyAccount.getInstance().handleSessionEnd();
                this.getActivity().finish();
                break;
            case R.id.tvEmailHelp:
                if (this.account.hasRequiredFields()) {
                    try {
                        Intent emailIntent = EmailIntentFactory.createEmailIntent(this.account, this.enquiry);
                        Intent chooser = Intent.createChooser(emailIntent, "Email with:");
                        this.startActivity(chooser);
                    } catch (ActivityNotFoundException exception) {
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
            case R.id.tvResetPassword:
                // First setup confirms with a Yes/No dialog whose listeners get this fragment;
                // relogin goes straight to ForgotPasswordActivity with the account.
                if (!SetupAccountActivity.isRelogin) {
                    (new android.app.AlertDialog.Builder(this.getActivity()))
                            .setTitle("Reset Password")
                            .setMessage("Are you sure you want to reset your password?")
                            .setCancelable(false)
                            .setPositiveButton("Yes",
                                    new ResetPasswordYesListener(this))
                            .setNegativeButton("No", new ResetPasswordNoListener(this))
                            .create()
                            .show();
                } else {
                    Intent forgotIntent = new Intent(this.getActivity(), ForgotPasswordActivity.class);
                    forgotIntent.putExtra("account", this.account);
                    this.startActivity(forgotIntent);
                }
                break;
            case R.id.btNext:
                InputMethodManager inputManager = (InputMethodManager) this.getActivity().getSystemService("input_method");
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                // Validation must pass before anything is encrypted or sent; on an empty field the
                // alert shows and nothing else happens.
                if (this.validatePassword()) {
                    this.account.encryptedPassword = MHCEncrypter.encrypt(this.passwordEditText.getText().toString());
                    JSONObject request = new JSONObject();
                    // Relogin sends email, program id, dependent flag and password to login; first
                    // setup sends only the password to setPasswordExisted, each with its own
                    // handler.
                    if (SetupAccountActivity.isRelogin) {
                        try {
                            request.put("email", this.account.email);
                            request.put("programId", this.account.program.id);
                            request.put("isDependant", this.account.isDependent);
                            request.put("password", this.account.encryptedPassword);
                        } catch (JSONException exception) {
                            // A JSONException only prints its trace; the request is still sent
                            // with the fields put so far.
                            exception.printStackTrace();
                        }

                        this.account.login(request, new SetupAccountResponseHandler(this));
                    } else {
                        try {
                            request.put("password", this.account.encryptedPassword);
                        } catch (JSONException exception) {
                            exception.printStackTrace();
                        }

                        this.account.setPasswordExisted(request, new SetPasswordResponseHandler(this));
                    }
                }
        }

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
     * Same empty-only check as the other password screens: any non-empty text, even spaces,
     * returns true.
     */
    private boolean validatePassword() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setTitle("Oops.. Unable to proceed").setIcon(R.drawable.ic_alert_red).setCancelable(false)
                .setPositiveButton("Okay", null);
        if (passwordEditText.getText().toString().length() == 0) {
            builder.setMessage("Please enter your password.").create().show();
            return false;
        }
        return true;
    }

    /**
     * Dismisses without discarding, so showProgressDialog reuses the same dialog; does nothing
     * before the first show.
     */
    final void hideProgressDialog() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }

    }

    /**
     * Sends the encrypted NRIC, program id and dependent flag to resetPasswordByNric. The result
     * goes to ResetPasswordCallback.
     */
    final void requestPasswordReset() {
        // Only the request carries the encrypted NRIC; account.nric itself is not reassigned.
        JSONObject request = new JSONObject();

        try {
            request.put("nric", MHCEncrypter.encrypt(this.account.nric));
            request.put("programId", this.account.program.id);
            request.put("isDependant", this.account.isDependent);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        this.account.resetPasswordByNric(request, new ResetPasswordCallback(this));
    }

    /**
     * Created on the first call with the activity of that moment; later calls reshow the same
     * dialog, and touches outside it do not cancel it.
     */
    final void showProgressDialog() {
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(this.getActivity());
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.setMessage("Loading..");
        }

        this.progressDialog.show();
    }
}
