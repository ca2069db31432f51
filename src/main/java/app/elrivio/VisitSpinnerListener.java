/*
 * Reloads visits when a spinner selection changes, except for the first selection after the
 * fragment sets viewReady.
 */
package app.elrivio;

import android.view.View;
import android.widget.AdapterView;

class VisitSpinnerListener implements AdapterView.OnItemSelectedListener {
    final ElrivioVisitFragment fragment;

    VisitSpinnerListener(ElrivioVisitFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View v,
                               int position, long id) {
        // The first callback after viewReady is set only clears the flag, and each later selection
        // calls refreshVisits.
        if (fragment.viewReady) {
            fragment.viewReady = false;
        } else {
            fragment.refreshVisits();
        }
    }

    // leave blank
    @Override
    public void onNothingSelected(AdapterView<?> parent) { }
}
