/*
 * Shows a member's visit history with spinners for a record (company), a claimant and the current
 * or previous year. onViewCreated builds the list header, footer, spinners and tab group, keeps
 * saved selections, then calls reloadData, which either fills the record spinner, whose selection
 * loads that record's family, or goes straight to populateClaimants. populateClaimants sorts the
 * session's claimants and calls refreshVisits, which fetches visits for the chosen claimant and
 * year once the holder fragment reports the family loaded. The list footer shows a status message
 * or a migration notice, and a local broadcast receiver stays registered from onAttach to
 * onDetach.
 */
package app.elrivio;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import adapter.CompanySpinnerAdapter;
import adapter.SpinnerFamilyAdapter;
import adapter.VisitAdapter;
import com.zalratra.imedicare.R;
import com.zalratra.imedicare.activity.ElrivioVisitDetailActivity;
import com.zalratra.imedicare.model.ClaimRecord;
import com.zalratra.imedicare.model.Company;
import com.zalratra.imedicare.model.CompanyCollection;
import com.zalratra.imedicare.model.ElrivioRepository;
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

public class ElrivioVisitFragment extends android.support.v4.app.Fragment implements RadioGroup.OnCheckedChangeListener, SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener
{
	/**
	 * Main View
	 */
	ListView visitList;
	/**
	 * Adapter over visits; clearAll empties it and showMessage clears its list and notifies it.
	 */
	VisitAdapter visitAdapter;
	SwipeRefreshLayout swipeRefresh;
	ProgressBar progressBar;
	/**
	 * Footer holding the status text; it and migrationView are the two footers showMessage and
	 * showMigrationMessage add and remove.
	 */
	ViewGroup footerView;
	TextView footerText;
	/**
	 * Lists the session's claims maps; a selection sets the session recordId and reloads the
	 * family.
	 */
	Spinner recordSpinner;
	/**
	 * Lists claimants; a selection triggers refreshVisits, and its selected item supplies the id
	 * used for fetching and for the detail screen.
	 */
	Spinner claimantSpinner;
	TextView yearLabel;
	private LinearLayout companyLayout;
	/**
	 * Inflated once in onViewCreated and added as a footer when a matching company has elriVio
	 * disabled.
	 */
	private LinearLayout migrationView;
	private TextView migrationMessage;
	private Button downloadButton;
	private Spinner yearSpinner;
	private CompanySpinnerAdapter recordAdapter;
	private SpinnerFamilyAdapter claimantAdapter;
	/**
	 * Data/Global
	 */
	List<ClaimRecord> visits = new ArrayList<ClaimRecord>();
	/**
	 * Backs claimantAdapter; refilled from the session attributes in populateClaimants and sorted
	 * with ClaimantComparator.
	 */
	private List<FamilyMember> claimants = new ArrayList<>();
	/**
	 * Backs recordAdapter; holds the session's claims maps, each read for its "memberRecordId" on
	 * selection.
	 */
	private List<Map<String, String>> companies = new ArrayList<>();
	private MyAccount elrivioSession;
	/**
	 * "currentYear" or "previousYear" once refreshVisits has run with a claimant selected; null
	 * before.
	 */
	private String yearFilter = null;
	/**
	 * Claimant restored from saved state, selected once by populateClaimants and then cleared.
	 */
	private FamilyMember selectedClaimant;
	/**
	 * Company map restored from saved state, selected once by reloadData and then cleared.
	 */
	private Map<String, String> selectedCompany;
	private SegmentedGroup graphOptions;
	/**
	 * Internal
	 */
	boolean viewReady;

	public ElrivioVisitFragment()
	{
		// Required empty public constructor
	}

	/**
	 * Empties the record, claimant and visit adapters; must run after onViewCreated, which creates
	 * them.
	 */
	private void clearAll()
	{
		recordAdapter.clear();
		claimantAdapter.clear();
		visitAdapter.clear();
	}

	/**
	 * Year spinner position 0 maps to "currentYear" and any other position to "previousYear"; the
	 * fetch uses the selected claimant's id.
	 */
	final void refreshVisits()
	{
		// Nothing is fetched until the family has loaded.
		if (ElrivioHolderFragment.familyLoaded)
		{
			progressBar.setVisibility(View.GONE);

			// A null selection, as with an empty claimant list, skips the fetch.
			FamilyMember selected = (FamilyMember) claimantSpinner.getSelectedItem();

			if (selected != null)
			{
				if (yearSpinner.getSelectedItemPosition() == 0)
				{
					yearFilter = "currentYear";
				}
				else
				{
					yearFilter = "previousYear";
				}

				fetchVisits(elrivioSession, selected.getId(), yearFilter);
			}

		}
	}

