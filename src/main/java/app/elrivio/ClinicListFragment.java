/*
 * Shows the clinic list for the logged-in account in a swipe-refreshable list, with company, type
 * and area filter rows that open their own picker activities, and a search box in the toolbar.
 * onResume drives each visit: it clears the list, shows or hides the permission warning and the
 * PDF panel, and starts an account reload whose callback carries the cache flag. Search results go
 * into the clinics list, which is the list ClinicAdapter was built on, so searchClinics and
 * onResume follow each change with notifyDataSetChanged and a count refresh. A logged-out account
 * gets the account-not-setup panel instead. An account that matches a company with disabled
 * clinics can be given a migration notice by showMigrationMessage.
 */
package app.elrivio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.support.v4.content.ContextCompat;
import adapter.ClinicAdapter;
import com.google.android.gms.common.ConnectionResult;
import com.zalratra.imedicare.R;
import com.zalratra.imedicare.activity.AreaCodeFilterActivity;
import com.zalratra.imedicare.activity.ClinicDetailActivity;
import com.zalratra.imedicare.activity.ClinicLocatorMultipleRecordsActivity;
import com.zalratra.imedicare.activity.ClinicMapsActivity;
import com.zalratra.imedicare.activity.ClinicTypeActivity;
import com.zalratra.imedicare.activity.MainActivity;
import com.zalratra.imedicare.model.AreaCodeStore;
import com.zalratra.imedicare.model.Clinic;
import com.zalratra.imedicare.model.ClinicCollection;
import com.zalratra.imedicare.model.ClinicTypeSettings;
import com.zalratra.imedicare.model.Company;
import com.zalratra.imedicare.model.CompanyCollection;
import com.zalratra.imedicare.model.LocationManager;
import com.zalratra.imedicare.model.MyAccount;
import com.zalratra.imedicare.view.FilterView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment is its own listener for the list, the swipe layout, the filter rows, the warning
 * close button, the search box and location updates. onViewCreated, onCreateOptionsMenu and
 * onResume wire each of these to this instance.
 */
public class ClinicListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, LocationManager.LocationCallback, FilterView.FilterListener, View.OnClickListener, SearchView.OnQueryTextListener {
    /**
     * Read on each logged-in onResume as the cache choice for the account reload.
     */
    public static Boolean useCache;
    RelativeLayout accountNotSetupLayout;
    ClinicAdapter clinicAdapter;
    RelativeLayout contentLayout;
    FilterView areaFilter;
    LinearLayout multipleRecordLayout;
    SwipeRefreshLayout swipeRefresh;
    FilterView typeFilter;
    private ListView clinicList;
    /**
     * Backing list handed to ClinicAdapter in onViewCreated. It is cleared and refilled in place,
     * never replaced, so the adapter keeps seeing it and onItemClick positions index straight into
     * it.
     */
    List<Clinic> clinics = new ArrayList<>();
    private FilterView multipleRecordFilter;
    private MyAccount account;
    private TextView clinicCountText;
    private RelativeLayout pdfLayout;
    private LinearLayout migrationLayout;
    private TextView migrationMessageText;
    private Button downloadAppButton;
    private RelativeLayout warningLayout;
    private ImageView warningCloseButton;
    private TextView warningText;
    /**
     * Registered in onAttach(Context) and unregistered in onDetach() with this same instance; replacing it
     * between the two would leave the first one registered.
     */
    private BroadcastReceiver reloadReceiver = new ClinicUpdateReceiver(this);
    private MenuItem searchMenuItem;
    TextView statusText;
    /**
     * Holds the query saved in onStop() so onQueryTextChange can restore it once; reset to "" after
     * use.
     */
    String pendingQuery = "";
    /**
     * Together with a non-empty pendingQuery, this gates the one-time restore in
     * onQueryTextChange; that method sets it back to false once it has restored the query.
     */
    Boolean queryPending = false;
    /**
     * Last text passed to searchClinics, whether typed or submitted; onStop copies it into
     * pendingQuery.
     */
    String searchQuery = "";
    SearchView searchView;

