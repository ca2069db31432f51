/*
 * Maps three "action" values to UI changes: beforeSend starts refreshing and shows the progress
 * bar, onError stops refreshing and shows the family error, and onSuccess stops refreshing,
 * reloads, loads claims and re-enables both spinners. Any other value is ignored.
 */
package app.elrivio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

/**
 * Updates ElrivioFragment from family-fetch broadcasts, keyed by their "action" extra.
 */
class ElriVioReceiver extends BroadcastReceiver {
    final ElrivioFragment fragment;

    ElriVioReceiver(ElrivioFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("ElriVioFragment", "Elrivio get family");
        String action = intent.getStringExtra("action");
        if (action.equals("beforeSend")) {
            // setRefreshing(true) is posted to the view's queue rather than called directly, so it
            // runs on a later pass of the UI thread.
            this.fragment.swipeRefresh.post(new RefreshStartRunnable(this));
            this.fragment.progressBar.setVisibility(View.VISIBLE);
        } else if (action.equals("onError")) {
            this.fragment.swipeRefresh.setRefreshing(false);
            this.fragment.showMessage(ElriVioMessages.GET_FAMILY_ERROR, true);
        } else if (action.equals("onSuccess")) {
            this.fragment.swipeRefresh.setRefreshing(false);
            this.fragment.reload();
            this.fragment.loadClaims();
            this.fragment.recordSpinner.setEnabled(true);
            this.fragment.claimantSpinner.setEnabled(true);
        }

    }
}
