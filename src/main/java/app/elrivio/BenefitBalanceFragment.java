/*
 * Shows a member's benefit balances for a chosen company record, claimant and year, and lets a
 * tapped row load its detail. onViewCreated wires the header spinners, list, footer, swipe refresh
 * and tab selector, restores saved selections, then asks the shared account to refresh through
 * PageRefreshCallback. loadCompanies shows the company spinner when the account has claims, and
 * otherwise goes straight to loadClaimants. Choosing a company reloads that record's family
 * through BenefitBalanceCallback. loadClaimants sorts the family and calls loadBenefits, which
 * fetches balances for the selected claimant and year; showMessage instead puts a status text in
 * the footer.
 */
package app.elrivio;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the listener for its own claimant and company spinners, the list rows, the swipe
 * gesture and the tab selector, so onItemSelected must tell the two spinners apart by view id.
 */
public class BenefitBalanceFragment extends Fragment implements AdapterView.OnItemSelectedListener,
		AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, RadioGroup.OnCheckedChangeListener {
    TextView footerText;
    ViewGroup footerView;
    SwipeRefreshLayout swipeRefresh;
    ProgressBar progressBar;
    boolean viewCreated;
    ListView listView;
    TextView yearText;
	BenefitAdapter benefitAdapter;
	List<BenefitBalance> benefitList = new ArrayList<BenefitBalance>();
	/**
	 * Company selected before the state was saved; it waits here until loadCompanies can select it
	 * again, then is cleared so later reloads keep the user's current choice.
	 */
	private Map<String, String> savedCompany;
	Spinner companySpinner;
	private CompanySpinnerAdapter companyAdapter;
	private List<Map<String, String>> companyList = new ArrayList<Map<String, String>>();
	private SpinnerFamilyAdapter claimantAdapter;
	Spinner claimantSpinner;
	/**
	 * Claimant selected before the state was saved, held and cleared in the same way by
	 * loadClaimants.
	 */
	private FamilyMember savedClaimant;
	private List<FamilyMember> claimantList = new ArrayList<FamilyMember>();
	private Spinner yearSpinner;
	private LinearLayout companyLayout;
	/**
	 * Year key sent with each request: "currentYear" for spinner position 0, "previousYear" for
	 * any other position.
	 */
	private String selectedYear = null;
	private MyAccount account;
	private SegmentedGroup graphOptions;
    private String[] yearOptions = {"Current Year", "Previous Year"};
	Boolean isReady;

	/**
	 * Empties all three adapters before a pull-to-refresh so old companies, claimants and balances
	 * are not shown while the account reloads.
	 */
	private void clearAdapters() {
		companyAdapter.clear();
		claimantAdapter.clear();
		benefitAdapter.clear();
	}

	private void loadAccount() {
        // Starts a reload of the shared account; PageRefreshCallback receives the result.
        account.refresh(null, new PageRefreshCallback(this));
	}

	final void loadClaimants() {

		account = MyAccount.getInstance();

		claimantList.clear();

		Map<String, FamilyMember> attributes = account.attributes;

        claimantList.addAll(attributes.values());

		// Sorts before notifying, so the positions searched below match the order the spinner
		// displays.
		Collections.sort(claimantList, new ClaimantComparator());
		claimantAdapter.notifyDataSetChanged();

		// restore the claimant selected before the state was saved
		if (savedClaimant != null) {
			// Matches by getId() rather than by object, because the restored claimant is a
			// deserialized copy; clearing savedClaimant on a match makes the restore happen only
			// once.
			for (int i = 0; i < claimantList.size(); i++) {
				if (savedClaimant.getId().equals(claimantList.get(i).getId())) {
					claimantSpinner.setSelection(i);
					savedClaimant = null;
					break;
				}
			}
		}

		// Runs even when nothing is restored, so balances load for whichever claimant the spinner
		// currently holds.
		loadBenefits();
	}

	final void loadCompanies() {
		account = MyAccount.getInstance();
		// With claims, the company spinner is shown and claimants load only after a company is
		// selected; without claims, the spinner is hidden and claimants load at once.
		if (account.claims.size() > 0) {
			companyLayout.setVisibility(View.VISIBLE);

			companyList.clear();
			companyList.addAll(account.claims);
			companyAdapter.notifyDataSetChanged();

			if (savedCompany != null) {
				// Map equality compares entries, so the deserialized copy of the saved company
				// finds the matching map in the reloaded list.
				companySpinner.setSelection(companyList.indexOf(savedCompany));
				savedCompany = null;
			}
		} else {
			companyLayout.setVisibility(View.GONE);
			loadClaimants();
		}
	}

	final void loadBenefits() {
		// Does nothing until isReady is true; once it is, the progress bar is hidden even when no
		// claimant is selected.
		if (isReady) {
			progressBar.setVisibility(View.GONE);

			FamilyMember claimant = (FamilyMember) claimantSpinner
					.getSelectedItem();

			if (claimant != null) {

				// Example: position 1, "Previous Year", gives "previousYear".
				int yearPos = yearSpinner.getSelectedItemPosition();
				if (yearPos == 0) {
					selectedYear = "currentYear";
				} else {
					selectedYear = "previousYear";
				}

				fetchBalance(account, claimant.getId(), selectedYear);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onResume() {
		super.onResume();

		account = MyAccount.getInstance();

		// Balances reload on resume only for a logged-in, non-dependent account whose allowLogin
		// is exactly "Y".
		if (account.loggedIn && !account.isDependent && account.allowLogin.equals("Y")) {
			loadBenefits();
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
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		RadioButton rb = (RadioButton) group.findViewById(checkedId);
		// Picks the tab by the radio button's label, so the texts here must match the layout; any
		// other label, including this screen's own tab, does nothing.
		String tab = rb.getText().toString();

		if (tab.equals("Claim Records")) {
			// Records the tab index in the holder's static field, then swaps this fragment out of
			// the holder container without a back-stack entry.
			ElrivioHolderFragment.selectedTab = 0;
			android.support.v4.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.replace(R.id.fragment_elrivio_holder, new ElrivioFragment(),
					"ElriVioFragment");
			ft.commit();
		} else if (tab.equals("Visit Records")) {
			ElrivioHolderFragment.selectedTab = 1;
			android.support.v4.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.replace(R.id.fragment_elrivio_holder, new ElrivioVisitFragment(),
					"ElrivioVisitFragment");
			ft.commit();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Uses the same claimant and year as loadBenefits, so the detail matches the list on
		// screen.
		FamilyMember claimant = (FamilyMember) claimantSpinner
				.getSelectedItem();

		if (claimant != null) {

			int yearPos = yearSpinner.getSelectedItemPosition();
			if (yearPos == 0) {
				selectedYear = "currentYear";
			} else {
				selectedYear = "previousYear";
			}

			Map<String, String> params = new HashMap<String, String>();
			params.put("recordId", claimant.getId());
			params.put("year", selectedYear);

			// Reads the row through parent.getItemAtPosition, which accounts for the list header;
			// indexing benefitList with position directly would pick the wrong row.
			BenefitBalance entry = (BenefitBalance) parent.getItemAtPosition(position);

			entry.loadDetail(account, params, new BenefitSchemeCallback(this, entry));
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the claimant and company spinners report here; the year spinner has its own
		// SpinnerSelectionListener.
		switch (parent.getId()) {
		case R.id.visit_header_spinner:
			loadBenefits();
			break;
		case R.id.visit_header_multiple_records_spinner:
			// clear claimant and benefit adapters
			claimantAdapter.clear();
			benefitAdapter.clear();

			// get selected account
			@SuppressWarnings("unchecked")
			Map<String, String> company = (Map<String, String>) parent
					.getItemAtPosition(position);
			// Points the account at the chosen company's member record before loading that
			// record's family.
			account.recordId = company.get("memberRecordId");
			account.loadFamily(null, new BenefitBalanceCallback(this));
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onRefresh() {
		// Clears every list first, then reloads the account, repeating the chain that
		// onViewCreated starts.
		clearAdapters();
		loadAccount();
	}

	@Override
	public void onSaveInstanceState(Bundle saveInstance) {
		super.onSaveInstanceState(saveInstance);
		// Company and claimant are saved as objects and matched later by content and id; the year
		// is saved as a spinner position.
		saveInstance.putSerializable("company",
				(Serializable) companySpinner.getSelectedItem());
		saveInstance.putSerializable("claimant",
				(FamilyMember) claimantSpinner.getSelectedItem());
		saveInstance.putInt("year", yearSpinner.getSelectedItemPosition());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_benefit_balance, container,
				false);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		viewCreated = true;

		account = MyAccount.getInstance();

		listView = (ListView) view.findViewById(R.id.listView_benefit_list);

		LayoutInflater inflater = getActivity().getLayoutInflater();

		ViewGroup header = (ViewGroup) inflater.inflate(
                R.layout.layout_elrivio_visit_header, listView, false);
		// Passed as not selectable, so taps on the header never reach onItemClick.
		listView.addHeaderView(header, null, false);

		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        footerView = (ViewGroup) inflater.inflate(
                R.layout.layout_elrivio_list_footer, listView, false);
        listView.addFooterView(footerView, null, false);
        footerText = (TextView) view.findViewById(R.id.elrivio_footer_textView);

        yearText = (TextView) view.findViewById(R.id.visit_header_textView_year);
		yearSpinner = (Spinner) view.findViewById(R.id.visit_header_spinner_year);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, yearOptions);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		yearSpinner.setAdapter(adapter);
		yearSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this));

		companyLayout = (LinearLayout) view.findViewById(R.id.visit_header_company);
		// Hidden until loadCompanies finds claims.
		companyLayout.setVisibility(View.GONE);
        companySpinner = (Spinner) view.findViewById(R.id.visit_header_multiple_records_spinner);
        companyAdapter = new CompanySpinnerAdapter(getActivity(),
                R.layout.layout_multiple_records_spinner, companyList);
        companySpinner.setAdapter(companyAdapter);
        companySpinner.setOnItemSelectedListener(this);

        claimantSpinner = (Spinner) view.findViewById(R.id.visit_header_spinner);
        claimantAdapter = new SpinnerFamilyAdapter(getActivity(),
                R.layout.layout_claimant_spinner, claimantList);
        claimantSpinner.setAdapter(claimantAdapter);
        claimantSpinner.setOnItemSelectedListener(this);

		benefitAdapter = new BenefitAdapter(getActivity(),
				R.layout.layout_benefit_balance_row, benefitList);
		listView.setAdapter(benefitAdapter);
		listView.setOnItemClickListener(this);

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.benefit_swipe_refresh_layout);
		swipeRefresh.setOnRefreshListener(this);

		graphOptions = (SegmentedGroup) view.findViewById(R.id.benefit_graph_options);
		graphOptions.setTintColor(getResources().getColor(R.color.blue), getResources().getColor(R.color.white));
		graphOptions.setOnCheckedChangeListener(this);

		// The year is applied at once because its options are fixed; company and claimant stay
		// pending until their lists load.
		if (savedInstanceState != null) {
			savedCompany = (Map<String, String>) savedInstanceState
					.getSerializable("company");
			savedClaimant = (FamilyMember) savedInstanceState.getSerializable("claimant");
			yearSpinner.setSelection(savedInstanceState.getInt("year"));
		}

		// Runs on every view creation, including a rebuild after a configuration change.
		loadAccount();

	}

	/**
	 * Does nothing for a null status. Otherwise it hides the progress bar, puts the footer back if
	 * it was removed, shows the status, empties the balances and disables the claimant spinner;
	 * the company spinner is disabled only when disableCompany is true.
	 */
	void showMessage(String status, boolean disableCompany) {
		if (status != null) {
			progressBar.setVisibility(View.GONE);

			if (listView.getFooterViewsCount() == 0) {
				listView.addFooterView(footerView, null, false);
			}

			footerText.setText(status);

			benefitList.clear();
			benefitAdapter.notifyDataSetChanged();

			if (disableCompany) {
				companySpinner.setEnabled(false);
			}

			claimantSpinner.setEnabled(false);
		}
	}

	private void fetchBalance(MyAccount account, String recordId, String year) {

		Map<String, String> params = new HashMap<String, String>();
		// The claimant id goes out under the "recordId" key, and ElrivioListCallback receives the
		// balances.
		params.put("recordId", recordId);
		params.put("year", year);
		BenefitBalanceRepository.fetch(account, params, new ElrivioListCallback(this));
	}

}
