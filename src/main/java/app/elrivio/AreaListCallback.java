/*
 * Handles the reply to a country-list request for AccountDetailsFragment by writing directly into
 * that fragment's fields. On error it shows the server's "Message" text in a dialog and stores a
 * copy prefixed with the activity title in enquiry. On success it copies the country codes from
 * CountryCodeManager, rebuilds the spinner adapter and selects the default country.
 */
package app.elrivio;

import adapter.TextItemAdapter;
import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.CountryCodeManager;
import com.zalratra.imedicare.model.ResultCallback;

import java.util.ArrayList;

class AreaListCallback implements ResultCallback {
    final AccountDetailsFragment fragment;

    AreaListCallback(AccountDetailsFragment accountDetailsFragment) {
        this.fragment = accountDetailsFragment;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onResult(Object sender, ApiResult error) {
        if (error != null) {
            String message = error.messages.get("Message");
            MessageDialog dialog = MessageDialog.newInstance(message);
            if (dialog != null) {
                dialog.show(this.fragment.getActivity().getSupportFragmentManager(), "FirstTimeEmailSetupFragment");
            }

            this.fragment.enquiry = this.fragment.getActivity().getTitle() + " : " + message;
            return;
        }
        this.fragment.countries = (ArrayList) CountryCodeManager.getInstance().getCountryCodes();

        // The adapter is rebuilt only when one already exists, so a spinner that has no adapter
        // yet still has none after this; selectDefaultCountry runs in both cases.
        if (this.fragment.countryAdapter != null) {
            this.fragment.countryAdapter = new TextItemAdapter(this.fragment.getActivity(), android.R.layout.simple_dropdown_item_1line, this.fragment.countries);
            this.fragment.countrySpinner.setAdapter(this.fragment.countryAdapter);
        }

        this.fragment.selectDefaultCountry();
    }
}
