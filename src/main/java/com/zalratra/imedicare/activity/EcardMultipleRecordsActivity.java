/*
 * Lists the member's records under a fixed header row and returns the id of the tapped record. The
 * caller passes the records as a serializable list of string maps plus the currently selected id,
 * and both go to the adapter. A tap sends back that record's "memberRecordId" as
 * "selectedRecordID" with RESULT_OK.
 */
package com.zalratra.imedicare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import adapter.RecordChoiceAdapter;

import com.zalratra.imedicare.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EcardMultipleRecordsActivity extends AppCompatActivity implements
		AdapterView.OnItemClickListener {
	
	private ListView listView;
	private RecordChoiceAdapter recordsAdapter;
	private ViewGroup headerView;
	/**
	 * Starts empty so the adapter still gets a list when the intent carries no extras.
	 */
	private List<Map<String, String>> records = new ArrayList<Map<String,String>>();
	private String selectedRecordId;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ecard_multiple_records);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		this.setTitle("Select Company");
		
		Bundle extras = getIntent().getExtras();
		
		if (extras != null)
		{
			// When extras are present, the "records" extra must be there too, as an ArrayList of
			// String-to-String maps, since it is cast and added without a check.
			ArrayList<Map<String, String>> recordsList = (ArrayList<Map<String, String>>)extras.getSerializable("records");
			records.addAll(recordsList);
			// May be null; it is only handed to the adapter to mark the current choice.
			selectedRecordId = extras.getString("selectedRecordID");
		}
		
		recordsAdapter = new RecordChoiceAdapter(this, R.layout.layout_clinic_type_row, records, selectedRecordId);
		
		headerView = (ViewGroup)getLayoutInflater().inflate(R.layout.layout_header_textview, listView, false);
		
		TextView textView = (TextView)headerView.findViewById(R.id.textView_header);
		textView.setText(R.string.ecard_multiple_records_header);
		
		listView = (ListView)findViewById(R.id.listView_ecard_multiple_records);
		// Passing false for isSelectable keeps the header from firing item clicks, but it still
		// takes position 0 in the list.
		listView.addHeaderView(headerView, null, false);
		
		listView.setAdapter(recordsAdapter);
		
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// List positions count the header, so they are shifted back. With one header, a tap at
		// position 1 reads records.get(0).
		int recordPosition = position - listView.getHeaderViewsCount();
		
		Log.d("EcardMultipleRecordsActivity", "onItemClick: " + records.get(recordPosition).get("memberRecordId"));
		Log.d("EcardMultipleRecordsActivity", "onItemClick: " + records.get(recordPosition).get("companyName"));
		
		// Redraws the rows before the result is sent; the record list itself is not changed here.
		recordsAdapter.notifyDataSetChanged();
		
		Intent i = new Intent();
        i.putExtra("selectedRecordID", records.get(recordPosition).get("memberRecordId"));
        setResult(RESULT_OK, i);
        finish();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
	    switch (item.getItemId())
	    {
	        case android.R.id.home:
	            finish(); // close this activity and return to previous activity (if there is any)
	            return true;
	    }

	    return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}
}
