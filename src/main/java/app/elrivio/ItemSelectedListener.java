/*
 * Logs each item picked in an adapter view of the account details fragment; clearing the selection
 * does nothing.
 */
package app.elrivio;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class ItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final AccountDetailsFragment fragment;

    ItemSelectedListener(AccountDetailsFragment accountDetailsFragment) {
        this.fragment = accountDetailsFragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // String concatenation calls toString on the adapter's item at the chosen position, so a
        // null item is logged as "null".
        Log.d("FirstTimeEmailSetupFragment", "onItemSelected: " + adapterView.getItemAtPosition(position));
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
