package com.zalratra.imedicare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;

import adapter.MixedListAdapter;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.model.ElrivioOptions;
import com.zalratra.imedicare.model.BenefitOption;

import java.io.Serializable;

/**
 * Benefit picker built in code without a layout file. One list holds each category's section and
 * its options, and a tapped BenefitOption is returned.
 */
public class ElrivioBenefitActivity extends AppCompatActivity implements AdapterView.OnItemClickListener
{
	private LinearLayout container;
	private ListView listView;
	private MixedListAdapter adapter;
	
	private ElrivioOptions repository;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// Cast to BenefitOption when the adapter is built, so it must be that type or null.
		Serializable defaultOption = getIntent().getSerializableExtra("selected");
		
		repository = ElrivioOptions.getInstance();
		
		container = new LinearLayout(this);
		container.setBackgroundColor(this.getResources().getColor(R.color.lightGrey));
		LayoutParams containerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				
		listView = new ListView(this);
		LayoutParams lvLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		adapter = new MixedListAdapter(this, (BenefitOption)defaultOption);
		
		// each category adds a section header followed by its options
		for (int i = 0; i < repository.benefits.size(); i++)
		{
			adapter.addSection(repository.benefits.get(i));
			adapter.addItems(repository.benefits.get(i).options);
		}
		
		listView.setAdapter(adapter);
		
		container.addView(listView, lvLayoutParams);
		
		// Set only after the list is filled. The container fills the screen, and the list wraps
		// its height.
		setContentView(container, containerLayoutParams);
		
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
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Object item = parent.getItemAtPosition(position);
		
		// Section rows are not BenefitOption, so tapping one does nothing and the screen stays
		// open.
		if (item instanceof BenefitOption)
		{
			BenefitOption option = (BenefitOption)item;
			CheckedTextView checkedView = (CheckedTextView)view;
			checkedView.setCheckMarkDrawable(R.drawable.icon_tick);
			Intent result = new Intent();
			// Returned under "elrivioBenefitOption" with RESULT_OK.
			result.putExtra("elrivioBenefitOption", option);
			setResult(RESULT_OK, result);
			finish();
		}
	}
}
