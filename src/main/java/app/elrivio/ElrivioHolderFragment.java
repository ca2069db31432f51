/*
 * Hosts the e-claims area: it decides whether the account may use e-claims and, if so, places one
 * of three tab fragments in its container; otherwise it shows an explanatory message. When the
 * account qualifies, onResume sends the login agreement again with the stored encrypted password
 * and hands the result to ReloadCallback; otherwise it goes straight to showSelectedFragment,
 * which onViewCreated also runs. Three local broadcast receivers are registered in onAttach and
 * removed in onDetach, so other screens can trigger a password load, a reload or a refresh. Static
 * fields hold the chosen tab, the add permission and a status message that other classes such as
 * VisitReceiver read.
 */
package app.elrivio;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.activity.AddElrivioActivity;
import com.zalratra.imedicare.model.MyAccount;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the three e-claim tabs in R.id.fragment_elrivio_holder, or shows a message explaining why
 * e-claims are unavailable.
 */
public class ElrivioHolderFragment extends Fragment {
    /**
     * Index of the tab to show: 0 is claims, 1 is visits, and any other value is benefit balance.
     * It is static, so it outlives instances, and onViewCreated resets it to 0 unless saved state
     * has a value.
     */
    public static int selectedTab = 0;
    public static boolean familyLoaded = false;
    /**
     * VisitReceiver shows this text when it gets an "onError" broadcast.
     */
    public static String statusMessage;
    /**
     * The add menu item checks this flag, and onViewCreated sets it to true.
     */
    public static boolean canAddElrivio;

    /**
     * showSelectedFragment sets this from MyAccount.getInstance(), and onCreateOptionsMenu and
     * LoadElrivioCallback read it, so it is null until showSelectedFragment has run.
     */
    MyAccount account;

    private TextView messageView, setupTextView;
    /**
     * Set true in onResume and false in onPause. loadEclaims does nothing while it is false.
     */
    private Boolean isResumed = false;

    /**
     * The receivers are created with the fragment so the same instances can be unregistered in
     * onDetach.
     */
    private BroadcastReceiver passwordReceiver = new LoadEclaimsReceiver(this);
    private BroadcastReceiver passwordCompletedReceiver = new ReloadReceiver(this);
    private BroadcastReceiver reloadReceiver = new RefreshReceiver(this);

    public static ElrivioHolderFragment newInstance(){
        return new ElrivioHolderFragment();
    }

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public ElrivioHolderFragment() {

    }

    /**
     * Sends nric and program id. LoadElrivioCallback shows and dismisses the dialog and picks the
     * next screen.
     */
    final void loadEclaims() {
        // loadEclaims does nothing unless the fragment is between onResume and onPause, for
        // example when a broadcast arrives while it is paused.
        if (isResumed) {
            // The dialog is not shown here; LoadElrivioCallback.onCancel shows it and its onResult
            // dismisses it.
            final ProgressDialog dialog = new ProgressDialog(getActivity());
            dialog.setCancelable(false);
            dialog.setMessage("Loading..");

            Map<String, String> params = new HashMap<String, String>();
            params.put("nric", account.nric);
            // The program id is sent as its decimal string, so 42 becomes "42".
            params.put("programid", String.valueOf(account.program.programId));
            account.loginAgreementLocal(params, new LoadElrivioCallback(this, dialog));
        }
    }

    /**
     * Detaching and attaching in one transaction destroys and rebuilds this fragment's view, so
     * onViewCreated runs again and showSelectedFragment re-checks the account.
     */
    final void reattach() {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.detach(this);
        fragmentTransaction.attach(this);
        fragmentTransaction.commitAllowingStateLoss();
    }


