/*
 * Lets the user pick one diagnosis from the shared options list, narrowed as they type, and
 * returns the tapped entry to the caller. onCreate copies the repository's diagnoses into a list
 * of this screen's own and hands it, with the previously selected entry, to a filtering adapter.
 * Each text change refilters that adapter. A tap returns the item with RESULT_OK and closes the
 * screen.
 */
package com.zalratra.imedicare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;

import adapter.FilterableDiagnosisAdapter;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.model.ElrivioOptions;
import com.zalratra.imedicare.model.SerializableCodeName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

public class DiagnosisActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener
{
	private ArrayList<SerializableCodeName> diagnoses;
	private ElrivioOptions repository;
	private FilterableDiagnosisAdapter diagnosisAdapter;
	private EditText searchEditText; 
	private ListView listView;
	
	@Override
	public void afterTextChanged(Editable s)
	{
		// The search text is lower-cased with the default locale before filtering; the Editable
		// argument holds the same text as the field.
		String search = searchEditText.getText().toString().toLowerCase(Locale.getDefault());
		diagnosisAdapter.filter(search);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diagnosis);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// May be absent; it is cast to SerializableCodeName when the adapter is built, so a caller
		// must pass that type or nothing.
		Serializable defaultOption = getIntent().getSerializableExtra("selected");
		
		repository = ElrivioOptions.getInstance();

		// The adapter gets this new list instance, not the repository's own list object.
		diagnoses = new ArrayList<SerializableCodeName>();
		diagnoses.addAll(repository.diagnoses);

		searchEditText = (EditText)findViewById(R.id.diagnosisSearchEditText);
		listView = (ListView)findViewById(R.id.diagnosisListView);
		diagnosisAdapter = new FilterableDiagnosisAdapter(this, (SerializableCodeName)defaultOption, diagnoses);
		listView.setAdapter(diagnosisAdapter);
		
		searchEditText.addTextChangedListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
	    switch (item.getItemId())
	    {
	        case android.R.id.home:
	            finish();
	            return true;
	    }

	    return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) 
	{
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		SerializableCodeName diagnosis = (SerializableCodeName)parent.getItemAtPosition(position);
		CheckedTextView checkedView = (CheckedTextView)view;
		// Marks the tapped row as chosen before the result is set and the screen closes.
		checkedView.setCheckMarkDrawable(R.drawable.icon_tick);
		Intent result = new Intent();
		result.putExtra("diagnosis", diagnosis);
		setResult(RESULT_OK, result);
		finish();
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

	/**
	 * Required by TextWatcher; filtering runs only in afterTextChanged.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
		
	}

	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		
	}
}
