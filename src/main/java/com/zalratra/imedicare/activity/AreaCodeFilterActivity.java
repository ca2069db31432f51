/*
 * Shows a checked list of area codes taken from a selector made by AreaCodeStore, and lets the
 * user change which areas are selected. Tapping a row toggles that area, and the select-all and
 * deselect-all actions change every area at once. After each change the adapter is told to redraw,
 * because it is built over the selector's own getAreas() list. Only the save menu item calls
 * save() on the selector; Back and Up both close the screen without calling it. Errors the
 * selector reports arrive in onError.
 */
package com.zalratra.imedicare.activity;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import adapter.AreaCodeIndexAdapter;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.AreaCode;
import com.zalratra.imedicare.model.AreaCodeSelector;
import com.zalratra.imedicare.model.AreaCodeStore;

public class AreaCodeFilterActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, AreaCodeSelector.SelectorListener {
    /**
     * Built over the list returned by areaFilter.getAreas(), so every selection change below must
     * be followed by notifyDataSetChanged for the check marks to redraw.
     */
    private AreaCodeIndexAdapter adapter;
    private AreaCodeSelector areaFilter;
    private ListView listView;

    @Override
    public void onError(ApiResult error) {
        // A non-null error keeps the screen open and shows a dialog that can't be cancelled,
        // closed only by "Okay", showing the error's "Message" entry; a null argument closes the
        // activity instead.
        if (error != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(error.messages.get("Message"));
            builder.setTitle("Select Area");
            builder.setCancelable(false);
            builder.setPositiveButton("Okay", null);
            builder.create().show();
        } else {
            this.finish();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_area_code_filter);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.setTitle("Filter by area");
        this.areaFilter = AreaCodeStore.getInstance().createSelector();
        // Registers this activity so the selector's reports reach onError.
        this.areaFilter.setListener(this);
        this.listView = (ListView) this.findViewById(R.id.listview_areacode_filter);
        // simple_list_item_checked gives each row a check mark; the rows are the selector's areas
        // in the same order, which onItemClick relies on when it maps a position back to an area.
        this.adapter = new AreaCodeIndexAdapter(this, android.R.layout.simple_list_item_checked, this.areaFilter.getAreas());
        this.listView.setAdapter(this.adapter);
        this.listView.setFastScrollEnabled(true);
        this.listView.setOnItemClickListener(this);
    }

    /**
     * Public and taking a View, the signature a layout's onClick attribute needs.
     */
    public void deSelectAllAction(View view) {
        this.areaFilter.deselectAll();
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Closes without calling areaFilter.save(); only the save menu item does that.
        this.finish();
    }

    public void selectAllAction(View view) {
        this.areaFilter.selectAll();
        this.adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_areacode_filter, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        boolean handled;
        // Up finishes like Back does; action_save saves and leaves the screen open; any other item
        // goes to the default handling.
        if (itemId != android.R.id.home) {
            if (itemId != R.id.action_save) {
                handled = super.onOptionsItemSelected(item);
            } else {
                this.areaFilter.save();
                handled = true;
            }
        } else {
            this.finish();
            handled = true;
        }

        return handled;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions count header views first, so they are subtracted to index getAreas():
        // with no headers position 3 is index 3, with one header it is index 2.
        int index = position - this.listView.getHeaderViewsCount();
        AreaCode areaCode = this.areaFilter.getAreas().get(index);
        StringBuilder message = new StringBuilder();
        message.append("mhcAreaCode.isSelected: ");
        message.append(areaCode.isSelected());
        // Logs the state before the toggle below changes it.
        Log.d("AreaCodeFilterActivity", message.toString());
        // Clicking toggles the area's selection.
        if (areaCode.isSelected()) {
            this.areaFilter.deselectArea(areaCode);
        } else {
            this.areaFilter.selectArea(areaCode);
        }

        this.adapter.notifyDataSetChanged();
    }
}
