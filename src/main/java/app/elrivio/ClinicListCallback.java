/*
 * Reacts to the result of a clinic list load on behalf of a ClinicListFragment, writing straight
 * into that fragment's views and fields. Each result first stops the refresh spinner and takes off
 * the account-not-set-up panel. An error then either re-registers the record (message "300"),
 * shows the migration notice, or shows the message in the panel. A success fills the fragment's
 * clinic list from the data or from a search and refreshes its count, adapter and filters.
 */
package app.elrivio;

import android.util.Log;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.ClinicCollection;
import com.zalratra.imedicare.model.ClinicTypeSettings;
import com.zalratra.imedicare.model.AreaCodeStore;
import com.zalratra.imedicare.model.ResultCallback;

import java.util.List;

/**
 * Handles a clinic list load for ClinicListFragment. A null error means success, with data
 * holding the clinic list.
 */
class ClinicListCallback implements ResultCallback
{
	/**
	 * Fragment whose swipe layout, content layout, clinic list and filters this callback updates
	 * directly.
	 */
	final ClinicListFragment outerFragment;
	/**
	 * Kept from construction and passed to registerRecordId when the error message is "300".
	 */
	final boolean useCache;
	ClinicListCallback(ClinicListFragment clinicListFragment, boolean useCache)
	{
		this.outerFragment = clinicListFragment;
		this.useCache = useCache;
	}
	@Override
	public void onResult(Object data, ApiResult error)
	{
		outerFragment.swipeRefresh.setRefreshing(false);
		// Taking the panel off first lets the error branch add it again without it already having
		// a parent.
		if (outerFragment.contentLayout.getChildCount() > 0)
		{
			outerFragment.contentLayout.removeView(outerFragment.accountNotSetupLayout);
		}
		if (error != null)
		{
			Log.d("ClinicListFragment", "error");
			// The error's messages must contain "Message", or the equals call below throws.
			String message = error.messages.get("Message");
			Log.d("ClinicListFragment", "getActivity: " + outerFragment.getActivity());
			// "300" is not shown; it leads to a company selection update and a fresh record
			// registration instead.
			if (message.equals("300"))
			{
				outerFragment.updateCompanySelection();
				outerFragment.registerRecordId(useCache);
				return;
			}
			// When the fragment shows its migration notice, the error panel is not added.
			if(outerFragment.showMigrationMessage())
				return;
			outerFragment.contentLayout.addView(outerFragment.accountNotSetupLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			outerFragment.accountNotSetupLayout.setOnClickListener(outerFragment);
			outerFragment.statusText = (TextView) outerFragment.contentLayout.findViewById(R.id.textView_account_not_setup);
			outerFragment.statusText.setText(message + "\n(Tap to refresh)");
			// An error also empties the shared clinic collection.
			ClinicCollection.getInstance().clear();
		}
		else
		{
			if(outerFragment.showMigrationMessage())
				return;
			outerFragment.clinics.clear();
			// A query of two or more characters replaces the loaded data with a search over
			// ClinicCollection; for example "ab" searches, while "a" shows data as given.
			if (outerFragment.searchQuery.length() > 1)
			{
				outerFragment.clinics.addAll(ClinicCollection.search(outerFragment.searchQuery));
			}
			else
			{
				outerFragment.clinics.addAll((List) data);
			}
			outerFragment.updateClinicCount();
			outerFragment.clinicAdapter.notifyDataSetChanged();
			outerFragment.updateCompanySelection();
			outerFragment.typeFilter.setValue("Type", ClinicTypeSettings.getInstance().getSelectedTypeOrEmpty());
			outerFragment.areaFilter.setValue("Area", AreaCodeStore.getInstance().createSelector().getArea());
			// Set only after a successful load.
			outerFragment.useCache = true;
		};
	}

	@Override
	public void onCancel()
	{
		outerFragment.swipeRefresh.setRefreshing(true);
	}
}