    /**
     * Checks run in order, and the first failure shows its message: not logged in, dependant,
     * androidElrivio not 1, then allowLogin not "Y". After that, an empty encrypted password means
     * setup is still needed.
     */
    final void showSelectedFragment() {
        // Each call rereads the singleton, so the checks below see the current login state.
        account = MyAccount.getInstance();
        if (!account.loggedIn) {
            Log.d("ElrivioHolderFragment", "!mMyAccount.isLoggedIn");
            showMessage(getResources().getString(R.string.elrivio_account_not_setup_instructions));
        } else if (account.isDependent) {
            showMessage(getResources().getString(R.string.dependant_elrivio_not_supported_instructions));
        } else if (account.program.androidElrivio != 1) {
            showMessage(getResources().getString(R.string.elrivio_program_availability_instructions));
        } else if(!account.allowLogin.equals("Y")){
            showMessage(getResources().getString(R.string.elrivio_no_access_instructions));
        } else {
            if (account.encryptedPassword.equals("")) {
                // no password yet: ask the user to set up e-claims
                showMessage(getResources().getString(R.string.elrivio_setup_eclaims_message));
                // This must come after showMessage, which hides the setup link.
                setupTextView.setVisibility(View.VISIBLE);
            } else {
                setupTextView.setVisibility(View.GONE);

                // Starts a family reload before the tab is placed; its result goes to
                // FamilyBroadcastCallback with this activity as context.
                refreshAccount(getActivity());
                // Tab index 2, and any value other than 0 or 1, falls through to the benefit
                // balance tab.
                if (selectedTab == 0) {
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    // showMessage looks up the tag "ElriVioFragment", with this exact spelling, to
                    // hide the tab.
                    fragmentTransaction.replace(R.id.fragment_elrivio_holder, new ElrivioFragment(), "ElriVioFragment");
                    fragmentTransaction.commitAllowingStateLoss();
                } else if (selectedTab == 1) {
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_elrivio_holder, new ElrivioVisitFragment(), "ElrivioVisitFragment");
                    fragmentTransaction.commitAllowingStateLoss();
                } else {
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_elrivio_holder, new BenefitBalanceFragment(), "BenefitBalanceFragment");
                    fragmentTransaction.commitAllowingStateLoss();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.d("ElrivioHolderFragment", "onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // These calls remove the three receivers registered in onAttach, using the same instances.
        android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(passwordReceiver);
        android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(passwordCompletedReceiver);
        android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(reloadReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Clearing this flag blocks loadEclaims until the next onResume.
        isResumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d("ElrivioHolderFragment", "onResume");
        isResumed = true;

        // These are the same gates as showSelectedFragment except allowLogin. When all of them
        // hold, the stored password is sent again and ReloadCallback takes over instead of
        // showSelectedFragment.
        if (MyAccount.getInstance().loggedIn
                && !MyAccount.getInstance().isDependent
                && MyAccount.getInstance().program.androidElrivio == 1
                && !MyAccount.getInstance().encryptedPassword.equals("")) {
            JSONObject reqObj = new JSONObject();
            // A JSONException is only printed, so the request still goes out with whatever fields
            // were put before the failure.
            try {
                reqObj.put("email", MyAccount.getInstance().email);
                reqObj.put("programId", MyAccount.getInstance().program.programId);
                reqObj.put("isDependant", MyAccount.getInstance().isDependent);
                reqObj.put("password", MyAccount.getInstance().encryptedPassword);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            MyAccount.getInstance().loginAgreement(reqObj, new ReloadCallback(this));
        } else {
            showSelectedFragment();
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true); //start having options menu!
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // This key must match the one read back in onViewCreated.
        savedInstanceState.putInt("selectedFragmentNo", selectedTab);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        Log.d("ElrivioHolderFragment", "onCreateView");
        return inflater.inflate(R.layout.fragment_elrivio_holder, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_add) {
            // When canAddElrivio is false, adding is refused with a prompt to enter the password.
            if(ElrivioHolderFragment.canAddElrivio) {
                Intent intent = new Intent(getActivity(), AddElrivioActivity.class);
                startActivity(intent);
            }
            else {
                new AlertDialog.Builder(getActivity())
                        .setIcon(R.drawable.ic_alert_red)
                        .setCancelable(false)
                        .setMessage("Unable to add Elrivio. Please enter your password first.")
                        .setPositiveButton("Okay", null)
                        .show();
            }

            // Returns true for the add item whichever branch ran, so the event is not passed on.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.d("ElrivioHolderFragment", "onViewCreated");

        // The static state is reset for each new view, and then the saved tab, if there is one,
        // overrides it.
        selectedTab = 0;
        canAddElrivio = true;

        if (savedInstanceState != null) {
            selectedTab = savedInstanceState.getInt("selectedFragmentNo");
        }

        messageView = (TextView) view.findViewById(R.id.elrivio_holder_textView);
        setupTextView = (TextView) view.findViewById(R.id.tap_setup_textView);
        // Both text views must be found before showSelectedFragment, which writes to them.
        setupTextView.setOnClickListener(new SetupAccountClickListener(this));

        showSelectedFragment();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first removes any items already in the menu, so at most this fragment's add
        // item is shown.
        menu.clear();
        // The add menu appears only when every showSelectedFragment gate holds and
        // allowElrivioSubmit is also "Y".
        if (account.loggedIn && !account.isDependent && account.program.androidElrivio == 1 && account.allowLogin.equals("Y") && account.allowElrivioSubmit.equals("Y") && !account.encryptedPassword.equals("")) {
            inflater.inflate(R.menu.menu_elrivio, menu);
        }
    }

    /**
     * Puts the text in the message view and hides each tab fragment that is present, leaving only
     * the message visible. The tabs are hidden, not removed, so a later replace in
     * showSelectedFragment swaps them out.
     */
    private void showMessage(String message) {
        //hide all holder fragments
        messageView.setText(message);
        // The setup branch shows the link again after this.
        setupTextView.setVisibility(View.GONE);

        // These tags must match those used in showSelectedFragment, including "ElriVioFragment".
        // Each tab found gets its own transaction.
        ElrivioFragment claimsFragment = (ElrivioFragment)getFragmentManager().findFragmentByTag("ElriVioFragment");
        if (claimsFragment != null) {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.hide(claimsFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }

        ElrivioVisitFragment visitFragment = (ElrivioVisitFragment)getFragmentManager().findFragmentByTag("ElrivioVisitFragment");
        if (visitFragment != null) {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.hide(visitFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }

        BenefitBalanceFragment balanceFragment = (BenefitBalanceFragment)getFragmentManager().findFragmentByTag("BenefitBalanceFragment");
        if (balanceFragment != null) {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.hide(balanceFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d("ElrivioHolderFragment", "onAttach");

        // The action strings must match those sent by the broadcasters. All three receivers are
        // unregistered together in onDetach.
        android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).registerReceiver(passwordReceiver, new IntentFilter("setPasswordFragment"));
        // The action strings "setPasswordCompleted" and "reloadEclaimsFragment" must match what
        // the senders broadcast.
        android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).registerReceiver(passwordCompletedReceiver, new IntentFilter("setPasswordCompleted"));
        android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).registerReceiver(reloadReceiver, new IntentFilter("reloadEclaimsFragment"));
    }


    /**
     * Static, so callers without a holder instance can start a family reload; the context is
     * passed to FamilyBroadcastCallback.
     */
    public static void refreshAccount(Context context) {
        MyAccount account = MyAccount.getInstance();
        account.loadFamily(null, new FamilyBroadcastCallback(context));
    }
}
