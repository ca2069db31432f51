/*
 * Receives the result of the clinic list request and updates ClinicListFragment's views and data.
 * It works directly on the fragment's swipeRefresh, contentLayout, filters and shared clinic list,
 * so the fragment must have set these up before the request runs. On error it attaches the
 * account-not-set-up layout with the server message and calls ClinicCollection.clear. On success
 * it refills the shared list, updates the count and adapter, and resets the type and area filters
 * from their stored settings. showMigrationMessage() is checked first and can stop both paths.
 */
package app.elrivio;

import android.util.Log;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.AreaCodeStore;
import com.zalratra.imedicare.model.ClinicCollection;
import com.zalratra.imedicare.model.ClinicTypeSettings;
import com.zalratra.imedicare.model.ResultCallback;

import java.util.List;

/**
 * Handles the clinic list result. A non-null ApiResult means the error layout is shown; a null one
 * means result holds the clinic list.
 */
class AllClinicsCallback implements ResultCallback {
    final ClinicListFragment fragment;

    AllClinicsCallback(ClinicListFragment clinicListFragment) {
        this.fragment = clinicListFragment;
    }

    @Override
    public void onCancel() {
        // On cancel the spinner stays on. Only onResult turns it off.
        this.fragment.swipeRefresh.setRefreshing(true);
    }

    @Override
    public void onResult(Object result, ApiResult error) {
        this.fragment.swipeRefresh.setRefreshing(false);
        // Detach the error layout before it may be added again. addView throws if the view still
        // has a parent.
        if (this.fragment.contentLayout.getChildCount() > 0) {
            this.fragment.contentLayout.removeView(this.fragment.accountNotSetupLayout);
        }
        // While the migration message is showing, neither the error path nor the list path runs.
        if (!this.fragment.showMigrationMessage()) {
            if (error != null) {
                Log.d("ClinicListFragment", "error");
                // A missing "Message" key gives null, and the string join below then shows "null"
                // before the tap hint.
                String message = error.messages.get("Message");
                Log.d("ClinicListFragment", "getActivity: " + this.fragment.getActivity());
                // The error layout fills contentLayout.
                this.fragment.contentLayout.addView(this.fragment.accountNotSetupLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                // Moves multipleRecordLayout to the front of its parent's drawing order after the
                // error layout is added.
                this.fragment.multipleRecordLayout.bringToFront();
                // The fragment becomes the click listener, so a tap on the error layout reaches
                // its onClick, as the "Tap to refresh" text tells the user.
                this.fragment.accountNotSetupLayout.setOnClickListener(this.fragment);
                // statusText is looked up again after each add, inside the views that were just
                // attached.
                this.fragment.statusText = (TextView) this.fragment.contentLayout.findViewById(R.id.textView_account_not_setup);
                this.fragment.statusText.setText(message + "\n(Tap to refresh)");
                ClinicCollection.getInstance();
                ClinicCollection.clear();
            } else if (!this.fragment.showMigrationMessage()) {
                // The list is changed in place so the adapter's list matches before
                // notifyDataSetChanged. result must be a List.
                this.fragment.clinics.clear();
                this.fragment.clinics.addAll((List) result);
                this.fragment.updateClinicCount();
                this.fragment.clinicAdapter.notifyDataSetChanged();
                // The type filter shows the stored type, or an empty value when none is chosen.
                // The area filter shows the area from a new selector.
                this.fragment.typeFilter.setValue("Type", ClinicTypeSettings.getInstance().getSelectedTypeOrEmpty());
                this.fragment.areaFilter.setValue("Area", AreaCodeStore.getInstance().createSelector().getArea());
                // Set only after a successful load.
                ClinicListFragment.useCache = true;
            }
        }
    }
}