	/**
	 * Needs the spinner and adapter from onViewCreated; ends by calling refreshVisits so visits
	 * follow the refreshed claimants.
	 */
	final void populateClaimants()
	{
		elrivioSession = MyAccount.getInstance();
		claimants.clear();

		Map<String, FamilyMember> nativeClaimants = elrivioSession.attributes;
		claimants.addAll(nativeClaimants.values());
		Collections.sort(claimants, new ClaimantComparator());
		claimantAdapter.notifyDataSetChanged();

		if (selectedClaimant != null)
		{
			// Matching by id rather than identity finds the restored claimant even when it is a
			// different object from the one in the list.
			for (int i = 0; i < claimants.size(); i++)
			{
				if (selectedClaimant.getId().equals(claimants.get(i).getId()))
				{
					claimantSpinner.setSelection(i);
					// Clearing it makes the restore apply once, so later reloads keep the user's
					// own choice.
					selectedClaimant = null;
					break;
				}
			}
		}

		refreshVisits();
	}

	/**
	 * Returns true after adding the migration footer for the first matching company; returns false
	 * with no session or no match.
	 */
	final boolean showMigrationMessage()
	{
		if(elrivioSession==null)
			return false;
		
		// Both footers are taken off first so at most one notice shows; exceptions from removal
		// are ignored.
		if (visitList.getFooterViewsCount() != 0)
		{
			try
			{
				visitList.removeFooterView(footerView);
			}
			catch (Exception e)
			{
			}
			try
			{
				visitList.removeFooterView(migrationView);
			}
			catch (Exception e)
			{
			}

		}

		CompanyCollection companyCollection = CompanyCollection.getInstance();
		List<Company> companys = companyCollection.getCompanies();
		for(Company company : companys)
		{
			// The company must share the session's program id and have elriVio disabled. For a
			// non-dependent, its code must match phoneCountryCode ignoring case. For a dependent,
			// it must match settings.getCompanyCode() exactly.
			if(elrivioSession.program!=null && elrivioSession.program.programId == company.getProgramId() && company.isDisabledElrivio()
					&& (elrivioSession.isDependent==false&&company.getCompanyCode().equalsIgnoreCase(elrivioSession.phoneCountryCode)
					|| elrivioSession.isDependent && elrivioSession.settings!=null && company.getCompanyCode().equals(elrivioSession.settings.getCompanyCode())))
			{
				Log.d("ElrivioVisitFragment", company.toString());
				try
				{
					// Passing false keeps the notice row from being selectable.
					visitList.addFooterView(migrationView, null, false);
					migrationMessage = (TextView) migrationView.findViewById(R.id.textView_migration_msg);
					downloadButton = (Button) migrationView.findViewById(R.id.button_download_app);
					migrationMessage.setText(company.getDisabledElrivioMsg());
					// The download button shows only when the company allows a download, and its
					// click goes to VisitDownloadClickListener with that company.
					if(company.isDisabledElrivioDownload())
					{
						downloadButton.setVisibility(View.VISIBLE);
						downloadButton.setOnClickListener(new VisitDownloadClickListener(this, company));
					}
					else
					{
						downloadButton.setVisibility(View.GONE);
					}
				}catch(Exception e)
				{
					e.printStackTrace();
				}

				// Returning here stops at the first matching company.
				return true;
			}
		}

		return false;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		Log.d("ElrivioVisitFragment", "onDestroy");
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		Log.d("ElrivioVisitFragment", "onDetach");
		// Uses the same familyReceiver instance that onAttach(Activity) passes with the "elrivioGetFamily"
		// filter. Keeping it in a field lets both calls see one object.
		android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(familyReceiver);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		elrivioSession = MyAccount.getInstance();
		// Visits are refreshed only for a logged-in non-dependent with androidElrivio == 1 and
		// allowLogin "Y".
		if (elrivioSession.loggedIn && !elrivioSession.isDependent && elrivioSession.program.androidElrivio == 1 && elrivioSession.allowLogin.equals("Y"))
		{
			refreshVisits();
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	/**
	 * With claims, the record spinner is shown and its selection drives the family load; with
	 * none, the spinner is hidden and claimants are populated from the session at once.
	 */
	public void reloadData()
	{
		Log.d("ElrivioVisitFragment", "reload");
		elrivioSession = MyAccount.getInstance();

		if (elrivioSession.claims.size() > 0)
		{
			companyLayout.setVisibility(View.VISIBLE);
			companies.clear();
			companies.addAll(elrivioSession.claims);
			recordAdapter.notifyDataSetChanged();
			if (selectedCompany != null)
			{
				// indexOf compares maps by content, so a restored map finds the claim equal to it.
				recordSpinner.setSelection(companies.indexOf(selectedCompany));
				selectedCompany = null;
			}
		}
		else
		{
			companyLayout.setVisibility(View.GONE);
			populateClaimants();
		}
	}

	/**
	 * Picks the tab by the checked button's text: "Claim Records" puts ElrivioFragment in the
	 * holder with selectedTab 0, "View Benefit" puts BenefitBalanceFragment with selectedTab 2,
	 * and any other text does nothing.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		RadioButton rb = (RadioButton) group.findViewById(checkedId);
		String option = rb.getText().toString();
		Log.d("ElrivioVisitFragment", option);
		if (option.equals("Claim Records"))
		{
			ElrivioHolderFragment.selectedTab = 0;
			android.support.v4.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.replace(R.id.fragment_elrivio_holder, new ElrivioFragment(), "ElriVioFragment");
			ft.commit();
		}
		else if (option.equals("View Benefit"))
		{
			ElrivioHolderFragment.selectedTab = 2;
			android.support.v4.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.replace(R.id.fragment_elrivio_holder, new BenefitBalanceFragment(), "BenefitBalanceFragment");
			ft.commit();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The record gets the current claimant's name, id number and record id before it is sent
		// to the detail activity under "ElrivioVisitDetail".
		ClaimRecord rec = (ClaimRecord) parent.getItemAtPosition(position);
		rec.name = ((FamilyMember) claimantSpinner.getSelectedItem()).getName();
		rec.nric = ((FamilyMember) claimantSpinner.getSelectedItem()).getIdNumber();
		rec.memberRecordId = ((FamilyMember) claimantSpinner.getSelectedItem()).getId();
		Intent intent = new Intent(getActivity(), ElrivioVisitDetailActivity.class);
		intent.putExtra("ElrivioVisitDetail", rec);
		getActivity().startActivity(intent);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		// The record and claimant spinners share this listener, so the view id picks the action;
		// the year spinner uses VisitSpinnerListener.
		switch (parent.getId())
		{
			case R.id.visit_header_multiple_records_spinner:
				claimantAdapter.clear();
				visitAdapter.clear();

				// Claimants and visits are cleared first so stale rows do not show while the new
				// record's family loads.
				Map<String, String> company = (Map<String, String>) parent.getItemAtPosition(position);
				elrivioSession.recordId = company.get("memberRecordId");
				elrivioSession.loadFamily(null , new VisitLoadCallback(this));
				break;
			case R.id.visit_header_spinner:
				refreshVisits();
				break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
	}

	@Override
	public void onRefresh()
	{
		Log.d("ElrivioVisitFragment", "onRefresh");
		// Empties all three adapters, then asks the holder fragment to refresh the account.
		clearAll();
		ElrivioHolderFragment.refreshAccount(getActivity());
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		Log.d("ElrivioVisitFragment", "onSaveInstanceState");
		// Saves the company map, claimant and year position under the keys onViewCreated reads
		// back.
		super.onSaveInstanceState(outState);

		/* Save user selections */
		outState.putSerializable("company", (Serializable)recordSpinner.getSelectedItem());
		outState.putSerializable("claimant", (FamilyMember)claimantSpinner.getSelectedItem());
		outState.putInt("year", yearSpinner.getSelectedItemPosition());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_elrivio_visit, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		Log.d("ElrivioVisitFragment", "onViewCreated");
		// Marks that the views below exist.
		viewReady = true;
		// Inflated without a parent so it can be added later as a list footer.
		migrationView = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.layout_migration_message, null);
		elrivioSession = MyAccount.getInstance();

		visitList = (ListView) view.findViewById(R.id.listView_elrivio_visit_list);
		LayoutInflater layoutInflater = getActivity().getLayoutInflater();
		ViewGroup headerview = (ViewGroup) layoutInflater.inflate(R.layout.layout_elrivio_visit_header, visitList, false);
		// The header and footer go in before setAdapter, which older ListView versions require.
		visitList.addHeaderView(headerview, null, false);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

		footerView = (ViewGroup) layoutInflater.inflate(R.layout.layout_elrivio_list_footer, visitList, false);
		visitList.addFooterView(footerView, null, false);
		footerText = (TextView) view.findViewById(R.id.elrivio_footer_textView);

		yearLabel = (TextView) view.findViewById(R.id.visit_header_textView_year);
		// Position 0 is the current year and 1 the previous year, as refreshVisits maps them.
		String[] years = new String[] { "Current Year", "Previous Year" };
		yearSpinner = (Spinner) view.findViewById(R.id.visit_header_spinner_year);
		ArrayAdapter<String> yearAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, years);
		yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		yearSpinner.setAdapter(yearAdapter);
		yearSpinner.setOnItemSelectedListener(new VisitSpinnerListener(this));

