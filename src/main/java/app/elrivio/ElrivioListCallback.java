/*
 * Fills BenefitBalanceFragment's benefit list with the result of a monthly claims load. onCancel
 * posts a runnable that starts the swipe refresh indicator, and onResult stops it. On error it
 * shows a footer message and empties the list. On success it clears the footer, shows the year and
 * month, and replaces the list contents.
 */
package app.elrivio;

import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.MedicalClaimCallback;

import java.util.ArrayList;

class ElrivioListCallback implements MedicalClaimCallback {
    final BenefitBalanceFragment fragment;

    ElrivioListCallback(BenefitBalanceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel() {
        fragment.swipeRefresh.post(new ShowRefreshRunnable(this));
    }

    @Override
    public void onResult(Object result, String year, String month, ApiResult error) {
        fragment.swipeRefresh.setRefreshing(false);
        if (error != null) {
            String errorString = error.messages.get("Message");

            // A footer is added only when none is present, so repeated errors do not stack
            // footers.
            if (fragment.listView.getFooterViewsCount() == 0) {
                fragment.listView.addFooterView(fragment.footerView, null, false);
            }

            // The error text "404" becomes a not-found message, and any other text gets a
            // pull-to-refresh hint; equals is called on it, so a "Message" entry must be present.
            if (errorString.equals("404")) {
                fragment.footerText.setText("Record not found.");
            } else {
                fragment.footerText.setText(errorString + "\n(Pull to refresh)");
            }

            fragment.benefitList.clear();
            fragment.benefitAdapter.notifyDataSetChanged();
        } else {

            // remove empty view
            fragment.footerText.setText("");
            // The footer is removed only while the list is shown.
            if(fragment.listView.isShown())
                fragment.listView.removeFooterView(fragment.footerView);

            fragment.yearText.setText(year + " - " + month);

            // result is cast to a raw ArrayList, and its elements must be of the type
            // benefitAdapter renders.
            ArrayList tempBenefit = (ArrayList) result;
            fragment.benefitList.clear();
            fragment.benefitList.addAll(tempBenefit);
            fragment.benefitAdapter.notifyDataSetChanged();
        }
    }
}
