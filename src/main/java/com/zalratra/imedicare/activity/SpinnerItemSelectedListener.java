/*
 * Country spinner listener that only logs the selected item under the RetrieveUserIDActivity tag;
 * a "nothing selected" event is ignored.
 */
package com.zalratra.imedicare.activity;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class SpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {

    final RetrieveUserIDActivity activity;

    SpinnerItemSelectedListener(RetrieveUserIDActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Logs the adapter item's string form; the selection itself is not stored here.
        Log.d("RetrieveUserIDActivity", "onItemSelected: " + parent.getItemAtPosition(position));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}
}
