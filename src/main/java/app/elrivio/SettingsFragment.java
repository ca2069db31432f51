/*
 * Builds and shows the settings list as rows of string maps and fills the account rows from the
 * shared MyAccount. onCreate builds the fixed rows, onCreateView creates the adapter over them,
 * onActivityCreated attaches the adapter and click handler, and onResume writes or clears the
 * value entries before notifying the adapter. Row positions come only from the order in onCreate
 * and are used both by the index fields here and by SettingsItemClickListener, so inserting or
 * moving a row shifts every action below it. Clearing the values also sends broadcasts so other
 * screens reload.
 */
package app.elrivio;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import adapter.SettingsAdapter;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.model.AppLaunchManager;
import com.zalratra.imedicare.model.ClinicCollection;
import com.zalratra.imedicare.model.MyAccount;

import java.util.ArrayList;
import java.util.HashMap;

public class SettingsFragment
        extends Fragment {
    /**
     * Indexes into rows as built in onCreate; for example programIndex 3 is the Program row, which
     * follows the blank header, the setup row and the details header.
     */
    private final int setupAccountIndex = 1;
    private final int programIndex = 3;
    private final int accountTypeIndex = 4;
    private final int contactIndex = 5;
    private final int contactUsIndex = 10;
    private final int termsIndex = 12;
    private final int clearCacheIndex = 14;
    private final int versionIndex = 15;
    private ListView listView;
    private SettingsAdapter adapter;
    private ProgressDialog progressDialog;
    /**
     * Each row maps "type" to a code such as H, D, V or VD and "name" to its label; rows that show
     * data also get a "value" entry.
     */
    private ArrayList<HashMap<String, String>> rows = new ArrayList<>();
    /**
     * Package-visible so SettingsItemClickListener can check login state; it is assigned in
     * onResume, so clicks rely on onResume having run.
     */
    MyAccount account;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    /**
     * Removes the value entries of Program, Account Type, Contact and the Email row at position 6,
     * then refreshes the list, empties the clinic collection and broadcasts the account change. It
     * is called from onResume when logged out and after a confirmed logout.
     */
    final void clearDetailValues() {
        rows.get(programIndex).remove("value");
        rows.get(accountTypeIndex).remove("value");
        rows.get(contactIndex).remove("value");
        rows.get(6).remove("value");
        adapter.notifyDataSetChanged();

        ClinicCollection.getInstance();
        ClinicCollection.clear();

        broadcastAccountChange();
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any progress dialog still open so it is not left showing once the fragment is
        // destroyed.
        dismissProgress();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();

        account = MyAccount.getInstance();

        // The values are rewritten on every resume, so changes made on other screens show when the
        // user returns.
        if (account.loggedIn) {

            rows.get(programIndex).put("value", account.program.code);

            String accountType = account.isDependent ? "Dependant" : "Employee";
            rows.get(accountTypeIndex).put("value", accountType);

            // The country code goes in brackets before the number, so code 65 and number 81234567
            // give (65) 81234567.
            rows.get(contactIndex).put("value", "(" + account.countryCode + ") " + account.contactNo);
            rows.get(6).put("value", account.email);
            adapter.notifyDataSetChanged();
        } else {
            clearDetailValues();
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
    public void onActivityCreated(Bundle savedInstance) {
        super.onActivityCreated(savedInstance);
        // listView and adapter are fields assigned in onCreateView; both must be set before this
        // runs.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new SettingsItemClickListener(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clearing first keeps a repeated onCreate from appending a second copy of every row,
        // which would shift no index but would duplicate the list.
        rows.clear();
        rows.add(createRow("H", ""));
        rows.add(createRow("D", getResources().getString(com.zalratra.imedicare.R.string.settings_setup_asst)));
        rows.add(createRow("H", "PERSONAL DETAILS"));
        rows.add(createRow("V", "Program"));
        rows.add(createRow("V", "Account Type"));
        rows.add(createRow("V", "Contact"));
        rows.add(createRow("VD", "Email"));
        rows.add(createRow("D", "Change Password"));
        rows.add(createRow("D", "Logout"));
        rows.add(createRow("H", "OTHERS"));
        rows.add(createRow("D", "Contact Us"));
        rows.add(createRow("H", "BY USING THIS APP, I HEREBY AGREE TO THE TERMS OF USE"));
        rows.add(createRow("D", "Terms of Use"));
        rows.add(createRow("H", "APP SETTING"));
        rows.add(createRow("D", "Clear Cache"));
        rows.add(createRow("V", "Version"));
        rows.add(createRow("H", "Copyright 2017 Acme Medical"));
        // The version is filled once here, at versionIndex 15, because it does not depend on login
        // and is not cleared by clearDetailValues.
        rows.get(versionIndex).put("value", AppLaunchManager.getAppVersionName());
    }

    /**
     * Sends three local broadcasts: an account change tagged "logout", then reload requests for
     * the elrivio and clinic screens. The tag is the same even when reached from the not-logged-in
     * branch.
     */
    public void broadcastAccountChange() {
        // All three go through LocalBroadcastManager, so only receivers registered in this app get
        // them, and the logout tag is sent whichever caller started it.
        Intent accountChangeIntent = new Intent("accountChange");
        accountChangeIntent.putExtra("action", "logout");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(accountChangeIntent);

        Intent reloadEclaimsIntent = new Intent("reloadEclaimsFragment");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(reloadEclaimsIntent);

        Intent reloadClinicIntent = new Intent("reloadClinicFragment");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(reloadClinicIntent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Makes the fragment receive onCreateOptionsMenu, which clears the menu so this screen
        // shows no action items.
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        listView = (ListView) view.findViewById(R.id.listView_settings);
        // The adapter is created here over rows but attached in onActivityCreated, after the view
        // exists.
        adapter = new SettingsAdapter(getActivity(), rows);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // Removing every item drops any menu entries the host activity or earlier fragments added.
        menu.clear();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Builds a row with only type and name; the "value" entry is added later for rows that show
     * data.
     */
    private HashMap<String, String> createRow(String type, String name) {
        HashMap<String, String> row = new HashMap<>();
        row.put("type", type);
        row.put("name", name);
        return row;
    }
}
