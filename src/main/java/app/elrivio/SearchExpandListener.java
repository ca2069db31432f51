/*
 * Handles expanding and collapsing the clinic search action. Collapsing clears the query, restores
 * the full clinic list from the shared ClinicCollection, and refreshes the adapter and count.
 * Expanding flags a non-empty pendingQuery so the search can resume.
 */
package app.elrivio;

import android.support.v4.view.MenuItemCompat;
import android.util.Log;
import android.view.MenuItem;

import com.zalratra.imedicare.model.ClinicCollection;

class SearchExpandListener implements MenuItemCompat.OnActionExpandListener {
	final ClinicListFragment owner;

    SearchExpandListener(ClinicListFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        Log.d("ClinicListFragment", "Collapsed");
        this.owner.searchQuery = "";
        this.owner.clinics.clear();
        this.owner.clinics.addAll(ClinicCollection.getInstance().getClinics());
        this.owner.clinicAdapter.notifyDataSetChanged();
        this.owner.updateClinicCount();
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        Log.d("ClinicListFragment", "Expanded");
        Log.d("ClinicListFragment", "action_search");
        // An empty pendingQuery leaves queryPending unchanged; both handlers return true so the
        // action view may expand and collapse.
        if (!this.owner.pendingQuery.equals("")) {
            Log.d("ClinicListFragment", "resume search: " + this.owner.pendingQuery);
            this.owner.queryPending = true;
        }

        return true;
    }
}
