/*
 * Drives a BenefitBalanceFragment's loading state around a profile request. onCancel marks the
 * screen not ready and starts the refresh and progress indicators. onResult stops the refresh
 * indicator and then either shows an error message or fills the companies and enables both
 * spinners.
 */
package app.elrivio;

import android.view.View;
import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.ProfileCallback;

class PageRefreshCallback implements ProfileCallback {
	final BenefitBalanceFragment screen;
	
	PageRefreshCallback(final BenefitBalanceFragment fragment) {
		this.screen = fragment;
	}

	@Override
	public void onCancel() {
		this.screen.isReady = false;
		this.screen.swipeRefresh.post(new SetRefreshingRunnable(this));
		this.screen.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResult(Object result, boolean updated, ApiResult error) {
		// A non-null error means failure. The spinner stops, and a generic text is shown when no
		// "Message" entry exists.
		if (error != null) {
			String msg = error.messages.get("Message");
			if (msg == null) {
				msg = "Unable to process your request. Please try again later.";
			}
			this.screen.swipeRefresh.setRefreshing(false);
			this.screen.showMessage(msg, true);
			return;
		}
		// On error, isReady keeps whatever value it had, which is false after onCancel.
		this.screen.isReady = true;
		this.screen.swipeRefresh.setRefreshing(false);
		this.screen.loadCompanies();
		this.screen.companySpinner.setEnabled(true);
		this.screen.claimantSpinner.setEnabled(true);
	}

}
