/*
 * Drives ElrivioVisitFragment from family-load broadcasts whose "action" extra names the stage.
 * "beforeSend" starts the refresh and progress indicators. "onError" stops refreshing and shows
 * the holder's status message. "onSuccess" stops refreshing, reloads the data and enables both
 * spinners. Any other action is ignored.
 */
package app.elrivio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

class VisitReceiver extends BroadcastReceiver {
    final ElrivioVisitFragment fragment;

    VisitReceiver(ElrivioVisitFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("ElrivioVisitFragment", "Elrivio get family");



        // getStringExtra returns null when the extra is absent, and the equals calls below need a
        // non-null value.
        String action = intent.getStringExtra("action");
        if (action.equals("beforeSend")) {
            // The refresh indicator starts through a posted runnable, while the progress bar is
            // shown at once.
            fragment.swipeRefresh.post(new ShowVisitRefreshRunnable(this));
            fragment.progressBar.setVisibility(View.VISIBLE);
        }
        else if (action.equals("onError")) {
            fragment.swipeRefresh.setRefreshing(false);
            // The text shown is the static ElrivioHolderFragment.statusMessage, not anything
            // carried in the intent.
            fragment.showMessage(ElrivioHolderFragment.statusMessage, true);
        }
        else if (action.equals("onSuccess")) {
            fragment.swipeRefresh.setRefreshing(false);
            fragment.reloadData();
            fragment.recordSpinner.setEnabled(true);
            fragment.claimantSpinner.setEnabled(true);
        }
    }

}
