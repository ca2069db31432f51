/*
 * Runs the one-time-code step of account setup for SetupAccountActivity.currentAccount. A code is
 * requested each time the view is created, the user types it across four fields, and Next sends
 * the joined code through the first-time or the returning verification call, chosen by the
 * isFirstTime argument. A 30-second countdown, kept in countdownSeconds and driven by a Timer,
 * keeps the resend link disabled; onPause cancels the Timer and onResume restarts it from the
 * seconds left. The email-help link opens either a mail chooser or the in-app email form.
 */
package app.elrivio;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.activity.EmailFormActivity;
import com.zalratra.imedicare.activity.SetupAccountActivity;
import com.zalratra.imedicare.model.MyAccount;
import com.zalratra.imedicare.utility.EmailIntentFactory;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyOtpFragment extends Fragment implements View.OnClickListener {

    EditText otp1, otp2, otp3, otp4;
    ScrollView scrollView;
    private Button nextButton;
    private TextView resendOtpTextView;
    private TextView emailHelpTextView;
    private TextView smsTimerTextView;
    private ProgressDialog progressDialog;
    private ImageView flowImageView;
    private TextView errorMessageTextView;

    /**
     * Text passed to the email-help actions. onCreateView resets it to an empty string each time
     * the view is made.
     */
    private String enquiry;
    MyAccount account;
    /**
     * Read from the arguments. Without arguments it stays 0, as errorMessage stays null.
     */
    private int statusCode;
    private String errorMessage;

    private boolean viewDestroyed;
    /**
     * False when arguments are absent. It picks verifyOtpFirstTime over verifyOtpReturning on
     * Next.
     */
    private boolean isFirstTime;

    /**
     * Seconds left before resend is enabled again. startCountdown sets it to 30 and tickCountdown
     * lowers it by one; it is kept across onPause so onResume can continue from it.
     */
    private int countdownSeconds;
    /**
     * Null whenever no countdown is scheduled. Every start path cancels it or checks it for null
     * first, so at most one Timer schedule stays active.
     */
    private Timer countdownTimer;

    /**
     * Set from the isWelcomeBack argument. When true, it overrides the relogin and OTP-prompt
     * layouts in onCreateView.
     */
    boolean isWelcomeBack;

    /**
     * Starts with viewDestroyed false, so the call in onViewCreated(View, Bundle) is skipped until onDestroyView has run once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this, onCreateOptionsMenu is not called and the menu clearing for relogin would
        // not happen.
        setHasOptionsMenu(true);
        viewDestroyed = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the progress dialog so it does not outlive the fragment. It does nothing if
        // showProgress never ran.
        dismissProgress();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewDestroyed = true;
    }

    /**
     * Cancels any running countdown so its task stops ticking, and nulls the field so
     * startCountdown and tickCountdown find no timer. onResume goes on with what is left of it.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The first run waits 1000 ms here, while startCountdown schedules with no delay.
        if (countdownSeconds > 0 && countdownTimer == null) {
            countdownTimer = new Timer();
            countdownTimer.scheduleAtFixedRate(createCountdownTask(), 1000, 1000);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btNext:
                // All four fields must be non-empty. Any blank one shows a non-cancelable alert
                // and sends nothing.
                if (otp1.getText().toString().isEmpty() || otp2.getText().toString().isEmpty()
                        || otp3.getText().toString().isEmpty() || otp4.getText().toString().isEmpty()) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle("Oops.. Unable to proceed")
                            .setMessage("Please key in 4-digit code.")
                            .setIcon(R.drawable.ic_alert_red)
                            .setCancelable(false)
                            .setPositiveButton("Okay", null)
                            .create().show();
                } else {
                    // Joins the fields in order otp1 to otp4, so entries 1, 2, 3, 4 give "1234".
                    String otp = otp1.getText().toString() + otp2.getText().toString()
                            + otp3.getText().toString() + otp4.getText().toString();

                    if (isFirstTime) {
                        verifyOtpFirstTime(otp);
                    } else {
                        verifyOtpReturning(otp);
                    }
                }
                break;
            case R.id.tvEmailHelp:
                // A logged-in account mails directly through a chooser. Otherwise
                // EmailFormActivity gets the account and enquiry as extras.
                if (account.isLoggedIn()) {
                    try {
                        Intent mailIntent = EmailIntentFactory.createEmailIntent(account, enquiry);
                        startActivity(Intent.createChooser(mailIntent, "Email with:"));
                    } catch (ActivityNotFoundException ex) {
                        MessageDialog messageDialog = MessageDialog.newInstance("Mail application is not found. Please install and try again.");
                        if (messageDialog != null) {
                            messageDialog.show(getActivity().getSupportFragmentManager(), "VerifyOtpFragment");
                        }
                    }
                } else {
                    Intent emailFormIntent = new Intent(getActivity(), EmailFormActivity.class);
                    emailFormIntent.putExtra("account", account);
                    emailFormIntent.putExtra("enquiry", enquiry);
                    startActivity(emailFormIntent);
                }
                break;
            case R.id.tvResendOtp:
                // The link is disabled while the countdown runs, so this click arrives only before
                // any countdown starts or after one ends.
                requestOtp();
                break;
        }
    }

    private void verifyOtpFirstTime(String otp) {
        // Sends a body of the form {"otp":"1234"}. On a JSONException, the error text is shown and
        // no request is made.
        JSONObject formData = new JSONObject();
        try {
            formData.put("otp", otp);
        } catch (JSONException ex) {
            ex.printStackTrace();
            MessageDialog messageDialog = MessageDialog.newInstance(ex.getMessage());
            if (messageDialog != null) {
                messageDialog.show(getActivity().getSupportFragmentManager(), "VerifyOtpFragment");
            }
            return;
        }

        account.verifyFirstTimeOtp(formData, new FirstTimeOtpCallback(this));
    }

    private void verifyOtpReturning(String otp) {
        JSONObject formData = new JSONObject();
        try {
            formData.put("otp", otp);
        } catch (JSONException ex) {
            ex.printStackTrace();
            MessageDialog messageDialog = MessageDialog.newInstance(ex.getMessage());
            if (messageDialog != null) {
                messageDialog.show(getActivity().getSupportFragmentManager(), "VerifyOtpFragment");
            }
            return;
        }

        // Same body as verifyOtpFirstTime, but sent through verifyOtp; used when isFirstTime is
        // false.
        account.verifyOtp(formData, new OtpCallback(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_verify_otp, container, false);
        getActivity().setTitle("Verification");
        // Works on the object held in the static field, so changes here are visible through
        // SetupAccountActivity.currentAccount.
        account = SetupAccountActivity.currentAccount;

        Bundle bundle = getArguments();
        // Missing arguments give isFirstTime and isWelcomeBack false, statusCode 0 and
        // errorMessage null.
        isFirstTime = bundle != null && bundle.getBoolean("isFirstTime");
        isWelcomeBack = bundle != null && bundle.getBoolean("isWelcomeBack");
        statusCode = 0;
        errorMessage = null;
        if (bundle != null) {
            statusCode = bundle.getInt("statusCode");
            errorMessage = bundle.getString("errorMessage");
        }
        enquiry = "";
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);

        flowImageView = (ImageView) view.findViewById(R.id.flowImageView);
        errorMessageTextView = (TextView) view.findViewById(R.id.errorMessageTextView);
        otp1 = (EditText) view.findViewById(R.id.etOTP1);
        otp2 = (EditText) view.findViewById(R.id.etOTP2);
        otp3 = (EditText) view.findViewById(R.id.etOTP3);
        otp4 = (EditText) view.findViewById(R.id.etOTP4);
        nextButton = (Button) view.findViewById(R.id.btNext);
        resendOtpTextView = (TextView) view.findViewById(R.id.tvResendOtp);
        smsTimerTextView = (TextView) view.findViewById(R.id.tvSMSTimer);
        emailHelpTextView = (TextView) view.findViewById(R.id.tvEmailHelp);

        // A code is requested on every view creation, including recreation after onDestroyView.
        requestOtp();

        nextButton.setOnClickListener(this);
        resendOtpTextView.setOnClickListener(this);
        emailHelpTextView.setOnClickListener(this);

        otp1.addTextChangedListener(new FocusTextWatcher(this));
        otp2.addTextChangedListener(new FieldFocusWatcher(this));
        otp3.addTextChangedListener(new Otp3FocusWatcher(this));
        otp4.addTextChangedListener(new KeyboardDismissWatcher(this, view));

        // isWelcomeBack takes precedence over the static flags: it hides the flow image and labels
        // the button Verify. A fresh setup (neither relogin nor OTP prompt) shows the image with
        // Next. Otherwise the label is Submit, with errorMessage and a grey background added when
        // isOtpPrompt is set.
        if (isWelcomeBack) {
            flowImageView.setVisibility(View.GONE);
            nextButton.setText("Verify");
        }
        else if (!SetupAccountActivity.isRelogin && !SetupAccountActivity.isOtpPrompt) {
            flowImageView.setVisibility(View.VISIBLE);
            nextButton.setText("Next");
        } else {
            flowImageView.setVisibility(View.GONE);
            nextButton.setText("Submit");

            if (SetupAccountActivity.isOtpPrompt) {
                errorMessageTextView.setVisibility(View.VISIBLE);
                errorMessageTextView.setText(errorMessage);
                scrollView.setBackgroundColor(getResources().getColor(R.color.lightGrey2));
            }
        }

        return view;
    }

    /**
     * getFragmentManager().popBackStack() runs only on view creations after onDestroyView has set viewDestroyed, never on the first one.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (viewDestroyed) {
            getFragmentManager().popBackStack();
        }
    }

    private void requestOtp() {
        // Passes no form data. The reply goes to OtpSentCallback, built with this fragment.
        account.sendOtp(null, new OtpSentCallback(this));
    }

    final void showProgress() {
        // The dialog is built once and reused, so repeated calls show the same instance again.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Retrieving data..");
        }

        progressDialog.show();
    }

    final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    final void clearOtpFields() {
        // Clears all four fields and puts the cursor back in the first one for a new entry.
        otp1.setText("");
        otp2.setText("");
        otp3.setText("");
        otp4.setText("");

        otp1.requestFocus();
    }

    final void startCountdown() {
        // Resets the display to (30) and greys out and disables the resend link before scheduling.
        smsTimerTextView.setText("(30)");
        resendOtpTextView.setText(R.string.resend_otp_text_without_underline);
        resendOtpTextView.setTextColor(getResources().getColor(R.color.darkGrey));

        resendOtpTextView.setEnabled(false);
        smsTimerTextView.setVisibility(View.VISIBLE);

        countdownSeconds = 30;

        // Any earlier Timer is cancelled first so two schedules never overlap. The new one runs at
        // once and repeats every 1000 ms.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = null;

        countdownTimer = new Timer();
        countdownTimer.scheduleAtFixedRate(createCountdownTask(), 0, 1000);
    }

    final void tickCountdown() {
        // Example: from 2, this shows (1). From 1, it reaches 0, re-enables resend, hides the
        // timer text and cancels the Timer; with 0 left, onResume starts no new one.
        countdownSeconds--;
        if (countdownSeconds > 0) {
            smsTimerTextView.setText("(" + countdownSeconds + ")");

        } else {
            resendOtpTextView.setText(R.string.resend_otp_text);
            resendOtpTextView.setTextColor(getResources().getColor(R.color.darkerGrey));

            resendOtpTextView.setEnabled(true);
            smsTimerTextView.setVisibility(View.GONE);

            if (countdownTimer != null) {
                countdownTimer.cancel();
                countdownTimer.purge();
            }

            countdownTimer = null;
        }
    }

    private TimerTask createCountdownTask() {
        // A new task is made on each call, since a TimerTask cannot be scheduled twice.
        return new DelayedUiTask(this);
    }

    final void sendAccountChangeBroadcast() {
        // A local broadcast with action accountChange, which reaches only receivers registered
        // through LocalBroadcastManager in this app.
        Intent intent = new Intent("accountChange");
        android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // During relogin, every item already in the menu is removed.
        if (SetupAccountActivity.isRelogin) {
            menu.clear();
        }
    }
}
