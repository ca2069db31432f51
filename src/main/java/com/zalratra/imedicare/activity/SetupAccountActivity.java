/*
 * Hosts the account-setup flow in R.id.fragmentLayout and picks the first step from the launching
 * intent. An eClaims launch checks the saved account by NRIC through loginAgreementLocal. A
 * relogin shows SetPasswordFragment and an OTP prompt shows VerifyOtpFragment. Otherwise
 * AccountSetupFragment or WelcomeBackFragment appears, depending on the saved account. Static
 * fields share the account and flags, SetupAccountCallback reads currentAccount after the NRIC
 * check, and back and up navigation follow the back stack. Destroying the activity broadcasts
 * NOTIFICATION_EXIT_SETUP locally.
 */
package com.zalratra.imedicare.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import app.elrivio.AccountSetupFragment;
import app.elrivio.SetPasswordFragment;
import app.elrivio.VerifyOtpFragment;
import app.elrivio.WelcomeBackFragment;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.model.MyAccount;

import java.util.HashMap;
import java.util.Map;

public class SetupAccountActivity extends android.support.v7.app.AppCompatActivity
        implements android.support.v4.app.FragmentManager.OnBackStackChangedListener {
    /**
     * Static so that other classes, such as SetupAccountCallback, read the same account. Each
     * onCreate replaces it with a new MyAccount, and most branches then swap in the saved
     * singleton.
     */
    public static MyAccount currentAccount;
    /**
     * Static flags that onCreate first resets to false and then reads from the intent. isOtpPrompt
     * also selects the skip warning text.
     */
    public static boolean isRelogin;
    public static boolean isOtpPrompt;

    private MyAccount savedAccount;
    private boolean fromEclaims;
    /**
     * Defaults to 0 when the intent has no statusCode extra. It is forwarded only to the relogin
     * and OTP fragments.
     */
    private int statusCode;
    private String errorMessage;

    private void verifyAccountByNric() {
        // The dialog is created but not shown here. SetupAccountCallback shows it on cancel and
        // dismisses it on result.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading..");
        Map<String, String> map = new HashMap<String, String>();
        // Sends the NRIC and the program id, turned into a string, under the keys nric and
        // programid.
        map.put("nric", currentAccount.nric);
        map.put("programid", String.valueOf(currentAccount.program.id));
        currentAccount.loginAgreementLocal(map, new SetupAccountCallback(this, progressDialog));
    }

    public void updateHomeButton() {
        // The up arrow appears only when the back stack has entries and no fragment is tagged
        // CompleteFragment. For example, one entry with the completion screen present shows no
        // arrow.
        boolean showHomeAsUp = getSupportFragmentManager().getBackStackEntryCount() > 0 && getSupportFragmentManager().findFragmentByTag("CompleteFragment") == null;
        getSupportActionBar().setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    @Override
    public void onBackPressed() {
        // For eClaims, back pops only while a FirstTimeSetupFragment tag is present and otherwise
        // finishes. In the normal flow back pops until the completion screen is shown, after which
        // it finishes.
        if (this.fromEclaims) {
            if (getSupportFragmentManager().findFragmentByTag("FirstTimeSetupFragment") != null) {
                super.onBackPressed();
            } else {
                finish();
            }
        } else if (getSupportFragmentManager().findFragmentByTag("CompleteFragment") == null) {
            super.onBackPressed();
        } else {
            finish();
        }
    }

    @Override
    public void onBackStackChanged() {
        updateHomeButton();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_account);

        setTitle("");
        // Static state outlives earlier launches of this activity, so the account and both flags
        // are reset before the intent is read.
        currentAccount = new MyAccount();
        this.savedAccount = MyAccount.getInstance();
        // Registered before the first fragment is added so that later stack changes refresh the up
        // arrow. The call right after sets it for the empty stack.
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        updateHomeButton();
        this.fromEclaims = false;
        isRelogin = false;
        isOtpPrompt = false;
        if (getIntent().getExtras() != null) {
            this.fromEclaims = getIntent().getExtras().getBoolean("Setup from eClaims");
        }
        isRelogin = getIntent().getBooleanExtra("isRelogin", false);
        isOtpPrompt = getIntent().getBooleanExtra("isOTPPrompt", false);
        this.statusCode = getIntent().getIntExtra("statusCode", 0);
        this.errorMessage = getIntent().getStringExtra("errorMessage");
        Bundle args;
        // The branches run in priority order, so an eClaims launch wins over the relogin and OTP
        // flags. None of these first screens is added to the back stack, and only the relogin and
        // OTP screens get a tag.
        if (this.fromEclaims) {
            currentAccount = this.savedAccount;
            verifyAccountByNric();
        } else if (isRelogin) {
            currentAccount = this.savedAccount;
            android.support.v4.app.Fragment fragment = new SetPasswordFragment();
            args = new Bundle();
            args.putInt("statusCode", this.statusCode);
            args.putString("errorMessage", this.errorMessage);
            fragment.setArguments(args);
            android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragmentLayout, fragment, "SetPasswordFragment");
            transaction.commit();
        } else if (isOtpPrompt) {
            currentAccount = this.savedAccount;
            android.support.v4.app.Fragment fragment = new VerifyOtpFragment();
            args = new Bundle();
            args.putBoolean("isFirstTime", false);
            args.putInt("statusCode", this.statusCode);
            args.putString("errorMessage", this.errorMessage);
            fragment.setArguments(args);
            android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragmentLayout, fragment, "VerifyOTPFragment");
            transaction.commit();
        } else if (this.savedAccount.loggedIn || this.savedAccount.email.isEmpty()) {
            AccountSetupFragment fragment = new AccountSetupFragment();
            android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragmentLayout, fragment);
            transaction.commit();
        } else {
            currentAccount = this.savedAccount;
            WelcomeBackFragment welcomeBackFragment = new WelcomeBackFragment();
            android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragmentLayout, welcomeBackFragment);
            transaction.commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_setup_account, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sent on every destroy, including after finish from the back, up and skip paths.
        Intent intent = new Intent("NOTIFICATION_EXIT_SETUP");
        android.support.v4.content.LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // In the eClaims flow, up pops only while the FirstTimeSetupFragment tag exists and
            // otherwise finishes. Everywhere else up always pops the back stack.
            if (this.fromEclaims) {
                if (getSupportFragmentManager().findFragmentByTag("FirstTimeSetupFragment") != null) {
                    getSupportFragmentManager().popBackStack();
                } else {
                    finish();
                }
                return true;
            }
            getSupportFragmentManager().popBackStack();
            return true;
        } else if (id != R.id.action_skip) {
            return super.onOptionsItemSelected(item);
        } else {
            String message = getResources().getString(R.string.skip_setup_warning_message1);
            // The second warning applies when any of the FirstTimeSetupFragment,
            // SetPasswordFragment or AccountDisabledFragment tags is present. Only when none is
            // present does an OTP prompt switch to the third warning; otherwise the first warning
            // stays.
            if (!(getSupportFragmentManager().findFragmentByTag("FirstTimeSetupFragment") == null && getSupportFragmentManager().findFragmentByTag("SetPasswordFragment") == null && getSupportFragmentManager().findFragmentByTag("AccountDisabledFragment") == null)) {
                message = getResources().getString(R.string.skip_setup_warning_message2);
            } else if (isOtpPrompt) {
                message = getResources().getString(R.string.skip_setup_warning_message3);
            }
            // SetupAccountReloadListener and SetupAccountCancelListener handle the two answers.
            // The subscribe broadcast below goes out as soon as the dialog appears, before the
            // user answers either way.
            new AlertDialog.Builder(this).setMessage(message).setTitle("Are you sure you want to skip this setup?").setCancelable(false).setPositiveButton("Yes, skip this", new SetupAccountReloadListener(this)).setNegativeButton("No", new SetupAccountCancelListener(this)).create().show();
            Intent intent = new Intent("NOTIFICATION_SUBCRIBE_TO_CHANNEL");
            android.support.v4.content.LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            return true;
        }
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
