/*
 * Handles the country-code load for RetrieveUserIDActivity. An error shows a message dialog and
 * records it in enquiry. Success takes the codes from CountryCodeManager, refreshes the spinner
 * adapter and selects the default country. onCancel does nothing.
 */
package com.zalratra.imedicare.activity;

import java.util.ArrayList;

import adapter.TextItemAdapter;
import app.elrivio.MessageDialog;
import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.CountryCodeManager;
import com.zalratra.imedicare.model.ResultCallback;

class RetrieveUserIdListCallback implements ResultCallback {

    final RetrieveUserIDActivity activity;

    RetrieveUserIdListCallback(RetrieveUserIDActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onResult(Object result, ApiResult errorResult) {

        if (errorResult != null) {
            String message = errorResult.messages.get("Message");
            MessageDialog fragment = MessageDialog.newInstance(message);
            if (fragment != null) {
                fragment.show(activity.getSupportFragmentManager(), "RetrieveUserIDActivity");
            }
            // The same "title : message" text shown to the user is kept in enquiry.
            activity.enquiry = activity.getTitle() + " : " + message;
        } else {

            CountryCodeManager countryCodeManager = CountryCodeManager.getInstance();

            // The result parameter is not used on success; the list comes from the shared manager.
            activity.countryCodes = (ArrayList) countryCodeManager.getCountryCodes();

            // A new adapter is built and set on the spinner only when one already exists.
            // Otherwise only countryCodes is updated before the default is chosen.
            if (activity.countryAdapter != null) {

                activity.countryAdapter = new TextItemAdapter(activity, android.R.layout.simple_dropdown_item_1line, activity.countryCodes);
                activity.countryCodeSpinner.setAdapter(activity.countryAdapter);
            }
            activity.selectDefaultCountry();
        }
    }

    @Override
    public void onCancel() {}
}
