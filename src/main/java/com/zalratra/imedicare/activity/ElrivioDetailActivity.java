/*
 * Loads one claim and lists it as typed rows, with actions to edit it or generate its transaction
 * form. The claim passed under "ElrivioDetail" seeds the adapter, which shares this activity's
 * detailRows and attachments lists. loadClaimDetail runs on create and on each swipe refresh,
 * passing its result to a callback built with this activity and a progress dialog. The edit form
 * opens with request code 1, and a "delete" result from it closes this screen too.
 */
package com.zalratra.imedicare.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import adapter.ElrivioDetailAdapter;
import app.elrivio.MessageDialog;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.model.Attachment;
import com.zalratra.imedicare.model.ClaimRecord;
import com.zalratra.imedicare.model.MyAccount;
import com.zalratra.imedicare.utility.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Shows one claim as typed rows. It refreshes on swipe or on the "refreshElrivioDetails" local
 * broadcast, and offers edit and transaction-form actions.
 */
public class ElrivioDetailActivity extends AppCompatActivity implements
		SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Handed by reference to the adapter, so buildDetailRows refills this same list in place
	 * rather than replacing it.
	 */
	private ArrayList<HashMap<String, String>> detailRows = new ArrayList<HashMap<String, String>>();
	List<Attachment> attachments = new ArrayList<Attachment>();
	ElrivioDetailAdapter detailAdapter;
	SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * The claim from the intent; its fields supply the request keys and every row value, and its
	 * status decides whether editing is offered.
	 */
	ClaimRecord elrivioDetail;
	
	private ListView detailListView;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it listens for the whole life of
	 * the activity, not only while it is visible.
	 */
	private BroadcastReceiver refreshReceiver = new ElrivioRefreshReceiver(this);
	private MyAccount account;
	/**
	 * Set in onCreateOptionsMenu; updateMenuVisibility needs it non-null, which holds because
	 * onPrepareOptionsMenu runs after the menu is created.
	 */
	private MenuItem editMenuItem;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 1) {

			if (resultCode == RESULT_OK) {
				// Only request code 1, the edit form, is handled. A RESULT_OK with action "delete"
				// closes this screen; any other action leaves it open, and an OK result must carry
				// "action".
				if (data.getStringExtra("action").equals("delete"))
				{
					finish();
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_elrivio_detail);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		account = MyAccount.getInstance();
		
		elrivioDetail = (ClaimRecord) getIntent().getSerializableExtra(
				"ElrivioDetail");

		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.elrivio_detail_swipe_refresh_layout);
		swipeRefreshLayout.setOnRefreshListener(this);
		
		detailListView = (ListView) findViewById(R.id.listView_elrivio_detail_list);

		detailAdapter = new ElrivioDetailAdapter(this, detailRows, attachments, elrivioDetail);
		detailListView.setAdapter(detailAdapter);

		detailListView
				.setOnItemClickListener(new ElrivioItemClickListener(this));
		
		IntentFilter filter = new IntentFilter("refreshElrivioDetails");
		LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, filter);
		
		loadClaimDetail();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_elrivio_edit, menu);

		editMenuItem = menu.findItem(R.id.action_edit);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				finish();
				return true;

			case R.id.action_edit:
				Intent editForm = new Intent(this, EditElrivioActivity.class);
				editForm.putExtra("ElrivioDetail", elrivioDetail);
				// Request code 1 is the one matched in onActivityResult.
				startActivityForResult(editForm, 1);
				return true;
				
			case R.id.action_action:
				generateTransactionForm();
				return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		updateMenuVisibility();
		// Returning true keeps the menu shown; the edit item's visibility is recomputed each time
		// the menu is prepared.
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Every row starts with a "type" and a display "name"; callers add "value" to the last row
	 * they appended.
	 */
	private HashMap<String, String> createRow(String type, String name) {
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("type", type);
		hm.put("name", name);
		return hm;
	}
	
	/**
	 * Rebuilds the rows in a fixed order: three groups, each opened by an "H" row, with "V" rows
	 * carrying a value and one "F" row at the end. It does not notify the adapter, so the caller
	 * must do that after it returns.
	 */
	final void buildDetailRows()
	{
		detailRows.clear();
		
		detailRows.add(createRow("H", "CLAIMANT"));
		detailRows.add(createRow("V", "Company"));
		detailRows.get(detailRows.size() - 1).put("value", String.valueOf(elrivioDetail.company));
		detailRows.add(createRow("V", "Name"));
		detailRows.get(detailRows.size() - 1).put("value", elrivioDetail.claimantName);
		
		detailRows.add(createRow("H", "CLAIM DETAILS"));
		detailRows.add(createRow("V", "Transaction No"));
		detailRows.get(detailRows.size() - 1).put(
				"value",elrivioDetail.transactionNo);
		detailRows.add(createRow("V", "Status"));
		detailRows.get(detailRows.size() - 1).put("value", elrivioDetail.status);
		detailRows.add(createRow("V", "Payment Status"));
		// A payment status equal to the string "null" is shown as "NA". The field itself must not
		// be a Java null, or equals throws.
		detailRows.get(detailRows.size() - 1).put("value", elrivioDetail.paymentStatus.equals("null") ? "NA" : elrivioDetail.paymentStatus);
		detailRows.add(createRow("V","Date of Submission"));
		detailRows.get(detailRows.size() - 1).put(
				"value", DateUtils.format(elrivioDetail.submissionDate, "dd/MM/yyyy"));
		detailRows.add(createRow("V", "Claimable Amount"));
		// With the default locale, a claimable amount of 150.5 in "USD" becomes "150.50 USD".
		detailRows
				.get(detailRows.size() - 1)
				.put("value",
						formatAmount(String.format(
								"%.2f", elrivioDetail.claimableAmount),
								elrivioDetail.currency));
		detailRows.add(createRow("V", "Payable Amount"));
		detailRows
				.get(detailRows.size() - 1)
				.put("value",
						formatAmount(String.format(
								"%.2f", elrivioDetail.payableAmount),
								elrivioDetail.currency));
		
		// An "H" row with an empty name opens the third group.
		detailRows.add(createRow("H", ""));
		detailRows.add(createRow("V", "Benefit"));
		detailRows.get(detailRows.size() - 1).put(
				"value",elrivioDetail.benefit);
		
		// The Diagnosis row is left out when the value is the string "null" or empty, so the row
		// count can vary by one.
		if (!elrivioDetail.diagnosis.equals("null") && !elrivioDetail.diagnosis.equals(""))
		{
			detailRows.add(createRow("V", "Diagnosis"));
			detailRows.get(detailRows.size() - 1).put(
					"value",elrivioDetail.diagnosis);	
		}
			
		detailRows.add(createRow("V", "Date of Visit"));
		detailRows.get(detailRows.size() - 1).put(
				"value", DateUtils.format(elrivioDetail.visitDate, "dd/MM/yyyy"));
		detailRows.add(createRow("V", "Provider Name"));
		detailRows.get(detailRows.size() - 1).put(
				"value",elrivioDetail.providerName);
		detailRows.add(createRow("V", "Receipt/Invoice No"));
		detailRows.get(detailRows.size() - 1).put(
				"value", elrivioDetail.receiptNo);
		detailRows.add(createRow("V", "Amount"));
		detailRows
				.get(detailRows.size() - 1)
				.put("value",
						formatAmount(String.format(
								"%.2f", elrivioDetail.amount),
								elrivioDetail.currency));
		detailRows.add(createRow("V", "Remark(s)"));
		detailRows.get(detailRows.size() - 1).put("value",
				String.valueOf(elrivioDetail.remarks));
		
		// The single "F" row always ends the list.
		detailRows.add(createRow("F", "Footer"));
	}

	/**
	 * A swipe reruns the same load that onCreate starts.
	 */
	@Override
	public void onRefresh() {
		loadClaimDetail();
	}

	private String formatAmount(String amount, String currency)
	{
		// A currency equal to the string "null" is dropped but the space stays, so "12.00" with
		// that currency becomes "12.00 ".
		return amount + " " + (currency.equals("null") ? "" : currency);
	}
	
	final void generateTransactionForm()
	{
		// Not cancelable, and not shown here; it is passed to PdfOpenCallback together with this
		// activity.
		final ProgressDialog pDialog = new ProgressDialog(this);
		pDialog.setCancelable(false);
		pDialog.setMessage("Generating transaction form..");
		
		try {

			Map<String, String> formDataMap = new HashMap<String, String>();
			
			// The claim JSON goes in the "elrivio" field. A JSONException shows an error dialog
			// instead and no PDF is requested.
			formDataMap.put("elrivio", elrivioDetail.toJson(false));
			elrivioDetail.generatePdf(formDataMap, new PdfOpenCallback(this, pDialog));
			
		} catch (JSONException e) {
			e.printStackTrace();
			MessageDialog errorFragment = MessageDialog.newInstance("Error in elriVio details.");
			if (errorFragment != null)
			{
				errorFragment.show(getSupportFragmentManager(), "ElrivioDetailActivity");
			}
		}
	}
	
	final void updateMenuVisibility()
	{
		// Edit is offered only for the statuses Submitted, Pending and Pending Review, matched
		// ignoring case; any other status, such as "Approved", hides it.
		if (elrivioDetail.status.equalsIgnoreCase("Submitted") || elrivioDetail.status.equalsIgnoreCase("Pending") || elrivioDetail.status.equalsIgnoreCase("Pending Review"))
		{
			editMenuItem.setVisible(true);
		}
		else
		{
			editMenuItem.setVisible(false);
		}
	}
	
	final void loadClaimDetail()
	{
		Map<String, String> formDataMap = new HashMap<String, String>();
		// The record id comes from getRecordId() here, while loadAttachments reads the recordId
		// field and sends it under the key "recordID".
		formDataMap.put("recordId", elrivioDetail.getRecordId());
		formDataMap.put("transactionNo", elrivioDetail.transactionNo);
		
		// Created but not shown here; it goes to ElrivioDetailCallback along with this activity.
		final ProgressDialog pDialog = new ProgressDialog(this);
		pDialog.setCancelable(false);
		pDialog.setMessage("Loading..");
		
		elrivioDetail.fetchClaim(account, formDataMap, new ElrivioDetailCallback(this, pDialog));
	}
	
	final void loadAttachments()
	{
		Map<String, String> formDataMap = new HashMap<String, String>();
		// The program name is sent in upper case, converted with the default locale.
		formDataMap.put("programName", account.program.name.toUpperCase());
		formDataMap.put("transactionNo", elrivioDetail.transactionNo);
		formDataMap.put("recordID", elrivioDetail.recordId);
		
		final ProgressDialog pDialog = new ProgressDialog(this);
		pDialog.setCancelable(false);
		pDialog.setMessage("Loading..");
		
		// Attachments are fetched with a separate request and handled by ElrivioAttachmentsCallback.
		elrivioDetail.fetchAttachments(formDataMap, new ElrivioAttachmentsCallback(this, pDialog));
	}
}
