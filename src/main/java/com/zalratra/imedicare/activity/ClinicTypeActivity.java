package com.zalratra.imedicare.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.model.ClinicTypeSettings;

import java.util.List;

/**
 * Picks the clinic type and the 24-hour filter; save stores both through ClinicTypeSettings and
 * closes the screen, back leaves them as they were.
 */
public class ClinicTypeActivity extends AppCompatActivity {
    private ListView listView;
    private CheckBox open24HourBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clinic_type);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Filter by clinic type");

        ClinicTypeSettings settings = ClinicTypeSettings.getInstance();
        List<String> types = settings.getClinicTypes();
        listView = (ListView) findViewById(R.id.listview_clinic_type);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, types));
        listView.setItemChecked(types.indexOf(settings.getSelectedType()), true);
        open24HourBox = (CheckBox) findViewById(R.id.cb24Hour);
        open24HourBox.setChecked(settings.isSelected24Hour());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_areacode_filter, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_save) {
            ClinicTypeSettings settings = ClinicTypeSettings.getInstance();
            int position = listView.getCheckedItemPosition();
            String type = position == ListView.INVALID_POSITION ? settings.getSelectedType() : settings.getClinicTypes().get(position);
            settings.setSelected(type, open24HourBox.isChecked());
            finish();
            return true;
        } else if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
