/*
 * Shows one claim record as a list built from typed rows plus the claim's attachments, and starts
 * three remote actions on that record. onCreate reads the record from the intent, builds the rows
 * and then calls loadDetails. The attachment callback writes back into the attachments list and
 * the adapter, which is why those fields are package-visible. The swipe gesture and the local
 * broadcast both rerun loadDetails. offersForm decides both the extra form row and the menu item,
 * so the two always agree.
 */
package com.zalratra.imedicare.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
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

import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows one visit as typed rows and, when the visit was claimed, its claim's attachments. It
 * refreshes on swipe or on the "refreshElrivioDetails" local broadcast. A Specialist visit above
 * 300 offers the transaction form (row 10, or the action in the menu).
 */
public class ElrivioVisitDetailActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Each row maps "type" to "H" for the heading, "V" for a labelled value or "F" for the footer,
     * maps "name" to its label, and has "value" only when one was given. The adapter holds this
     * same list, so it is cleared and refilled, never reassigned.
     */
    private ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
    /**
     * Shared with the adapter and refilled in place by ElrivioVisitAttachmentsCallback. Assigning
     * a new list here would leave the adapter showing the old one.
     */
    List<Attachment> attachments = new ArrayList<Attachment>();
    ElrivioDetailAdapter adapter;
    SwipeRefreshLayout refreshLayout;
    ClaimRecord elrivioVisit;

    /**
     * Created with the field so it exists before onCreate registers it; onDestroy unregisters this
     * same instance.
     */
    private BroadcastReceiver refreshReceiver = new ElrivioVisitReceiver(this);
    private MyAccount account;
    /**
     * Null until onCreateOptionsMenu runs, which is why updateMenuVisibility checks for null.
     */
    private MenuItem formMenuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elrivio_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Visit Details");

        account = MyAccount.getInstance();
        // Every later method reads this record without a null check, so the launching intent must
        // carry the extra.
        elrivioVisit = (ClaimRecord) getIntent().getSerializableExtra("ElrivioVisitDetail");

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.elrivio_detail_swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);

        ListView listView = (ListView) findViewById(R.id.listView_elrivio_detail_list);
        // The adapter receives the rows and attachments lists themselves, and the visit record.
        adapter = new ElrivioDetailAdapter(this, rows, attachments, elrivioVisit);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ElrivioVisitItemClickListener(this));

        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, new IntentFilter("refreshElrivioDetails"));

        // The rows come from the intent's copy first, so the screen has content while loadDetails
        // runs.
        buildRows();
        loadDetails();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_elrivio_edit, menu);
        // The menu resource also holds an edit action, which this screen always hides.
        menu.findItem(R.id.action_edit).setVisible(false);
        formMenuItem = menu.findItem(R.id.action_action);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is prepared, so the form item follows offersForm for the current
        // visit.
        updateMenuVisibility();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == R.id.action_action) {
            generateForm();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        loadDetails();
    }

    private boolean isClaimed() {
        String transactionNo = elrivioVisit.getTransactionNo();
        // A transaction number counts only when it is non-null, non-empty and not the literal text
        // "null".
        return transactionNo != null && !transactionNo.equals("") && !transactionNo.equals("null");
    }

    private boolean offersForm() {
        // The benefit name must equal "Specialist" exactly, and the amount must be strictly above
        // 300. For example, 300.01 qualifies and 300 does not.
        return elrivioVisit.benefitName.equals("Specialist") && elrivioVisit.originalAmount > 300f;
    }

    private void addRow(String type, String name, String value) {
        HashMap<String, String> row = new HashMap<String, String>();
        row.put("type", type);
        row.put("name", name);
        if (value != null) {
            row.put("value", value);
        }
        rows.add(row);
    }

    final void buildRows() {
        // Clearing first keeps a rebuild after a refresh from duplicating rows.
        rows.clear();
        addRow("H", "VISIT DETAILS", null);
        addRow("V", "Visit No", elrivioVisit.getVisitNumber());
        addRow("V", "Name", elrivioVisit.name);
        addRow("V", "Date of Visit", DateUtils.format(elrivioVisit.getVisitDate(), "dd/MM/yyyy"));
        addRow("V", "Clinic", elrivioVisit.getProviderName());
        addRow("V", "Benefit", elrivioVisit.benefitName);
        // String.valueOf turns a null diagnosis into the text "null" instead of failing.
        addRow("V", "Diagnosis", String.valueOf(elrivioVisit.diagnosis));
        addRow("V", "Status", isClaimed() ? elrivioVisit.getStatus() : "Not claimed");
        // Amount is rounded to two decimals with the currency after it, so 1234.5 becomes
        // "1234.50" followed by the currency. Payable Amount puts the currency first and shows the
        // value unformatted.
        addRow("V", "Amount", String.format("%.2f", elrivioVisit.originalAmount) + " " + elrivioVisit.getCurrency());
        addRow("V", "Payable Amount", elrivioVisit.getCurrency() + " " + elrivioVisit.getPayableAmount());
        // Counting from 0, the heading is row 0 and the nine value rows are 1 to 9, so this row
        // lands at position 10. Adding or removing a row above it moves it.
        if (offersForm()) {
            addRow("V", "Transaction Form", "Tap to generate");
        }
        addRow("F", "Footer", null);
    }

    final void updateMenuVisibility() {
        if (formMenuItem != null) {
            formMenuItem.setVisible(offersForm());
        }
    }

    final void loadDetails() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("recordId", elrivioVisit.memberRecordId);
        // The detail request is keyed by the member record id and the visit number.
        params.put("visitNo", elrivioVisit.getVisitNumber());

        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage("Loading..");
        // The dialog is not cancelable and is handed to the callback rather than shown here.
        elrivioVisit.fetchClaim(account, params, new ElrivioVisitDetailCallback(this, dialog));
    }

    /**
     * The attachments of the visit's claim; a visit that was never claimed has none.
     */
    final void loadAttachments() {
        if (!isClaimed()) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        // This request sends the program name upper-cased and uses the key "recordID", unlike
        // "recordId" in loadDetails.
        params.put("programName", account.program.name.toUpperCase());
        params.put("transactionNo", elrivioVisit.getTransactionNo());
        params.put("recordID", elrivioVisit.memberRecordId);

        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage("Loading..");
        elrivioVisit.fetchAttachments(params, new ElrivioVisitAttachmentsCallback(this, dialog));
    }

    final void generateForm() {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage("Generating transaction form..");
        try {
            Map<String, String> params = new HashMap<String, String>();
            // If toJson fails, no request is made and the progress dialog, which was never shown,
            // is dropped; a message dialog reports the error instead.
            params.put("elrivio", elrivioVisit.toJson(false));
            elrivioVisit.generatePdf(params, new ElrivioPdfCallback(this, dialog));
        } catch (JSONException e) {
            e.printStackTrace();
            MessageDialog errorFragment = MessageDialog.newInstance("Error in elriVio details.");
            if (errorFragment != null) {
                errorFragment.show(getSupportFragmentManager(), "ElrivioVisitDetail");
            }
        }
    }
}
