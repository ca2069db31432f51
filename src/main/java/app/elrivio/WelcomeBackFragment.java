/*
 * Password check for a returning account taken from SetupAccountActivity.currentAccount. Verify
 * hides the keyboard, rejects an empty field, stores the encrypted password on the account and
 * calls login with a WelcomeBackCallback, which drives the next screen and writes enquiry on
 * error. Setup-again replaces the screen with AccountSetupFragment on the back stack, and email
 * help sends the account and enquiry to a mail app or to EmailFormActivity.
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
import com.zalratra.imedicare.activity.SetupAccountActivity;
import com.zalratra.imedicare.model.MyAccount;
import com.zalratra.imedicare.utility.EmailIntentFactory;
import com.zalratra.imedicare.utility.MHCEncrypter;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeBackFragment extends android.support.v4.app.Fragment implements View.OnClickListener {
    private EditText passwordEditText;
    private Button verifyButton;
    private Button setupAgainButton;
    private TextView emailHelpTextView;
    /**
     * Package-visible; WelcomeBackCallback sets it to "title : message" after a login error, and
     * onCreateView resets it to empty.
     */
    String enquiry;
    private ProgressDialog progressDialog;
    /**
     * Shared with WelcomeBackCallback and CompleteSetupDialogListener, which check and update this
     * same object after login.
     */
    MyAccount account;

    public WelcomeBackFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_welcome_back, container, false);
        // The title also becomes the prefix of the enquiry that WelcomeBackCallback builds on
        // error.
        this.getActivity().setTitle("Welcome back!");
        this.account = SetupAccountActivity.currentAccount;
        this.passwordEditText = (EditText) view.findViewById(R.id.passwordEditText);
        this.verifyButton = (Button) view.findViewById(R.id.btVerify);
        this.setupAgainButton = (Button) view.findViewById(R.id.btSetupAccountAgain);
        this.emailHelpTextView = (TextView) view.findViewById(R.id.tvEmailHelp);
        this.verifyButton.setOnClickListener(this);
        this.setupAgainButton.setOnClickListener(this);
        this.emailHelpTextView.setOnClickListener(this);
        this.enquiry = "";
        return view;
    }

    /**
     * ECardHolderFragment listens for this "accountChange" action. It is called after makeCurrent once
     * setup completes.
     */
    final void notifyAccountChanged() {
        Intent changeIntent = new Intent("accountChange");
        // LocalBroadcastManager delivers only to receivers registered in this app process.
        android.support.v4.content.LocalBroadcastManager.getInstance(this.getActivity()).sendBroadcast(changeIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvEmailHelp:
                // With the required fields present, a prepared email opens in a chooser; otherwise
                // EmailFormActivity gets the account and enquiry.
                if (this.account.hasRequiredFields()) {
                    try {
                        Intent emailIntent = EmailIntentFactory.createEmailIntent(this.account, this.enquiry);
                        Intent chooser = Intent.createChooser(emailIntent, "Email with:");
                        this.startActivity(chooser);
                    } catch (ActivityNotFoundException exception) {
                        // Reached when no app can handle the chooser; the message dialog is shown
                        // only if newInstance returned one.
                        MessageDialog dialog = MessageDialog.newInstance("Mail application is not found. Please install and try again.");
                        if (dialog != null) {
                            dialog.show(this.getActivity().getSupportFragmentManager(), "WelcomeBackFragment");
                        }
                    }
                } else {
                    Intent formIntent = new Intent(this.getActivity(), EmailFormActivity.class);
                    formIntent.putExtra("account", this.account);
                    formIntent.putExtra("enquiry", this.enquiry);
                    this.startActivity(formIntent);
                }
                break;
            case R.id.btVerify:
                // "input_method" equals Context.INPUT_METHOD_SERVICE; the keyboard is closed
                // before validation or the request.
                InputMethodManager inputManager = (InputMethodManager) this.getActivity().getSystemService("input_method");
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                if (this.validatePassword()) {
                    // The encrypted password is kept on the shared account as well as sent in the
                    // request.
                    this.account.encryptedPassword = MHCEncrypter.encrypt(this.passwordEditText.getText().toString());
                    JSONObject request = new JSONObject();

                    try {
                        request.put("email", this.account.email);
                        request.put("programId", this.account.program.id);
                        request.put("isDependant", this.account.isDependent);
                        request.put("password", this.account.encryptedPassword);
                    } catch (JSONException exception) {
                        // Only the trace is printed; login still runs with the fields put so far.
                        exception.printStackTrace();
                    }

                    // WelcomeBackCallback receives the result and decides whether to show an
                    // error, the disabled or OTP screen, or completion.
                    this.account.login(request, new WelcomeBackCallback(this));
                }
                break;
            case R.id.btSetupAccountAgain:
                AccountSetupFragment setupFragment = new AccountSetupFragment();
                android.support.v4.app.FragmentTransaction transaction = this.getActivity().getSupportFragmentManager().beginTransaction();
                // Replaces whatever is in R.id.fragmentLayout; addToBackStack(null) lets Back
                // return to this screen. The case has no break, but it is the last one in the
                // switch.
                transaction.replace(R.id.fragmentLayout, setupFragment);
                transaction.addToBackStack(null);
                transaction.commit();
        }

    }

    /**
     * Only an empty field fails, so a single space passes; the Okay button just closes the alert.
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
     * Dismisses but keeps the dialog for reuse; does nothing if the dialog was never shown.
     */
    final void hideProgressDialog() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }

    }

    /**
     * Created once with the current activity, then reshown; touching outside it does not cancel
     * it.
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
