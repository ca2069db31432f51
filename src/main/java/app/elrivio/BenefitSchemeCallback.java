/*
 * Loads the details of one benefit scheme and shows them in a dialog built from simple HTML.
 * onCancel posts a runnable that turns the swipe refresh indicator on, and onResult turns it off.
 * onResult then shows either an error alert or the scheme details.
 */
package app.elrivio;

import android.app.AlertDialog;
import android.text.Html;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.BenefitBalance;
import com.zalratra.imedicare.model.ResultCallback;

import java.util.List;
import java.util.Map;

class BenefitSchemeCallback implements ResultCallback {
    final BenefitBalanceFragment fragment;
    /**
     * The scheme whose limits, name and balance are formatted; it is read only after a successful
     * result.
     */
    final BenefitBalance scheme;

    BenefitSchemeCallback(BenefitBalanceFragment fragment, BenefitBalance scheme) {
        this.fragment = fragment;
        this.scheme = scheme;
    }

    @Override
    public void onCancel() {
        // Posting defers setRefreshing(true) to the view's message queue instead of calling it
        // directly.
        fragment.swipeRefresh.post(new SchemeDetailsRefreshRunnable(this));
    }

    @Override
    public void onResult(Object result, ApiResult error) {
        fragment.swipeRefresh.setRefreshing(false);

        if (error != null) {
            String errorString = error.messages.get("Message");
            new AlertDialog.Builder(fragment.getActivity())
                    .setIcon(R.drawable.ic_alert_red)
                    .setCancelable(true)
                    .setTitle("Error")
                    .setMessage(errorString)
                    .setNegativeButton("Okay", new CancelBenefitListener(this))
                    .show();
        } else {
            String html = "";

            // Each combined-limit group becomes a bold heading followed by one "label = value"
            // line per pair, for example {"Outpatient": [["GP","500"]]} gives
            // "<b>Outpatient</b><br />GP = 500<br /><br />".
            for (Map.Entry<String, List<String[]>> entry : scheme.getCombinedLimits().entrySet()) {
                html += "<b>" + entry.getKey() + "</b><br />";
                // Each pair is read as index 0 for the label and index 1 for the value, so every
                // array needs at least two elements.
                for (String[] pair : entry.getValue()) {
                    html += pair[0] + " = " + pair[1] + "<br />";
                }
                html += "<br />";
            }

            if (scheme.getYearlyLimit() != null) {
                html += "<b>" + scheme.getYearlyLimit()[0] + "</b><br />" + "Yearly Limit = " + scheme.getYearlyLimit()[1] + "<br />" + "<br />";
            }

            // The scheme name is used as a heading only when there are neither combined limits nor
            // a yearly limit, so the balance line is not left without a heading.
            if (scheme.getCombinedLimits().isEmpty() && scheme.getYearlyLimit() == null) {
                html += "<b>" + scheme.getName() + "</b><br />" + "<br />";
            }

            html += "<b>" + "Balance = " + scheme.getBalance() + "</b>";

            // The dialog is not cancelable, so it closes only through its Okay button.
            new AlertDialog.Builder(fragment.getActivity())
                    .setCancelable(false)
                    .setTitle("Benefit Scheme Details")
                    .setMessage(Html.fromHtml(html))
                    .setNegativeButton("Okay", new CancelBenefitDetailsListener(this))
                    .show();
        }
    }
}
