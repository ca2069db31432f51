/*
 * Lists the MyAccount singleton's family members of type 2. Tapping one returns its ID number to
 * the caller as "selectedNRIC" with RESULT_OK. A header row that cannot be tapped tells the user
 * either that there are no dependants or to pick one. Back and Up both finish without setting a
 * result.
 */
package com.zalratra.imedicare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.model.FamilyMember;
import com.zalratra.imedicare.model.MyAccount;

import adapter.FamilyAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Activity which display list of family members
 * */
public class FamilyListActivity extends android.support.v7.app.AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Filtered list that backs the adapter. onItemClick indexes into it, so it must stay in the
     * adapter's order.
     */
    private List<FamilyMember> members;
    private FamilyAdapter adapter;
    private ListView listView;
    private ViewGroup headerView;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Dependants Info");

        members = new ArrayList<>();
        MyAccount account = MyAccount.getInstance();

        // Keeps only members whose type is 2, in the iteration order of account.attributes'
        // values.
        for (FamilyMember member : account.attributes.values()) {
            if (member.getType() == 2) {
                members.add(member);
            }
        }

        adapter = new FamilyAdapter(this, R.layout.layout_family_list_row, members);

        headerView = (ViewGroup) getLayoutInflater().inflate(R.layout.layout_header_textview, listView, false);
        TextView headerViewTxt = (TextView) headerView.findViewById(R.id.textView_header);
        // Starts with the no-dependants text and switches to the selection prompt once at least
        // one member qualifies.
        headerViewTxt.setText(R.string.ecard_no_dependants_header);

        if (members.size() > 0) {
            headerViewTxt.setText(R.string.ecard_select_dependant_header);
        }

        listView = (ListView) findViewById(R.id.listView_family_list);

        // Added before setAdapter and marked not selectable, so taps on the header never reach
        // onItemClick.
        listView.addHeaderView(headerView, null, false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions include the header, so the header count is subtracted. With one header,
        // position 1 maps to members.get(0).
        position -= listView.getHeaderViewsCount();
        FamilyMember member = members.get(position);
        Log.d("FamilyListActivity", "onItemClick: " + member.getType());

        Intent result = new Intent();
        result.putExtra("selectedNRIC", member.getIdNumber());
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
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
}
