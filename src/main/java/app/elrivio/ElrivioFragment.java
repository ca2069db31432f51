/*
 * Shows a list of claim records filtered by company record, claimant and a from/to date range,
 * with swipe-to-refresh and a segmented control that swaps in other screens. onViewCreated wires
 * the spinners, list and date fields, restores saved selections, then calls reload. reload fills
 * the company spinner from the session's claims, or the claimant spinner when there are none.
 * Picking a company reloads the family through ElrivioRequestCallback; picking a claimant calls
 * loadClaims, which requests records through ElrivioRepository with a RecordListCallback. Helper
 * classes reach the package-visible fields, and static flags on ElrivioHolderFragment are shared,
 * with familyLoaded gating every fetch.
 */
package app.elrivio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import adapter.CompanySpinnerAdapter;
import adapter.ElrivioAdapter;
import adapter.SpinnerFamilyAdapter;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.activity.ElrivioDetailActivity;
import com.zalratra.imedicare.model.ClaimRecord;
import com.zalratra.imedicare.model.Company;
import com.zalratra.imedicare.model.CompanyCollection;
import com.zalratra.imedicare.model.ElrivioRepository;
import com.zalratra.imedicare.model.FamilyMember;
import com.zalratra.imedicare.model.MyAccount;
import com.zalratra.imedicare.utility.ClaimantComparator;
import com.zalratra.imedicare.utility.DateUtils;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ElrivioFragment extends android.support.v4.app.Fragment
		implements
		SwipeRefreshLayout.OnRefreshListener,
		AdapterView.OnItemClickListener,
		RadioGroup.OnCheckedChangeListener,
		AdapterView.OnItemSelectedListener {
	ListView recordList;
	Spinner recordSpinner;
	Spinner claimantSpinner;
	SwipeRefreshLayout swipeRefresh;
	private LayoutInflater layoutInflater;
	ElrivioAdapter recordAdapter;

	/**
	 * Backing list of recordAdapter; showMessage empties it and notifies the adapter to blank the
	 * list.
	 */
	List<ClaimRecord> records = new ArrayList<ClaimRecord>();
	ViewGroup footerView;
	TextView footerText;
	private LinearLayout companyLayout;

	private CompanySpinnerAdapter multipleRecordsAdapter;

	/**
	 * Backing list of claimantAdapter, rebuilt by refreshClaimants with allClaimantItem added
	 * first, before the sort.
	 */
	private List<FamilyMember> claimants = new ArrayList<>();
	/**
	 * Claimant restored from saved state; refreshClaimants selects the entry with the same id and
	 * then sets this to null, so it is applied at most once.
	 */
	private FamilyMember pendingClaimant;

	/**
	 * Mutated in place by getDate, so each call depends on what the one before it left behind.
	 */
	Calendar calendar;

	/**
	 * Backing list of multipleRecordsAdapter, replaced with a copy of session.claims by reload.
	 */
	private List<Map<String, String>> companies = new ArrayList<Map<String, String>>();
	/**
	 * Company restored from saved state; reload selects it by equals and then sets it to null.
	 */
	private Map<String, String> selectedCompany;

	TextView fromDateText, toDateText;

	MyAccount session;

	/**
	 * A single object reused across rebuilds; refreshClaimants overwrites its name, id number and
	 * type each time.
	 */
	FamilyMember allClaimantItem;

	private LinearLayout migrationView;

	private TextView migrationMessage;

	private Button downloadButton;

	private LinearLayout fromDateLayout;

	private LinearLayout toDateLayout;

	private SpinnerFamilyAdapter claimantAdapter;

	ProgressBar progressBar;

	private SegmentedGroup graphOptions;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The ListView has a header, so its adapter is wrapped and getItemAtPosition already
		// accounts for the header row.
		ClaimRecord item = (ClaimRecord) parent.getItemAtPosition(position);
		Intent intent = new Intent(getActivity(), ElrivioDetailActivity.class);
		intent.putExtra("ElrivioDetail", item);
		getActivity().startActivity(intent);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The branch is chosen by the button's label text, so changing a label in the layout stops
		// that tab from switching.
		String clickedButton = ((RadioButton) group.findViewById(checkedId))
				.getText().toString();

		Log.d("ElriVioFragment", clickedButton);

		if (clickedButton.equals("Visit Records")) {

			// Static tab index, so it outlives this fragment once it is replaced below.
			ElrivioHolderFragment.selectedTab = 1;

			android.support.v4.app.FragmentTransaction fragTransaction = this.getFragmentManager()
					.beginTransaction();
			fragTransaction
					.replace(R.id.fragment_elrivio_holder,
							new ElrivioVisitFragment(), "ElrivioVisitFragment");
			// Replacing the content of fragment_elrivio_holder removes this fragment from that
			// container.
			fragTransaction.commit();
		} else if (clickedButton.equals("View Benefit")) {
			ElrivioHolderFragment.selectedTab = 2;

			android.support.v4.app.FragmentTransaction fragTransaction = this.getFragmentManager()
					.beginTransaction();
			fragTransaction.replace(R.id.fragment_elrivio_holder,
					new BenefitBalanceFragment(), "BenefitBalanceFragment");
			fragTransaction.commit();
		}

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Both spinners share this listener and are told apart by view id.
		switch (parent.getId()) {
		case R.id.elrivio_header_multiple_records_spinner:
			Log.d("ElriVioFragment", "onItemSelected:multiple_records_spinner");
			// Claimants and records are emptied before the family reload, so no stale rows show
			// while it runs.
			claimantAdapter.clear();
			recordAdapter.clear();
			Map<String, String> item = (Map<String, String>) parent
					.getItemAtPosition(position);
			// The chosen map's memberRecordId is stored on the shared session before loadFamily
			// runs.
			session.recordId = item.get("memberRecordId");
			session.loadFamily(null,
					new ElrivioRequestCallback(ElrivioFragment.this));
			break;
		case R.id.elrivio_header_spinner:
			Log.d("ElriVioFragment", "claimant item selected");
			loadClaims();
			break;
		default:
			break;
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	// 1 moves the calendar back one month; any other value resets it to today.
	private Date getDate(int mode) {
		// Calendar.add moves back one month and clamps the day, so the 31st becomes the last day
		// of a 30-day month.
		if (mode == 1) {
			calendar.add(Calendar.MONTH, -1);
			return calendar.getTime();
		} else {
			calendar.setTime(new Date());
			return calendar.getTime();
		}
	}

	/**
	 * Registered in onAttach(Context) and unregistered in onDetach(), so it only receives between those calls.
	 */
	private BroadcastReceiver refreshReceiver = new ElriVioReceiver(this);

	@Override
	public void onRefresh() {
		Log.d("ElriVioFragment", "onRefresh");
		// All three lists are emptied before the account refresh is requested.
		clearAdapters();
		ElrivioHolderFragment.refreshAccount(getActivity());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Passed to the fetch as parentClicked; true only when "All Claimants" was chosen and the
	 * first real claimant is used instead.
	 */
	Boolean selectFirstClaimant = false;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		Log.d("ElriVioFragment", "onSaveInstanceState");
		super.onSaveInstanceState(outState);
		// Both selections are saved as whole objects, and the dates as their shown text, for
		// onViewCreated to read back.
		Serializable selectedCompany = (Serializable) this.recordSpinner
				.getSelectedItem();
		outState.putSerializable("company", selectedCompany);
		FamilyMember selectedClaimant = (FamilyMember) this.claimantSpinner
				.getSelectedItem();
		outState.putSerializable("claimant", selectedClaimant);

		outState.putString("fromDate", fromDateText.getText().toString());
		outState.putString("toDate", toDateText.getText().toString());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.layoutInflater = inflater;
		// Inflated with no parent; it is attached only when showMigrationMessage adds it as a
		// footer.
		this.migrationView = (LinearLayout) inflater.inflate(
				R.layout.layout_migration_message, null);
		return inflater.inflate(R.layout.fragment_elrivio, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		Log.d("ElriVioFragment", "onViewCreated");

		calendar = Calendar.getInstance();

		session = MyAccount.getInstance();

		allClaimantItem = new FamilyMember();

		recordList = (ListView) view.findViewById(R.id.listView_elrivio_list);
		ViewGroup header = (ViewGroup) layoutInflater.inflate(
				R.layout.layout_elrivio_record_header, recordList, false);
		// The header and footer are added before setAdapter, which ListView required before API
		// 19.
		recordList.addHeaderView(header, null, false);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		
		footerView = (ViewGroup) layoutInflater.inflate(
				R.layout.layout_elrivio_list_footer, recordList, false);
		recordList.addFooterView(footerView, null, false);

		footerText = (TextView) view
				.findViewById(R.id.elrivio_footer_textView);

		companyLayout = (LinearLayout) view
				.findViewById(R.id.elrivio_header_company);
		// Hidden until reload finds at least one claim in the session.
		companyLayout.setVisibility(View.GONE);

		recordSpinner = (Spinner) view
				.findViewById(R.id.elrivio_header_multiple_records_spinner);
		multipleRecordsAdapter = new CompanySpinnerAdapter(getActivity(),
				R.layout.layout_multiple_records_spinner, companies);
		recordSpinner.setAdapter(multipleRecordsAdapter);
		recordSpinner.setOnItemSelectedListener(this);

		claimantSpinner = (Spinner) view.findViewById(R.id.elrivio_header_spinner);
		claimantAdapter = new SpinnerFamilyAdapter(getActivity(),
				R.layout.layout_claimant_spinner, claimants);
		claimantSpinner.setAdapter(claimantAdapter);
		claimantSpinner.setOnItemSelectedListener(this);
		
		recordAdapter = new ElrivioAdapter(getActivity(),
				R.layout.layout_elrivio_record_row, records);
		recordList.setAdapter(recordAdapter);
		recordList.setOnItemClickListener(this);

		swipeRefresh = (SwipeRefreshLayout) view
				.findViewById(R.id.elrivio_swipe_refresh_layout);
		swipeRefresh.setOnRefreshListener(this);

		// A logged-in, non-dependent user with login allowed, a non-empty stored password and
		// benefit viewing allowed gets the benefit variant of the segmented group; everyone else
		// gets the plain one. In both branches graphOptions ends up holding the visible group,
		// which receives the tint and this listener.
		if (this.session.loggedIn && this.session.allowLogin.equals("Y")
				&& !this.session.isDependent
				&& !this.session.encryptedPassword.equals("") && this.session.allowViewBenefitBalance.equals("Y")) {
			graphOptions = (SegmentedGroup) view.findViewById(R.id.graph_options);
			graphOptions.setVisibility(View.GONE);
			graphOptions = (SegmentedGroup) view.findViewById(R.id.graph_options_benefit);
			graphOptions.setVisibility(View.VISIBLE);

			graphOptions.setTintColor(getResources().getColor(R.color.blue), getResources()
					.getColor(R.color.white));
			graphOptions.setOnCheckedChangeListener(this);
		} else {
			graphOptions = (SegmentedGroup) view.findViewById(R.id.graph_options_benefit);
			graphOptions.setVisibility(View.GONE);
			graphOptions = (SegmentedGroup) view.findViewById(R.id.graph_options);
			graphOptions.setVisibility(View.VISIBLE);

			graphOptions.setTintColor(getResources().getColor(R.color.blue), getResources()
					.getColor(R.color.white));
			graphOptions.setOnCheckedChangeListener(this);
		}

		fromDateText = (TextView) view
				.findViewById(R.id.elrivio_textView_from_date);
		toDateText = (TextView) view.findViewById(R.id.elrivio_textView_to_date);

		// Order matters: getDate(1) moves the calendar back one month, then getDate(2) resets it
		// to now, giving a default range of one month up to today.
		fromDateText.setText(DateUtils.format(getDate(1), "dd/MM/yyyy"));
		toDateText.setText(DateUtils.format(getDate(2), "dd/MM/yyyy"));

		fromDateLayout = (LinearLayout) view
				.findViewById(R.id.elrivio_header_from_date);

		toDateLayout = (LinearLayout) view
				.findViewById(R.id.elrivio_header_to_date);

		fromDateLayout.setOnClickListener(new DateFieldClickListener(this));
		toDateLayout.setOnClickListener(new OtherDateClickListener(this));

		// Saved dates override the defaults here, while the company and claimant are only stored
		// and applied later by reload and refreshClaimants.
		if (savedInstanceState != null) {
			selectedCompany = (Map<String, String>) savedInstanceState
					.getSerializable("company");
			pendingClaimant = (FamilyMember) savedInstanceState
					.getSerializable("claimant");

			fromDateText.setText(savedInstanceState.getString("fromDate"));
			toDateText.setText(savedInstanceState.getString("toDate"));
		}
		// Runs before showMessage. A non-null status message then replaces the list with that
		// message and disables the spinners.
		reload();

		// The holder's static status message; with null, showMessage does nothing.
		showMessage(ElrivioHolderFragment.statusMessage, true);
	}

	private void fetchEclaims(MyAccount session, Date fromDate, Date toDate,
			String claimantId, Boolean parentClicked) {
		// The claimant's id goes under "recordId", and both dates are sent as yyyyMMdd.
		Map<String, String> params = new HashMap<String, String>();
		params.put("recordId", claimantId);
		params.put("from", DateUtils.format(fromDate, "yyyyMMdd"));
		params.put("to", DateUtils.format(toDate, "yyyyMMdd"));
		ElrivioRepository.fetchEclaims(session, params, parentClicked,
				new RecordListCallback(ElrivioFragment.this));
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		Log.d("ElriVioFragment", "onAttach");

		IntentFilter intentFilter = new IntentFilter("elrivioGetFamily");
		// Listens for the local "elrivioGetFamily" broadcast through refreshReceiver until
		// onDetach unregisters it.
		android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshReceiver, intentFilter);
	}

	private void clearAdapters() {
		multipleRecordsAdapter.clear();
		claimantAdapter.clear();
		recordAdapter.clear();
	}

	public void reload() {
		Log.d("ElriVioFragment", "reload");

		this.session = MyAccount.getInstance();

		// With claims present, the company row is shown and filled; claimants are then loaded
		// through the company spinner's selection rather than here.
		if (this.session.claims.size() > 0) {
			companyLayout.setVisibility(View.VISIBLE);
			companies.clear();
			companies.addAll(this.session.claims);
			multipleRecordsAdapter.notifyDataSetChanged();
			if (this.selectedCompany != null) {
				recordSpinner
						.setSelection(companies.indexOf(selectedCompany));
				this.selectedCompany = null;
			}
		} else {
			companyLayout.setVisibility(View.GONE);

			// With no claims, the company row stays hidden and the claimant list is built straight
			// from the session.
			refreshClaimants();
		}
	}

	final void loadClaims() {
		// Nothing is fetched until the family has loaded, or while the claimant list is empty and
		// the selection is null.
		if (ElrivioHolderFragment.familyLoaded) {
			progressBar.setVisibility(View.GONE);
			// Null while the claimant spinner has no items, in which case nothing is fetched.
			FamilyMember claimant = (FamilyMember) claimantSpinner.getSelectedItem();

			if (claimant != null) {
				// With "All Claimants" at position 0 selected, request with the first real claimant.
				if (claimantSpinner.getSelectedItemPosition() == 0 && claimantSpinner.getAdapter().getCount() > 1) {
					claimant = (FamilyMember) claimantSpinner.getItemAtPosition(1);
						selectFirstClaimant = true;
				} else {
					selectFirstClaimant = false;
				}

				// The dates are parsed back from their shown text with the same pattern they were
				// written in.
				fetchEclaims(session, DateUtils.parse(fromDateText.getText()
							.toString(), "dd/MM/yyyy"), DateUtils.parse(toDateText
							.getText().toString(), "dd/MM/yyyy"), claimant
                            .getId(), selectFirstClaimant);
			}
		}
	}

	final void refreshClaimants() {
		this.session = MyAccount.getInstance();

		// The list is rebuilt from scratch on each call, so repeated calls do not duplicate
		// entries.
		claimants.clear();

		Map<String, FamilyMember> attrib = this.session.attributes;

		allClaimantItem.setName("All Claimants");
		// An empty id number marks the "All Claimants" item; the restore check below skips a
		// pending claimant carrying it.
		allClaimantItem.setIdNumber("");
		allClaimantItem.setType(0);
		claimants.add(0, allClaimantItem);
		claimants.addAll(attrib.values());
		// The sort runs after "All Claimants" is inserted, so its final position depends on
		// ClaimantComparator.
		Collections.sort(claimants, new ClaimantComparator());
		claimantAdapter.notifyDataSetChanged();

		if (pendingClaimant != null
				&& !pendingClaimant.getIdNumber().equals("")) {
			int i = 1;
			// Matching is by getId and starts at index 1; if nothing matches, pendingClaimant
			// stays set for the next rebuild.
			for (i = 1; i < claimants.size(); i++) {
				if (pendingClaimant.getId().equals(claimants.get(i).getId())) {
					claimantSpinner.setSelection(i);
					pendingClaimant = null;
					break;
				}
			}
		}
	}

	/**
	 * Returns true after adding the migration footer when a company with the session's program id
	 * has eClaims disabled for this user. For a non-dependent, the company code must match
	 * phoneCountryCode, ignoring case; for a dependent with settings, it must match the settings'
	 * company code exactly. Returns false for a null session or when no company qualifies.
	 */
	final boolean showMigrationMessage() {
		if (session == null)
			return false;
		// Both footers are removed first, and a failed removal is ignored, so at most the
		// migration footer remains after a match.
		if (recordList.getFooterViewsCount() != 0) {
			try {
				recordList.removeFooterView(footerView);
			} catch (Exception e) {

			}

			try {
				recordList.removeFooterView(migrationView);
			} catch (Exception e) {

			}
		}

		for (Company company : CompanyCollection.getInstance().getCompanies()) {
			if (session.program != null) {
				if (session.program.programId == company.getProgramId()) {
					if (company.isDisabledElrivio()
							&& ((!session.isDependent && company
									.getCompanyCode().equalsIgnoreCase(
											session.phoneCountryCode)) || (session.isDependent
									&& session.settings != null && company
									.getCompanyCode().equals(
											session.settings.getCompanyCode())))) {
						
						Log.d("ElriVioFragment", company.toString());
						// A failure while building the footer is only logged; the method still
						// returns true.
						try {
							recordList.addFooterView(migrationView, null, false);
							this.migrationMessage = (TextView) migrationView
									.findViewById(R.id.textView_migration_msg);
							this.downloadButton = (Button) migrationView
									.findViewById(R.id.button_download_app);
							this.migrationMessage.setText(company
									.getDisabledElrivioMsg());

							// The download button is shown and wired to the company only when the
							// company allows a download.
							if (company.isDisabledElrivioDownload()) {
								this.downloadButton.setVisibility(View.VISIBLE);
								this.downloadButton
										.setOnClickListener(new UrlClickListener(
												ElrivioFragment.this, company));
							} else {
								this.downloadButton.setVisibility(View.GONE);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						return true;
					}
				}
			}
		}
		return false;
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
	public void onDestroy() {
		super.onDestroy();
		Log.d("ElriVioFragment", "onDestroy");
	}

	/**
	 * A null message leaves everything unchanged. The company spinner is disabled only when
	 * disableCompany is true, while the claimant spinner is always disabled.
	 */
	void showMessage(String message, boolean disableCompany) {
		// The footer is re-added only when none is attached, then carries the message in place of
		// any records.
		if (message != null) {
			progressBar.setVisibility(View.GONE);
			if (this.recordList.getFooterViewsCount() == 0)
				recordList.addFooterView(footerView, null, false);
			this.footerText.setText(message);
			records.clear();
			recordAdapter.notifyDataSetChanged();
			if (disableCompany) {
				recordSpinner.setEnabled(false);
			}
			// The claimant spinner is always disabled here; the company spinner only when
			// disableCompany is true.
			claimantSpinner.setEnabled(false);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Log.d("ElriVioFragment", "onDetach");

		// Pairs with the registration in onAttach.
		android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshReceiver);
	}

	@Override
	public void onResume() {
		Log.d("ElriVioFragment", "onResume");
		super.onResume();

		this.session = MyAccount.getInstance();

		// Claims reload on resume only for logged-in non-dependents whose program has
		// androidElrivio equal to 1 and login allowed.
		if (this.session.loggedIn && !this.session.isDependent && this.session.program.androidElrivio == 1 && this.session.allowLogin.equals("Y")) {
			loadClaims();
		}
	}
}
