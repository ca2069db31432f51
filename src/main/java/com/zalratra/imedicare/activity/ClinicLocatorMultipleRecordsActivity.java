/*
 * Lets a member with several records pick the one whose clinics should be listed. onCreate copies
 * session.familyMembers into records and shows them under a fixed header. The adapter is told
 * which record ClinicCollection currently holds. A tap sets the static cache flags of
 * ClinicListFragment and ClinicMapsActivity, stores the chosen memberRecordId in ClinicCollection
 * and finishes, so the screens that read these values see the new choice.
 */
package com.zalratra.imedicare.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.model.ClinicCollection;
import com.zalratra.imedicare.model.MyAccount;

import adapter.RecordChoiceAdapter;
import app.elrivio.ClinicListFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClinicLocatorMultipleRecordsActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

	private MyAccount session;
	private ClinicCollection clinicManager;
	/**
	 * Read once in onCreate and used only to tell the adapter which row is current. onItemClick
	 * compares against the live record id instead.
	 */
	private String currentMemberRecordId;

	private ViewGroup headerView;
	private RecordChoiceAdapter adapter;
	private ListView listView;

	/**
	 * Its own list, filled from the session, so positions in onItemClick index the same rows the
	 * adapter shows.
	 */
	private List<Map<String, String>> records = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ecard_multiple_records);

		// Show the Up button in the action bar.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle("Select Company");

		this.session = MyAccount.getInstance();
		clinicManager = ClinicCollection.getInstance();
		currentMemberRecordId = clinicManager.getRecordId();

		// Obtain a user's different memberRecordIds and companyNames
		records.addAll(session.familyMembers);

		// Set up adapter
		adapter = new RecordChoiceAdapter(ClinicLocatorMultipleRecordsActivity.this, R.layout.layout_clinic_type_row,
				records, currentMemberRecordId);

		// listView has not been looked up yet, so the header is inflated with no parent and
		// attached later by addHeaderView.
		headerView = (ViewGroup) getLayoutInflater().inflate(R.layout.layout_header_textview, listView, false);
		TextView headerTextView = (TextView) headerView.findViewById(R.id.textView_header);
		headerTextView.setText(R.string.ecard_multiple_records_header);

		// Configure the list view
		listView = (ListView)findViewById(R.id.listView_ecard_multiple_records);
		listView.addHeaderView(headerView, null, false);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Handle action bar item clicks here.
		
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The header takes position 0, so the tapped position is shifted back by the header count.
		// With one header, position 1 maps to records index 0.
		int adjustedIndex = position - listView.getHeaderViewsCount();

		Map<String, String> memberRecord = records.get(adjustedIndex);

		Log.d("ClinicLocatorMultipleRecordsActivity", "onItemClick: "+memberRecord.get("memberRecordId"));
		Log.d("ClinicLocatorMultipleRecordsActivity", "onItemClick: "+memberRecord.get("companyName"));
		  // Both flags are static and are read by other screens after this one finishes.
		  // ClinicMapsActivity passes useCache to fetchClinics on resume. Both are
		  // fetchClinics' useCache: the same record keeps the cached clinics, another reloads them.
		  if (memberRecord.get("memberRecordId").equals(clinicManager.getRecordId())) {
            ClinicListFragment.useCache = true;
            ClinicMapsActivity.useCache = true;
        } else {
            ClinicListFragment.useCache = false;
            ClinicMapsActivity.useCache = false;
        }
		// Stored only after the comparison above, because that test needs the previous record id.
		clinicManager.setRecordId(memberRecord.get("memberRecordId"));

		// Finishing returns to the screen that opened this one.
		finish();

	}

}
