/*
 * Applies a benefit list result to BenefitBalanceActivity. On error it shows the message in a
 * footer under the list and empties the list. On success it clears the footer, sets the year label
 * and replaces the list content with the returned items. onCancel posts a BenefitRefreshStarter to
 * turn the refresh indicator on.
 */
package com.zalratra.imedicare.activity;

import java.util.ArrayList;

import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.MedicalClaimCallback;

@SuppressWarnings("unchecked")
class BenefitBalanceListCallback implements MedicalClaimCallback {

    final BenefitBalanceActivity activity;

    BenefitBalanceListCallback(BenefitBalanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object obj, String startDate, String endDate, ApiResult error) {
        activity.refreshLayout.setRefreshing(false);

        if (error != null) {
            String message = error.messages.get("Message");

            // The footer is added only when the list has none yet, so repeated errors don't stack
            // copies of it.
            if (activity.benefitList.getFooterViewsCount() == 0)
                activity.benefitList.addFooterView(activity.footerView, null, false);

            if (message.equals("404"))
                activity.footerText.setText("Record not found.");
            else
                activity.footerText.setText(message);

            activity.benefits.clear();
            activity.benefitAdapter.notifyDataSetChanged();

            return;
        }

        activity.footerText.setText("");

        if (activity.benefitList.isShown())
            activity.benefitList.removeFooterView(activity.footerView);

        // The label shows both returned values joined, as "startDate - endDate".
        activity.yearLabel.setText(startDate + " - " + endDate);

        activity.benefits.clear();
        // obj is cast to a raw ArrayList of the adapter's items, which is why the class suppresses
        // unchecked warnings.
        activity.benefits.addAll((ArrayList) obj);
        activity.benefitAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCancel() {
        activity.refreshLayout.post(new BenefitRefreshStarter(this));
    }
}