    public static ClinicListFragment newInstance() {
        return new ClinicListFragment();
    }

    /**
     * Detaches rather than removes, so the instance stays in the fragment manager and
     * showPdfFragment can reattach it through its isDetached branch instead of building a new one.
     * Nothing happens when the PDF container holds no fragment or the fragment is no longer added.
     */
    private void removePdfFragment() {
        Fragment webFragment = getFragmentManager().findFragmentById(R.id.clinicLocatorWebPDFRelativeLayout);
        if (webFragment != null && webFragment.isAdded()) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.detach(webFragment);
            transaction.commit();
        }
    }

    /**
     * Asks for both location permissions only when neither is held, so holding either one is
     * enough, as in hasLocationPermission. Request code 300 is the value
     * onRequestPermissionsResult filters on.
     */
    private void requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, 300);
        }
    }

    /**
     * True when either fine or coarse location is granted; onResume uses it to choose between
     * connecting LocationManager and showing the warning.
     */
    private boolean hasLocationPermission() {
        return (ContextCompat.checkSelfPermission(getActivity(), "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getActivity(), "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Detaching and attaching in one transaction makes the fragment manager destroy and rebuild
     * this fragment's view, which reruns onCreateView, onViewCreated and then onResume, and so
     * causes a full reload. commitAllowingStateLoss lets this run even after the activity has
     * saved its state.
     */
    final void reattach() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.detach(this);
        transaction.attach(this);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Example: three clinics give the text "3 clinic(s) found". It is called after each change to
     * clinics so the label matches the list.
     */
    final void updateClinicCount() {
        this.clinicCountText.setText(String.valueOf(this.clinics.size()) + " clinic(s) found");
    }

    /**
     * Makes the company row's label match the record id stored in ClinicCollection, or picks a
     * default when nothing matches.
     */
    final void updateCompanySelection() {
        // No family members: the company filter row is hidden and the record id
        // is left alone.
        if (this.account.familyMembers.size() == 0) {
            this.multipleRecordLayout.setVisibility(View.GONE);
            return;
        }
        this.multipleRecordLayout.setVisibility(View.VISIBLE);
        String selectedName = "";
        // Scans every member. A later member with the same memberRecordId overwrites an earlier
        // name, so the last match wins.
        int i = 0;
        while (i < this.account.familyMembers.size()) {
            if (this.account.familyMembers.get(i).get("memberRecordId").equals(ClinicCollection.getInstance().getRecordId())) {
                selectedName = this.account.familyMembers.get(i).get("companyName");
            }
            i++;
        }
        // Falls back to the first member when nothing matched and writes that member's record id
        // back, so later requests use the same company. Example: with members A (record r1) and B
        // (record r2), a stored id of r2 shows B; a stored id of null or r9 shows A and changes
        // the stored id to r1.
        if (this.account.familyMembers.size() != 0 && selectedName.equals("")) {
            selectedName = this.account.familyMembers.get(0).get("companyName");
            ClinicCollection.getInstance().setRecordId(this.account.familyMembers.get(0).get("memberRecordId"));
        }
        this.multipleRecordFilter.setValue("Company", selectedName);
    }

    /**
     * Three cases. With no fragment in the PDF container, a new WebPdfFragment is put in with
     * replace. A detached one, left by removePdfFragment, is attached again. An attached one is
     * left as it is and nothing is committed.
     */
    private void showPdfFragment() {
        Fragment webFragment = getFragmentManager().findFragmentById(R.id.clinicLocatorWebPDFRelativeLayout);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (webFragment == null) {
            transaction.replace(R.id.clinicLocatorWebPDFRelativeLayout, WebPdfFragment.newInstance("https://app.provider.example/v2/specialist/hospital-list.pdf"));
            transaction.commit();
        } else if (webFragment.isDetached()) {
            transaction.attach(webFragment);
            transaction.commit();
        }
    }

    /**
     * Called from onResume when permission is missing and from onRequestPermissionsResult on
     * denial; the close button hides it again through onClick.
     */
    private void showPermissionWarning() {
        this.warningLayout.setVisibility(View.VISIBLE);
        this.warningText.setText(R.string.permission_access_locations);
    }

    /**
     * Returns true after overlaying the notice of the first matching company on the content layout
     * and clearing ClinicCollection. Returns false when account is null or no company matches.
     */
    final Boolean showMigrationMessage() {
        if (account == null) {
            return Boolean.valueOf(false);
        }
        try {
            // The notice is removed first because addView throws for a view that already has a
            // parent, which would happen on a second call; any failure here is swallowed.
            if (this.contentLayout.getChildCount() > 0) {
                this.contentLayout.removeView(this.migrationLayout);
            }
        } catch (Exception e) {
        }
        for (Company company : CompanyCollection.getInstance().getCompanies()) {
            // A company matches when account.program is set and its programId equals the
            // company's, and the company has disabled clinics. In addition, either the account is
            // not a dependent and the company code equals phoneCountryCode ignoring case, or it is
            // a dependent with settings whose company code equals the company code exactly. Only
            // the first match is used.
            if (!(account.program == null || account.program.programId != company.getProgramId() || !company.isDisabledClinic() || ((account.isDependent || !company.getCompanyCode().equalsIgnoreCase(account.phoneCountryCode)) && (!account.isDependent || account.settings == null || !company.getCompanyCode().equals(account.settings.getCompanyCode()))))) {
                Log.d("ClinicListFragment", company.toString());
                // success is not changed below, so an exception while building the notice is
                // caught and the method still returns true for the matched company.
                boolean success = true;
                try {
                    // MATCH_PARENT for both sides; the company filter row is then raised
                    // above the notice.
                    this.contentLayout.addView(this.migrationLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    this.multipleRecordLayout.bringToFront();
                    // The text and button are looked up only after addView, since the notice is
                    // not inside contentLayout before that and contentLayout.findViewById could
                    // not reach them.
                    this.migrationMessageText = (TextView) this.contentLayout.findViewById(R.id.textView_migration_msg);
                    this.downloadAppButton = (Button) this.contentLayout.findViewById(R.id.button_download_app);
                    this.migrationMessageText.setText(company.getDisabledClinicMsg());
                    if (company.isDisabledClinicDownload()) {
                        this.downloadAppButton.setVisibility(View.VISIBLE);
                        this.downloadAppButton.setOnClickListener(new UriClickListener(this, company));
                    } else {
                        this.downloadAppButton.setVisibility(View.GONE);
                    }
                    ClinicCollection.getInstance().clear();
                } catch (Exception e) {
                }
                return Boolean.valueOf(success);
            }
        }
        return Boolean.valueOf(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("ClinicListFragment", "onDestroy");
    }

    // Paused: stop location updates and drop the PDF view unless the activity is gone
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // LocationManager is a shared singleton. The disconnect here pairs with the connect in
        // onResume, which reconnects and registers this fragment as listener again when the view
        // returns.
        LocationManager.getInstance().disconnect();
        if (!MainActivity.isActivityDestroyed) {
            removePdfFragment();
        }
    }

    // Detached: stop listening for reload broadcasts
    @Override
    public void onDetach() {
        super.onDetach();
        android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.reloadReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("ClinicListFragment", "onResume");
        // account.program must be non-null here; program 14 is also checked in onViewCreated,
        // the resume branch below and the menu, so keep them in step.
        if (this.account.program.programId == 14) {
            // INVISIBLE rather than GONE keeps the area row's space in the layout.
            this.areaFilter.setVisibility(View.INVISIBLE);
        } else {
            this.areaFilter.setVisibility(View.VISIBLE);
        }
        if (this.account.loggedIn) {
            // Without permission, the warning is shown and no location connection is started here,
            // but the account reload below still runs.
            if (hasLocationPermission()) {
                this.warningLayout.setVisibility(View.GONE);
                // setListener runs on every resume so this instance receives the updates;
                // connect() is called only when no connection exists yet.
                LocationManager.getInstance().setListener(this);
                if (!LocationManager.getInstance().isConnected()) {
                    LocationManager.getInstance().connect();
                }
            } else {
                showPermissionWarning();
            }
            // The list is emptied and the count shows 0 before the reload starts, so stale clinics
            // are not shown while the reload is pending.
            this.clinics.clear();
            updateClinicCount();
            this.clinicAdapter.notifyDataSetChanged();
            // useCache is static, shared by all instances, and reset to false in onCreate().
            fetchAccountState(useCache);
            if (this.account.program.programId == 14) {
                this.pdfLayout.setVisibility(View.VISIBLE);
                // For program 14 the PDF panel is always visible, but the specialist PDF fragment
                // is present only while the selected type is "Specialists"; resuming with any
                // other type detaches it.
                if (ClinicTypeSettings.getInstance().getSelectedTypeOrEmpty().equals("Specialists")) {
                    showPdfFragment();
                } else {
                    removePdfFragment();
                }
            } else {
                this.pdfLayout.setVisibility(View.GONE);
            }
            // Rebuilds the options menu through onCreateOptionsMenu, which chooses the menu by
            // login state and program.
            getActivity().supportInvalidateOptionsMenu();
            updateCompanySelection();
            this.typeFilter.setValue("Type", ClinicTypeSettings.getInstance().getSelectedTypeOrEmpty());
            // The filter labels are refreshed on every resume, so choices made in the picker
            // activities appear on return.
            this.areaFilter.setValue("Area", AreaCodeStore.getInstance().createSelector().getArea());
            return;
        }
        // Logged-out path: the panel is removed and added back so it becomes the last child and is
        // drawn above the list; removing it first also avoids the error for a view that already
        // has a parent. Nothing is added while contentLayout has no children.
        if (this.contentLayout.getChildCount() > 0) {
            this.contentLayout.removeView(this.accountNotSetupLayout);
            this.contentLayout.addView(this.accountNotSetupLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("ClinicListFragment", "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("ClinicListFragment", "onStop");
        // An empty query is copied too, and an empty pendingQuery turns the restore off.
        this.pendingQuery = this.searchQuery;
    }

    @Override
    public void onClick(View v) {
        // The account-not-setup case fetches clinics without the cache; any other view id is
        // ignored.
        switch (v.getId()) {
            case R.id.layout_account_not_setup:
                fetchClinicsForNric(false);
                return;
            case R.id.warningCloseImageView:
                this.warningLayout.setVisibility(View.GONE);
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("ClinicListFragment", "onCreate");
        setHasOptionsMenu(true);
        // Each new instance resets the shared cache flag.
        useCache = Boolean.valueOf(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        this.contentLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_clinic_locator, container, false);
        // Inflated with no parent, so it stays out of the hierarchy until showMigrationMessage
        // adds it. With a null root the layout's own root parameters are dropped, which is why
        // addView passes explicit sizes.
        this.migrationLayout = (LinearLayout) inflater.inflate(R.layout.layout_migration_message, null);
        return this.contentLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.d("ClinicListFragment", "onViewCreated");
        // account is first set here, so onResume depends on onViewCreated having run, and
        // showMigrationMessage returns false while account is still null.
        this.account = MyAccount.getInstance();
        // Inflated with no parent; the logged-out branch of onResume adds it to contentLayout.
        this.accountNotSetupLayout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.layout_account_not_setup, null);
        this.clinicAdapter = new ClinicAdapter(getActivity(), R.layout.layout_clinic_row, this.clinics);
        // These lookups go through the activity rather than view, so the ids must be unique in the
        // activity's whole layout.
        this.clinicList = (ListView) getActivity().findViewById(R.id.listView_clinic_list);
        this.clinicList.setAdapter(this.clinicAdapter);
        this.clinicList.setOnItemClickListener(this);
        this.swipeRefresh = (SwipeRefreshLayout) getActivity().findViewById(R.id.activity_main_swipe_refresh_layout);
        this.swipeRefresh.setOnRefreshListener(this);
        this.multipleRecordLayout = (LinearLayout) getActivity().findViewById(R.id.linearLayoutMultipleRecord);
        this.multipleRecordFilter = (FilterView) getActivity().findViewById(R.id.filter_multipleRecords);
        this.multipleRecordFilter.setFilterListener(this);
        // Filter ids 400, 100 and 200 are the values onFilterClick() dispatches on; change both
        // together.
        this.multipleRecordFilter.setFilterId(400);
        this.typeFilter = (FilterView) getActivity().findViewById(R.id.filter_view_type);
        this.typeFilter.setFilterListener(this);
        this.typeFilter.setFilterId(100);
        this.areaFilter = (FilterView) getActivity().findViewById(R.id.filter_view_areacode);
        this.areaFilter.setFilterListener(this);
        this.areaFilter.setFilterId(200);
        this.clinicCountText = (TextView) getActivity().findViewById(R.id.textView_number_of_clinics);
        updateClinicCount();
        // The count label is shown or hidden once per view here; onResume does not change it.
        if (this.account.program.programId == 14) {
            this.clinicCountText.setVisibility(View.GONE);
        } else {
            this.clinicCountText.setVisibility(View.VISIBLE);
        }
        this.warningLayout = (RelativeLayout) view.findViewById(R.id.warningRelativeLayout);
        this.warningText = (TextView) view.findViewById(R.id.warningTextView);
        this.warningCloseButton = (ImageView) view.findViewById(R.id.warningCloseImageView);
        this.warningCloseButton.setOnClickListener(this);
        this.pdfLayout = (RelativeLayout) view.findViewById(R.id.clinicLocatorWebPDFRelativeLayout);
        // Asked on every view creation. A denial is handled in onRequestPermissionsResult, and
        // onResume shows the warning while neither permission is held.
        requestLocationPermission();
    }

    // Builds the options menu with the search view
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Cleared first so items inflated earlier are not kept. A logged-out account ends up with
        // an empty menu and no searchView.
        menu.clear();
        MyAccount currentAccount = MyAccount.getInstance();
        if (currentAccount.loggedIn) {
            if (currentAccount.program.programId == 14) {
                inflater.inflate(R.menu.menu_clinic_locator_aia_malaysia, menu);
            } else {
                inflater.inflate(R.menu.menu_clinic_locator, menu);
            }
            this.searchMenuItem = menu.findItem(R.id.action_search_list);
            // searchView and searchMenuItem are set only here, so onQueryTextSubmit,
            // onQueryTextChange and onOptionsItemSelected rely on the menu having been built.
            this.searchView = (SearchView) android.support.v4.view.MenuItemCompat.getActionView(this.searchMenuItem);
            this.searchView.setQueryHint("Clinic, doctor, address, area");
            this.searchView.setOnQueryTextListener(this);
            ((ImageView) this.searchView.findViewById(R.id.search_close_btn)).setOnClickListener(new ClearSearchListener(this));
            android.support.v4.view.MenuItemCompat.setOnActionExpandListener(this.searchMenuItem, new SearchExpandListener(this));
            super.onCreateOptionsMenu(menu, inflater);
        }
    }

    // Options item: switch to the map view
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.action_toggle_list_map) {
            return super.onOptionsItemSelected(item);
        }
        // The search box is collapsed before the map opens so it is not left expanded on return;
        // returning false reports the item as not consumed.
        android.support.v4.view.MenuItemCompat.collapseActionView(this.searchMenuItem);
        getActivity().startActivity(new Intent(getActivity(), ClinicMapsActivity.class));
        return false;
    }

    // Result of the location permission request
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 300, from requestLocationPermission, is handled.
        if (requestCode != 300) {
            return;
        }
        // Only the first result, for fine location, decides. An empty array, as when the request
        // is interrupted, counts as a denial, so coarse location granted alone still shows the
        // warning here.
        if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Log.d("ClinicListFragment", "Permission Denied");
            showPermissionWarning();
            return;
        }
        this.warningLayout.setVisibility(View.GONE);
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d("ClinicListFragment", "onConnected");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.d("ClinicListFragment", "onLocationChanged");
        // A location change may be answered from the clinic cache.
        fetchClinicsForNric(true);
    }

    @Override
    public void onFilterClick(int id) {
        if (id == 400) {
            getActivity().startActivity(new Intent(getActivity(), ClinicLocatorMultipleRecordsActivity.class));
        } else if (id == 100) {
            getActivity().startActivity(new Intent(getActivity(), ClinicTypeActivity.class));
        } else if (id == 200) {
            getActivity().startActivity(new Intent(getActivity(), AreaCodeFilterActivity.class));
        }
    }

    // Attached: listen for reload broadcasts
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The action "reloadClinicFragment" is the one CompleteFragment broadcasts once account
        // setup finishes.
        android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).registerReceiver(this.reloadReceiver, new IntentFilter("reloadClinicFragment"));
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        Log.d("ClinicListFragment", "Submitted: " + query);
        // Searches at once, then clears focus so the keyboard goes away; returning true marks the
        // submit as handled.
        searchClinics(query);
        this.searchView.clearFocus();
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        Log.d("ClinicListFragment", "Changed: " + newText);
        // Normal typing searches on each change. Example: with pendingQuery "abc" and queryPending
        // true, "abc" is put back in the box and submitted, which runs onQueryTextSubmit and so
        // searchClinics. With pendingQuery "" or queryPending false, newText is searched directly.
        if (this.pendingQuery.length() <= 0 || !this.queryPending.booleanValue()) {
            searchClinics(newText);
        } else {
            this.searchView.setQuery(this.pendingQuery, true);
            this.queryPending = Boolean.valueOf(false);
            this.pendingQuery = "";
            // Keeps the keyboard closed after the restore.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        // Returning false lets the SearchView carry on with its default handling.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes clinics directly, since the adapter shows that same list. The
        // mastercode is the only clinic detail passed to ClinicDetailActivity.
        Log.d("ClinicListFragment", "getMastercode " + this.clinics.get(position).getMastercode());
        Intent intent = new Intent(getActivity(), ClinicDetailActivity.class);
        intent.putExtra("mastercode", this.clinics.get(position).getMastercode());
        getActivity().startActivity(intent);
    }

    private void fetchClinicsForNric(boolean useCache) {
        // The same cache flag goes both to ClinicCollection and to ClinicListCallback.
        ClinicCollection.fetchClinicsForNric(null, useCache, new ClinicListCallback(this, useCache));
    }

    public void fetchAccountState(Boolean useCache) {
        // Starts the account load; ClinicListLoadCallback receives this fragment and the cache
        // flag.
        this.account.loadBenefitsByNric(null, new ClinicListLoadCallback(this, useCache));
    }

    // Swipe-to-refresh
    @Override
    public void onRefresh() {
        // Swipe refresh always passes false, unlike resume, which passes useCache.
        fetchAccountState(Boolean.valueOf(false));
    }

    public void registerRecordId(Boolean useCache) {
        // The record id from ClinicCollection, which updateCompanySelection may have set to the
        // first family member's id, is sent under the key recordID.
        Map<String, String> params = new HashMap<>();
        params.put("recordID", ClinicCollection.getInstance().getRecordId());
        this.account.loadBenefits(params, new RetryCallback(this, useCache));
    }

    void fetchAllClinics(Boolean useCache) {
        // useCache must be non-null; unboxing null throws.
        ClinicCollection.fetchClinics(null, useCache.booleanValue(), new AllClinicsCallback(this));
    }

    /**
     * Used for both typing and submitting. The term is kept in searchQuery so onStop can save it,
     * and the list object is reused because ClinicAdapter was built on it.
     */
    public void searchClinics(String searchTerm) {
        this.clinics.clear();
        this.searchQuery = searchTerm;
        this.clinics.addAll(ClinicCollection.search(this.searchQuery));
        this.clinicAdapter.notifyDataSetChanged();
        updateClinicCount();
    }
}
