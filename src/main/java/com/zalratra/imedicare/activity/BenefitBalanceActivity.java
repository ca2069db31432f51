/*
 * Shows benefit balances for one claimant and year, optionally after the user picks a company
 * record. onCreate wires a year spinner, a company spinner, a claimant spinner and the benefit
 * list, then starts with MyAccount.loadBenefits. reloadCompanies fills the company spinner from
 * the account's claims, or goes straight to loadClaimants when there are none. Picking a company
 * sets the account's recordId and reloads the family; loadClaimants fills and sorts the claimant
 * spinner and calls loadBenefits. loadBenefits fetches balances for the selected claimant and
 * year, but only once ready is true. Selections saved on recreation wait in pending fields until
 * the refreshed lists can match them.
 */
package com.zalratra.imedicare.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import adapter.BenefitAdapter;
import adapter.CompanySpinnerAdapter;
import adapter.SpinnerFamilyAdapter;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.model.BenefitBalance;
import com.zalratra.imedicare.model.BenefitBalanceRepository;
import com.zalratra.imedicare.model.FamilyMember;
import com.zalratra.imedicare.model.MyAccount;
import com.zalratra.imedicare.utility.ClaimantComparator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BenefitBalanceActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
    BenefitAdapter benefitAdapter;
    private MyAccount myAccount;
    /**
     * Backs benefitAdapter; showError empties this list directly and then notifies the adapter.
     */
    List<BenefitBalance> benefits = new ArrayList();
    ListView benefitList;
    /**
     * Filled from myAccount.claims; each map's "memberRecordId" entry becomes the account's
     * recordId when that company is picked.
     */
    private List<Map<String, String>> companies = new ArrayList();
    private CompanySpinnerAdapter companyAdapter;
    private LinearLayout companyHeader;
    Spinner companySpinner;
    private SpinnerFamilyAdapter claimantAdapter;
    private List<FamilyMember> claimants = new ArrayList();
    Spinner claimantSpinner;
    /**
     * pendingCompany and pendingClaimant hold selections restored from saved state until the
     * refreshed lists contain a match; they are set back to null once applied, so they apply at
     * most once.
     */
    private Map<String, String> pendingCompany;
    private FamilyMember pendingClaimant;
    ProgressBar progressBar;
    /**
     * Boxed Boolean that loadBenefits unboxes, so it must be assigned before loadBenefits runs.
     */
    Boolean ready;
    SwipeRefreshLayout refreshLayout;
    ViewGroup footerView;
    TextView footerText;
    TextView yearLabel;
    private Spinner yearSpinner;
    boolean firstLoad;
    /**
     * Holds "currentYear" or "previousYear", recomputed from the year spinner each time a request
     * is built.
     */
    private String yearFilter = null;

    /**
     * Empties the company, claimant and benefit adapters so the old rows are gone before a refresh
     * refills them.
     */
    private void clearAdapters() {
        this.companyAdapter.clear();
        this.claimantAdapter.clear();
        this.benefitAdapter.clear();
    }

    private void fetchBenefitBalance() {
        // Entry point of the loading chain; the result goes to BenefitBalanceCallback.
        this.myAccount.loadBenefits(null, new BenefitBalanceCallback(this));
    }

    @Override
    public void onRefresh() {
        Log.d("AppCompatActivity", "onRefresh");
        // A swipe refresh clears everything and restarts the chain from the top rather than
        // reloading only the benefit list.
        this.clearAdapters();
        this.fetchBenefitBalance();
    }

    /**
     * recordId is the claimant's id, not the account's recordId; results go to
     * BenefitBalanceListCallback.
     */
    private void fetchBenefits(MyAccount account, String recordId, String year) {
        HashMap params = new HashMap();
        params.put("recordId", recordId);
        params.put("year", year);
        BenefitBalanceRepository.fetch(account, params, new BenefitBalanceListCallback(this));
    }

    final void loadBenefits() {
        // Does nothing until ready is true, and sends nothing when no claimant is selected.
        // Spinner position 0 sends "currentYear"; any other position, here only 1, sends
        // "previousYear".
        if (this.ready) {
            this.progressBar.setVisibility(View.GONE);
            FamilyMember claimant = (FamilyMember) this.claimantSpinner.getSelectedItem();
            if (claimant != null) {
                if (this.yearSpinner.getSelectedItemPosition() == 0) {
                    this.yearFilter = "currentYear";
                } else {
                    this.yearFilter = "previousYear";
                }

                this.fetchBenefits(this.myAccount, claimant.getId(), this.yearFilter);
            }
        }

    }

    final void loadClaimants() {
        this.myAccount = MyAccount.getInstance();
        this.claimants.clear();
        // Claimants come from the values of the account's attributes map, and the sort fixes their
        // order whatever order the map gives.
        Map members = this.myAccount.attributes;
        this.claimants.addAll(members.values());
        Collections.sort(this.claimants, new ClaimantComparator());
        this.claimantAdapter.notifyDataSetChanged();
        // Restore the claimant that was selected before the activity was recreated.
        FamilyMember pending = this.pendingClaimant;
        if (pending != null) {
            // Matched by id; if no claimant has the saved id, pendingClaimant stays set and the
            // spinner keeps its current selection.
            for (int index = 0; index < this.claimants.size(); ++index) {
                String pendingId = pending.getId();
                String claimantId = this.claimants.get(index).getId();
                if (pendingId.equals(claimantId)) {
                    this.claimantSpinner.setSelection(index);
                    this.pendingClaimant = null;
                    break;
                }
            }
        }

        // Fetches balances for whichever claimant is now selected, whether restored or the
        // spinner's default.
        this.loadBenefits();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_benefit_balance);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.firstLoad = true;
        this.myAccount = MyAccount.getInstance();
        this.benefitList = (ListView) this.findViewById(R.id.listView_benefit_list);
        LayoutInflater inflater = this.getLayoutInflater();
        this.progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
        // Inflated with the list as parent but not attached, so the list's layout params apply; it
        // is then added as a footer that can't be selected.
        this.footerView = (ViewGroup) inflater.inflate(R.layout.layout_elrivio_list_footer, this.benefitList, false);
        this.benefitList.addFooterView(this.footerView, null, false);
        this.footerText = (TextView) this.findViewById(R.id.elrivio_footer_textView);

        this.yearLabel = (TextView) this.findViewById(R.id.visit_header_textView_year);
        // Position 0 is the current year and position 1 the previous year; loadBenefits and
        // onItemClick turn these positions into the request strings.
        String[] years = new String[]{"Current Year", "Previous Year"};
        this.yearSpinner = (Spinner) this.findViewById(R.id.visit_header_spinner_year);
        ArrayAdapter yearAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, years);
        yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.yearSpinner.setAdapter(yearAdapter);
        this.yearSpinner.setOnItemSelectedListener(new BenefitBalanceSpinnerListener(this));

        this.companyHeader = (LinearLayout) this.findViewById(R.id.visit_header_company);
        // Stays hidden until reloadCompanies finds at least one claim.
        this.companyHeader.setVisibility(View.GONE);
        this.companySpinner = (Spinner) this.findViewById(R.id.visit_header_multiple_records_spinner);
        this.companyAdapter = new CompanySpinnerAdapter(this, R.layout.layout_multiple_records_spinner, this.companies);
        this.companySpinner.setAdapter(this.companyAdapter);
        // Both the company spinner and the claimant spinner use this activity as listener;
        // onItemSelected tells them apart by view id.
        this.companySpinner.setOnItemSelectedListener(this);
        this.claimantSpinner = (Spinner) this.findViewById(R.id.visit_header_spinner);
        this.claimantAdapter = new SpinnerFamilyAdapter(this, R.layout.layout_claimant_spinner, this.claimants);
        this.claimantSpinner.setAdapter(this.claimantAdapter);
        this.claimantSpinner.setOnItemSelectedListener(this);
        this.benefitAdapter = new BenefitAdapter(this, R.layout.layout_benefit_balance_row, this.benefits);
        this.benefitList.setAdapter(this.benefitAdapter);
        this.benefitList.setOnItemClickListener(this);
        this.refreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.benefit_swipe_refresh_layout);
        this.refreshLayout.setOnRefreshListener(this);
        // Company and claimant are kept as pending until their lists are reloaded; the year is
        // applied at once because its list never changes.
        if (savedInstanceState != null) {
            this.pendingCompany = (Map) savedInstanceState.getSerializable("company");
            this.pendingClaimant = (FamilyMember) savedInstanceState.getSerializable("claimant");
            this.yearSpinner.setSelection(savedInstanceState.getInt("year"));
        }

        this.fetchBenefitBalance();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("AppCompatActivity", "onDestroy");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Loading a benefit's detail needs the same recordId and year as the list request. The
        // tapped benefit is passed both to loadDetail and to BenefitDetailCallback.
        FamilyMember claimant = (FamilyMember) this.claimantSpinner.getSelectedItem();
        if (claimant != null) {
            if (this.yearSpinner.getSelectedItemPosition() == 0) {
                this.yearFilter = "currentYear";
            } else {
                this.yearFilter = "previousYear";
            }

            HashMap params = new HashMap();
            params.put("recordId", claimant.getId());
            params.put("year", this.yearFilter);
            BenefitBalance benefit = (BenefitBalance) parent.getItemAtPosition(position);
            benefit.loadDetail(this.myAccount, params, new BenefitDetailCallback(this, benefit));
        }

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        int viewId = parent.getId();
        switch (viewId) {
            case R.id.visit_header_multiple_records_spinner:
                // A new company makes the current claimants and benefits invalid, so they are
                // cleared before the family for the new record is loaded.
                this.claimantAdapter.clear();
                this.benefitAdapter.clear();
                Map company = (Map) parent.getItemAtPosition(position);
                // Writes to the shared MyAccount instance, so later account requests use this
                // record.
                this.myAccount.recordId = (String) company.get("memberRecordId");
                this.myAccount.loadFamily(null, new BenefitBalanceLoadingCallback(this));
                break;
            case R.id.visit_header_spinner:
                // A claimant change only refetches balances and does not touch the company list.
                this.loadBenefits();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        this.finish();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.myAccount = MyAccount.getInstance();
        MyAccount account = this.myAccount;
        // Refetches on resume only for a logged-in, non-dependent account whose allowLogin is "Y";
        // loadBenefits still checks ready.
        if (account.loggedIn && !account.isDependent) {
            if (account.allowLogin.equals("Y")) {
                this.loadBenefits();
            }
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.d("AppCompatActivity", "onSaveInstanceState");
        super.onSaveInstanceState(outState);
        // Saved under "company", "claimant" and "year", the keys onCreate reads back into the
        // pending fields and the year spinner.
        outState.putSerializable("company", (Serializable) this.companySpinner.getSelectedItem());
        outState.putSerializable("claimant", (FamilyMember) this.claimantSpinner.getSelectedItem());
        outState.putInt("year", this.yearSpinner.getSelectedItemPosition());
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
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * A null message does nothing. Otherwise it re-adds the footer if it was removed, shows the
     * message there, empties the benefit list and disables the claimant spinner. The company
     * spinner is disabled only when disableCompany is true.
     */
    void showError(String message, boolean disableCompany) {
        if (message != null) {
            this.progressBar.setVisibility(View.GONE);
            if (this.benefitList.getFooterViewsCount() == 0) {
                this.benefitList.addFooterView(this.footerView, null, false);
            }

            this.footerText.setText(message);
            this.benefits.clear();
            this.benefitAdapter.notifyDataSetChanged();
            if (disableCompany) {
                this.companySpinner.setEnabled(false);
            }

            this.claimantSpinner.setEnabled(false);
        }

    }

    final void reloadCompanies() {
        Log.d("AppCompatActivity", "reload");
        this.myAccount = MyAccount.getInstance();
        // With claims, claimants are reached through the company spinner's selection, which calls
        // loadFamily; without claims, loadClaimants runs directly.
        if (this.myAccount.claims.size() > 0) {
            this.companyHeader.setVisibility(View.VISIBLE);
            this.companies.clear();
            this.companies.addAll(this.myAccount.claims);
            this.companyAdapter.notifyDataSetChanged();
            Map pending = this.pendingCompany;
            if (pending != null) {
                // Finds the saved company by Map equality within the refreshed claims.
                this.companySpinner.setSelection(this.companies.indexOf(pending));
                this.pendingCompany = null;
            }
        } else {
            this.companyHeader.setVisibility(View.GONE);
            this.loadClaimants();
        }

    }
}
