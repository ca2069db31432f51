/*
 * Collects NRIC, birth date, email entered twice, contact number and calling-code country for
 * account setup. It validates them, copies them onto SetupAccountActivity.currentAccount and sends
 * a registration request whose outcome goes to VerifyNavigationCallback. Countries come from the
 * CountryCodeManager cache, or are fetched through AreaListCallback when that cache is empty, and
 * selectDefaultCountry then picks Singapore in the spinner. Birth date is chosen in a
 * spinner-style date dialog seeded from the calendar field, with a DateSetListener attached. The
 * email-help link opens a mail chooser, or the EmailFormActivity form when the account lacks
 * required fields.
 */
package app.elrivio;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import adapter.TextItemAdapter;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.activity.EmailFormActivity;
import com.zalratra.imedicare.activity.SetupAccountActivity;
import com.zalratra.imedicare.model.Country;
import com.zalratra.imedicare.model.CountryCodeManager;
import com.zalratra.imedicare.model.MyAccount;
import com.zalratra.imedicare.utility.DateUtils;
import com.zalratra.imedicare.utility.EmailIntentFactory;
import com.zalratra.imedicare.utility.SpinnerDatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountDetailsFragment
				extends
					Fragment
				implements
						OnClickListener,
						OnFocusChangeListener {

	EditText dobField;
	private EditText emailField;
	private EditText reenterEmailField;
	private EditText nricField;
	private EditText contactField;
	private Button nextButton;
	private TextView emailHelpView;
	/**
	 * Set to empty in onCreate and passed unchanged into the email intent or form; nothing in this
	 * class changes it afterwards.
	 */
	String enquiry;
	MyAccount account;

	/**
	 * onCreate replaces this with the CountryCodeManager list when that list is non-empty;
	 * otherwise it stays this empty list while the fetch runs.
	 */
	public ArrayList<Country> countries = new ArrayList<Country>();
	/**
	 * Matched against Country names, ignoring case, by selectDefaultCountry.
	 */
	private String defaultCountry = "Singapore";
	Spinner countrySpinner;
	TextItemAdapter countryAdapter;
	/**
	 * Seeds the date picker: it starts at the current time and is moved to the stored birth date
	 * when onCreateView prefills a verified account.
	 */
	Calendar calendar = Calendar.getInstance();
	private ProgressDialog progressDialog;

	/**
	 * Does nothing if showProgress has never run, because the dialog is only created there.
	 */
	final void hideProgress() {
		if(progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	private void fetchCountries() {
		account.loadCountries(new AreaListCallback(this));
	}

	/**
	 * Selects the first country whose name matches; if none matches, for example while the list is
	 * still empty, the spinner keeps its current selection.
	 */
	final void selectDefaultCountry() {
		for(int i = 0; i < countries.size(); i++) {
			if(countries.get(i).getName().equalsIgnoreCase(defaultCountry)) {
				countrySpinner.setSelection(i);
				break;
			}
		}
	}

	/**
	 * The dialog is built once and reused, so later calls show the same instance again.
	 */
	final void showProgress() {
		if(progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage("Retrieving data..");
		}
		progressDialog.show();
	}

	/**
	 * Checks run in a fixed order and only the first failure is reported, each in a
	 * non-cancellable alert with a single Okay button.
	 */
	private boolean validateInputs() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Oops.. Unable to proceed").setIcon(R.drawable.ic_alert_red).setCancelable(false)
						.setPositiveButton("Okay", null);
		if(nricField.getText().toString().trim().equals("")) {
			builder.setMessage("Please enter NRIC / Passport.").create().show();
			return false;
		}
		if(dobField.getText().toString().trim().equals("")) {
			builder.setMessage("Please enter Date of Birth.").create().show();
			return false;
		}
		if(emailField.getText().toString().trim().equals("")) {
			builder.setMessage("Please enter Email Address.").create().show();
			return false;
		}
		if(reenterEmailField.getText().toString().trim().equals("")) {
			builder.setMessage("Please Re-enter Email Address.").create().show();
			return false;
		}
		if(emailField.getText().toString().equals(reenterEmailField.getText().toString()) == false) {
			builder.setMessage("Your email addresses do not match. Please enter them again.").create()
							.show();
			return false;
		}
		if(contactField.getText().toString().trim().equals("")) {
			builder.setMessage("Please enter Contact No.").create().show();
			return false;
		}
		// Needs a non-empty countries list with a valid selection. Example: with code 65, a
		// 9-character number fails here; with any other code, 9 characters pass this and the next
		// check, while 7 fail the next.
		if(("65".equals(countries.get(countrySpinner.getSelectedItemPosition()).getCallingCodes()))
						&& (contactField.getText().toString().trim().length() != 8)) {
			builder.setMessage("Please enter a valid Contact No.").create().show();
			return false;
		}
		if((contactField.getText().toString().trim().length() < 8)) {
			builder.setMessage("Please enter a valid Contact No.").create().show();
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
	public void onClick(View view) {
		switch(view.getId()) {
			case R.id.btNext: {
				// Hides the keyboard before any validation alert or request.
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				// Only after validation are the trimmed values written onto the shared setup
				// account, and they stay there whatever the request's outcome.
				if(validateInputs()) {
					account.nric = nricField.getText().toString().trim();
					account.contactNo = contactField.getText().toString().trim();
					account.countryCode = countries
									.get(countrySpinner.getSelectedItemPosition())
									.getCallingCodes();
					// The parsed date goes on the account, while the request below sends the raw
					// dd/MM/yyyy text as dob.
					account.birthDate = DateUtils.parseNoonDate(dobField.getText().toString(),
									"dd/MM/yyyy");
					account.email = emailField.getText().toString().trim();
					JSONObject request = new JSONObject();
					try {
						request.put("nric", account.nric);
						request.put("dob", dobField.getText().toString());
						request.put("email", account.email);
						request.put("contactNo", account.contactNo);
						request.put("countryCode", account.countryCode);
						request.put("programId", account.program.id);
						request.put("isDependant", account.isDependent);
					} catch(JSONException e) {
						e.printStackTrace();
					}
					// The outcome is handled by VerifyNavigationCallback, which is handed this
					// fragment.
					account.register(request, new VerifyNavigationCallback(this));
				}
			}
			break;
			// Click and focus on the date field both open the picker through showDatePicker.
			case R.id.etDateOfBirth: {
				showDatePicker(view);
				break;
			}
			// Unlike btNext, these values are copied untrimmed and unvalidated, so
			// hasRequiredFields sees exactly what was typed.
			case R.id.tvEmailHelp: {
				account.nric = nricField.getText().toString();
				account.contactNo = contactField.getText().toString();

				if(account.hasRequiredFields()) {
					try {

						// The chooser wraps the mail intent; if no activity can take it,
						// startActivity throws and a message dialog is shown instead.
						Intent intent = Intent.createChooser(
										EmailIntentFactory.createEmailIntent(account, enquiry), "Email with:");
						startActivity(intent);
					} catch(ActivityNotFoundException e) {
						MessageDialog dialog = MessageDialog
										.newInstance("Mail application is not found. Please install and try again.");
						// If newInstance returns null, no dialog is shown.
						if(dialog != null) {
							dialog.show(getActivity().getSupportFragmentManager(), "FirstTimeEmailSetupFragment");
						}
					}
				} else {
					// putExtra with a MyAccount only compiles because that type is Serializable or
					// Parcelable.
					Intent emailFormIntent = new Intent(getActivity(), EmailFormActivity.class);
					emailFormIntent.putExtra("account", account);
					emailFormIntent.putExtra("enquiry", enquiry);
					startActivity(emailFormIntent);
				}
			}
		}
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		switch(view.getId()) {
			case R.id.etDateOfBirth: {
				if(hasFocus) {
					showDatePicker(view);
				}
				break;
			}
		}
	}

	private void showDatePicker(View view) {
		// The keyboard is hidden before the dialog opens.
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		ContextThemeWrapper ctw = new ContextThemeWrapper(getContext(),
						android.R.style.Theme_Holo_Light_Dialog);
		// The picker opens at the calendar field's year, month and day, with the month zero-based
		// as Calendar returns it.
		DatePickerDialog dialog = new SpinnerDatePickerDialog(ctw, new DateSetListener(this),
						calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH));
		// setMinDate needs API 11, so older devices get no lower bound. The floor is 1 Jan 1900.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			Calendar minDate = Calendar.getInstance();
			minDate.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
			dialog.getDatePicker().setMinDate(minDate.getTimeInMillis());
		}
		dialog.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		enquiry = "";
		account = SetupAccountActivity.currentAccount;
		// When the cache is empty, countries stays empty while the fetch runs. Otherwise the
		// cached list is cast to ArrayList, which throws if the cache holds another List type.
		if(CountryCodeManager.getInstance().getCountryCodes().size() == 0)
			fetchCountries();
		else
			countries = (ArrayList<Country>)CountryCodeManager.getInstance()
							.getCountryCodes();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_first_time_email_setup, container, false);
		getActivity().setTitle("Username Setup");
		nricField = (EditText)view.findViewById(R.id.etNRIC);
		contactField = (EditText)view.findViewById(R.id.etContactNo);
		dobField = (EditText)view.findViewById(R.id.etDateOfBirth);
		emailField = (EditText)view.findViewById(R.id.etEmail);
		reenterEmailField = (EditText)view.findViewById(R.id.etReenterEmail);
		nextButton = (Button)view.findViewById(R.id.btNext);
		emailHelpView = (TextView)view.findViewById(R.id.tvEmailHelp);
		countrySpinner = (Spinner)view.findViewById(R.id.contactCode_spinner);
		// The adapter wraps whichever countries list object is held at this point.
		countryAdapter = new TextItemAdapter(getActivity(), android.R.layout.simple_dropdown_item_1line,
						countries);
		countrySpinner.setAdapter(countryAdapter);
		countrySpinner.setOnItemSelectedListener(new ItemSelectedListener(this));
		// If the list is still empty because the fetch is pending, this selects nothing.
		selectDefaultCountry();
		// The date field gets both focus and click listeners, so either one opens the picker.
		dobField.setOnFocusChangeListener(this);
		dobField.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		emailHelpView.setOnClickListener(this);

		// Prefill from the already verified account
		MyAccount verifiedAccount = MyAccount.getInstance();
		// This is MyAccount.getInstance(), not the account field, which still holds
		// SetupAccountActivity.currentAccount.
		if(verifiedAccount.verified) {
			nricField.setText(verifiedAccount.nric);
			contactField.setText(verifiedAccount.contactNo);
			Date dateOfBirth = verifiedAccount.birthDate;
			if(dateOfBirth != null) {
				dobField.setText(DateUtils.format(dateOfBirth,"dd/MM/yyyy"));
				// Moving calendar here makes the picker open on the stored birth date instead of
				// today.
				calendar.setTime(dateOfBirth);
			}
		}
		return view;
	}
}
