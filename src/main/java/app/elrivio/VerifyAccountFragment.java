/*
 * Logs a user in and links to registration, user ID and password recovery, and email help.
 * onCreateView binds the form to the setup activity's current account and prefills the email from
 * the saved singleton when remember-me was set. A login tap hides the keyboard and validates the
 * form. It then copies the email, encrypted password and remember flag into the account and sends
 * them as JSON through account.login. showProgress and dismissProgress manage one reusable
 * progress dialog; showNoticeIfAny shows a login-disabled notice for a matching company.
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
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.activity.EmailFormActivity;
import com.zalratra.imedicare.activity.ForgotPasswordActivity;
import com.zalratra.imedicare.activity.RetrieveUserIDActivity;
import com.zalratra.imedicare.activity.SetupAccountActivity;
import com.zalratra.imedicare.model.Company;
import com.zalratra.imedicare.model.CompanyCollection;
import com.zalratra.imedicare.model.MyAccount;
import com.zalratra.imedicare.utility.EmailIntentFactory;
import com.zalratra.imedicare.utility.EmailValidator;
import com.zalratra.imedicare.utility.MHCEncrypter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class VerifyAccountFragment extends Fragment implements
		View.OnClickListener {
	/**
	 * Account being verified, taken from SetupAccountActivity.currentAccount rather than from the
	 * singleton.
	 */
	MyAccount account;
	/**
	 * Set to an empty string in onCreateView and passed on unchanged to the email intent or form.
	 */
	String enquiry;

	private EditText emailEditText;

	private EditText passwordEditText;

	private CheckBox rememberMeCheckBox;


	private TextView forgotUserIdView;

	private TextView forgotPasswordView;

	private TextView emailHelpView;

	private Button loginButton;

	private Button registerButton;
	private ProgressDialog progressDialog;

	/**
	 * Does nothing when showProgress never created the dialog.
	 */
	final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Returns true after showing a notice for the first company that has login disabled and
	 * matches the account's program id and, ignoring case, its phone country code; dependents
	 * never match. Returns false when nothing matches. The Download button appears only when the
	 * company allows the download.
	 */
	final Boolean showNoticeIfAny() {
		
		List<Company> companies = CompanyCollection.getInstance().getCompanies();

		for (Company company : companies) {
			if (!account.isDependent && account.program.id == company.getProgramId()
                    && company.getCompanyCode().equalsIgnoreCase(account.phoneCountryCode) && company.isDisabledLogin()) {

                if (company.isDisabledLoginDownload()) {
                    new AlertDialog.Builder(getActivity())
					.setCancelable(false)
					.setTitle("Notice")
							.setMessage(company.getDisabledLoginMsg())
							.setNegativeButton("Okay", new CancelOnClickListener(this))
							.setPositiveButton("Download", new OpenLinkClickListener(this, company))
							.show();

                } else {
                    new android.app.AlertDialog.Builder(getActivity())
                            .setCancelable(false)
                            .setTitle("Notice")
                            .setMessage(company.getDisabledLoginMsg())
                            .setPositiveButton("Okay", new NoOpClickListener(this))
                            .show();
                }

				return true;
			}
		}

		return false;
	}



	/**
	 * Builds the dialog once and reuses it, so dismissProgress always closes the same instance.
	 */
	final void showProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage("Retrieving data..");
		}

		progressDialog.show();
	}

	/**
	 * Checks in order: username empty after trimming, username not an email after lowercasing and
	 * trimming, password empty. The first failure shows its message through the shared builder and
	 * returns false. The password is not trimmed, so a password of spaces counts as entered.
	 */
	private boolean validateInput() {
		
		AlertDialog.Builder errBuilder = new AlertDialog.Builder(getActivity());

		errBuilder.setTitle("Oops.. Unable to proceed")
				.setIcon(R.drawable.ic_alert_red).setCancelable(false)
				.setPositiveButton("Okay", null);
		// EditText box asking user ID is not filled in
		if (emailEditText.getText().toString().trim().equals("")) {

			errBuilder.setMessage("Please enter Username.").create().show();

			return false;
        } else if (!EmailValidator.isValid(emailEditText.getText().toString().toLowerCase().trim())) {

            errBuilder.setMessage("Due to PDPC regulation which will become effective on 1st September 2019, you are required to change your username from NRIC to email address. To proceed with the change, please tap on the \"REGISTER\" button at the Login Screen.").create().show();

            return false;

		}
		// EditText box asking password not filled in
		else if (passwordEditText.getText().toString().equals("")) {

			errBuilder.setMessage("Please enter Password.").create().show();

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
	// handle onclick events
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.btLogin:

			// close the keyboard
			InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is closed before validation, whether or not the input passes.
			inputMethodManager.hideSoftInputFromWindow(
					view.getWindowToken(), 0);

			if (validateInput()) {
				// get inputs from the form
				account.email = emailEditText.getText().toString()
						.trim();
				String password = passwordEditText.getText().toString();
				// Only the encrypted password is kept on the account; the plain text stays in this
				// local variable.
				account.encryptedPassword = MHCEncrypter.encrypt(password);
				account.persistent = rememberMeCheckBox.isChecked();

				JSONObject jsonObject = new JSONObject();

				// A JSONException is only printed, and login is still sent with whatever keys were
				// put before it.
				try {
					jsonObject.put("email", account.email);
					jsonObject.put("programId", account.program.id);
					jsonObject.put("isDependant", account.isDependent);
					jsonObject.put("password", account.encryptedPassword);
				} catch (JSONException ex) {
					ex.printStackTrace();
				}

				account.login(jsonObject, new AccountVerifyLoadCallback(this));
			}

			break;

		case R.id.btRegister:
			
			// open Account Details Fragment
			AccountDetailsFragment fragment = new AccountDetailsFragment();
			android.support.v4.app.FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.fragmentLayout, fragment);
			// Added to the back stack so Back returns to this login form.
			ft.addToBackStack(null);
			ft.commit();

			break;

		case R.id.tvForgotUserID:
			
			// open Retrieve User ID activity
			Intent intent = new Intent(getActivity(), RetrieveUserIDActivity.class);
			// Both recovery screens receive the account as an intent extra.
			intent.putExtra("account", account);
			startActivity(intent);

			break;

		case R.id.tvForgotPassword:
			
			// open Forgot Password Activity
			Intent forgotPasswordIntent = new Intent(getActivity(), ForgotPasswordActivity.class);
			forgotPasswordIntent.putExtra("account", account);
			startActivity(forgotPasswordIntent);

			break;

		case R.id.tvEmailHelp:

			// Copies the raw, untrimmed email text before checking whether the account has enough
			// fields to compose an email directly.
			account.email = emailEditText.getText().toString();

			// With the required fields, an email chooser opens; without them, EmailFormActivity
			// collects the details first.
			if (account.hasRequiredFields()) {


				// open Email app
				try {
					startActivity(
							Intent.createChooser(
									EmailIntentFactory.createEmailIntent(account, enquiry),
									"Email with:"));
				} catch (ActivityNotFoundException e) {
					// When no app can handle the chooser, a message says so, but only if
					// newInstance returns a dialog.
					MessageDialog messageDialog = MessageDialog
							.newInstance("Mail application is not found. Please install and try again.");
					if (messageDialog != null) {
						messageDialog.show(getActivity().getSupportFragmentManager(),
								"VerifyAccountFragment");
					}
				}
			} else {

				Intent emailFormIntent = new Intent(getActivity(),
						EmailFormActivity.class);
				emailFormIntent.putExtra("account", account);
				emailFormIntent.putExtra("enquiry", enquiry);
				startActivity(emailFormIntent);
			}

			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_verify_account,
				container, false);

		getActivity().setTitle("Verify Account");
		enquiry = "";

		// The form works on the account held in SetupAccountActivity's static field.
		account = SetupAccountActivity.currentAccount;

		// Initialize components
		emailEditText = (EditText) view.findViewById(R.id.etEmail);
		passwordEditText = (EditText) view.findViewById(R.id.etPassword);
		rememberMeCheckBox = (CheckBox) view
				.findViewById(R.id.rememberMeCheckBox);
		loginButton = (Button) view.findViewById(R.id.btLogin);
		registerButton = (Button) view.findViewById(R.id.btRegister);
		forgotPasswordView = (TextView) view
				.findViewById(R.id.tvForgotPassword);
		forgotUserIdView = (TextView) view.findViewById(R.id.tvForgotUserID);
		emailHelpView = (TextView) view.findViewById(R.id.tvEmailHelp);

		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		forgotPasswordView.setOnClickListener(this);
		forgotUserIdView.setOnClickListener(this);
		emailHelpView.setOnClickListener(this);

		// preset user email in case the saved data is present
		MyAccount savedAccount = MyAccount.getInstance();

		// Prefills only when the saved account is persistent and has a non-empty email, and then
		// also ticks remember-me.
		if (savedAccount.persistent) {
			if (savedAccount.email != null && !savedAccount.email.equals("")) {
				emailEditText.setText(savedAccount.email);
				rememberMeCheckBox.setChecked(true);
			}
		}
		return view;
	}

}
