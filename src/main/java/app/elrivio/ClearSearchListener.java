/*
 * Clears the clinic search: empties the owner's search view without submitting it, then searches
 * with an empty query.
 */
package app.elrivio;

import android.util.Log;
import android.view.View;

class ClearSearchListener implements View.OnClickListener {
	final ClinicListFragment owner;

    ClearSearchListener(ClinicListFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View view) {
        Log.d("ClinicListFragment", "clear search");
        this.owner.searchView.setQuery("", false);
        this.owner.searchClinics("");
    }
}