		companyLayout = (LinearLayout) view.findViewById(R.id.visit_header_company);
		companyLayout.setVisibility(View.GONE);
		recordSpinner = (Spinner) view.findViewById(R.id.visit_header_multiple_records_spinner);
		recordAdapter = new CompanySpinnerAdapter(getActivity(), R.layout.layout_multiple_records_spinner, companies);
		recordSpinner.setAdapter(recordAdapter);
		recordSpinner.setOnItemSelectedListener(this);

		claimantSpinner = (Spinner) view.findViewById(R.id.visit_header_spinner);
		claimantAdapter = new SpinnerFamilyAdapter(getActivity(), R.layout.layout_claimant_spinner, claimants);
		claimantSpinner.setAdapter(claimantAdapter);
		claimantSpinner.setOnItemSelectedListener(this);

		visitAdapter = new VisitAdapter(getActivity(), R.layout.layout_elrivio_visit_row, visits);
		visitList.setAdapter(visitAdapter);
		visitList.setOnItemClickListener(this);

		swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.elrivio_visit_swipe_refresh_layout);
		swipeRefresh.setOnRefreshListener(this);

		// The benefit tab group is shown only to a logged-in, allowed, non-dependent member with a
		// non-empty stored password and benefit viewing allowed; everyone else gets the plain
		// group. Either way graphOptions ends as the visible group with this fragment as its
		// listener.
		if (elrivioSession.loggedIn && elrivioSession.allowLogin.equals("Y") && !elrivioSession.isDependent && !elrivioSession.encryptedPassword.equals("") && elrivioSession.allowViewBenefitBalance.equals("Y"))
		{
			graphOptions = (SegmentedGroup) view.findViewById(R.id.visit_graph_options);
			graphOptions.setVisibility(View.GONE);
			graphOptions = (SegmentedGroup) view.findViewById(R.id.visit_graph_options_benefit);
			graphOptions.setVisibility(View.VISIBLE);
			graphOptions.setTintColor(getResources().getColor(R.color.blue), getResources().getColor(R.color.white));
			graphOptions.setOnCheckedChangeListener(this);
		}
		else
		{
			graphOptions = (SegmentedGroup) view.findViewById(R.id.visit_graph_options_benefit);
			graphOptions.setVisibility(View.GONE);
			graphOptions = (SegmentedGroup) view.findViewById(R.id.visit_graph_options);
			graphOptions.setVisibility(View.VISIBLE);
			graphOptions.setTintColor(getResources().getColor(R.color.blue), getResources().getColor(R.color.white));
			graphOptions.setOnCheckedChangeListener(this);
		}
		// Saved selections are kept in fields and applied once the spinners are filled.
		if (savedInstanceState != null)
		{
			selectedCompany = (Map<String, String>)savedInstanceState.getSerializable("company");
			selectedClaimant = (FamilyMember)savedInstanceState.getSerializable("claimant");
			yearSpinner.setSelection(savedInstanceState.getInt("year"));
		}
		reloadData();

		// A non-null holder status message replaces the visit list with that message and disables
		// both spinners.
		showMessage(ElrivioHolderFragment.statusMessage, true);
	}

	/**
	 * Sends recordId and year as request parts; ListResultCallback receives the result.
	 */
	private void fetchVisits(MyAccount elrivioSession, String recordId, String yearFilter)
	{
		Map<String, String> parts = new HashMap<>();
		parts.put("recordId", recordId);
		parts.put("year", yearFilter);

		ElrivioRepository.fetchVisitHistory(elrivioSession, parts, new ListResultCallback(this));
	}

	private BroadcastReceiver familyReceiver = new VisitReceiver(this);

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		Log.d("ElrivioVisitFragment", "onAttach");
		// Only "elrivioGetFamily" broadcasts reach familyReceiver.
		IntentFilter filter = new IntentFilter("elrivioGetFamily");
		android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).registerReceiver(familyReceiver, filter);

	}

	/**
	 * Null does nothing. Otherwise hides the progress bar, shows the text in the footer, empties
	 * the visits and disables the claimant spinner; the record spinner is disabled only when
	 * disableAllChoices is true.
	 */
	void showMessage(String message, boolean disableAllChoices)
	{
		if (message == null)
			return;

		progressBar.setVisibility(View.GONE);
		// footerView is added only when the list has no footer, so it is never added twice.
		if (visitList.getFooterViewsCount() == 0)
			visitList.addFooterView(footerView, null, false);
		footerText.setText(message);

		visits.clear();
		visitAdapter.notifyDataSetChanged();

		if (disableAllChoices)
		{
			recordSpinner.setEnabled(false);
		}

		claimantSpinner.setEnabled(false);
	}
}
