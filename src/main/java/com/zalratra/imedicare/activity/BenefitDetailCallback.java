/*
 * Shows the pull-to-refresh spinner while one scheme's details load, then opens a dialog. On
 * failure the dialog holds the server message; on success it holds an HTML summary built from the
 * scheme's combined limits, yearly limit and balance. The spinner is turned on through a posted
 * ShowRefreshRunnable and turned off directly in onResult.
 */
package com.zalratra.imedicare.activity;

import android.app.AlertDialog;
import android.text.Html;
import android.util.Log;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.BenefitBalance;
import com.zalratra.imedicare.model.ResultCallback;

import java.util.List;
import java.util.Map;

class BenefitDetailCallback implements ResultCallback {
    final BenefitBalanceActivity activity;
    final BenefitBalance scheme;

    BenefitDetailCallback(BenefitBalanceActivity activity, BenefitBalance scheme) {
        this.activity = activity;
        this.scheme = scheme;
    }

    @Override
    public void onCancel() {
        activity.refreshLayout.post(new ShowRefreshRunnable(this));
    }

    @Override
    public void onResult(Object object, ApiResult result) {
        activity.refreshLayout.setRefreshing(false);

        if (result != null) {
            String errorMessage = result.messages.get("Message");

            // The error dialog can be cancelled, and its Okay button only closes it.
            new AlertDialog.Builder(activity)
                    .setIcon(R.drawable.ic_alert_red)
                    .setCancelable(true)
                    .setTitle("Error")
                    .setMessage(errorMessage)
                    .setNegativeButton("Okay", new BenefitDialogCancelListener(this))
                    .show();

            return;
        }

        // The text is built as HTML because it is shown through Html.fromHtml. For example, a
        // group "Outpatient" holding {"GP","500"} adds "<b>Outpatient</b><br />GP = 500<br /><br
        // />".
        String limitDetails = "";

        for (Map.Entry<String, List<String[]>> entry : scheme.getCombinedLimits().entrySet()) {
            limitDetails += "<b>" + entry.getKey() + "</b><br />";

            // Each limit pair is read as label in index 0 and amount in index 1.
            for (String[] limit : entry.getValue()) {
                limitDetails += limit[0] + " = " + limit[1] + "<br />";
            }

            limitDetails += "<br />";
        }

        // The yearly limit array holds the heading in index 0 and the amount in index 1.
        if (scheme.getYearlyLimit() != null) {
            limitDetails += "<b>" + scheme.getYearlyLimit()[0] + "</b><br />";
            limitDetails += "Yearly Limit = " + scheme.getYearlyLimit()[1] + "<br />";
            limitDetails += "<br />";
        }

        // The scheme name is added as a heading only when no other heading was written, so the
        // balance line never stands alone.
        if (scheme.getCombinedLimits().isEmpty() &&
                scheme.getYearlyLimit() == null) {
            limitDetails += "<b>" + scheme.getName() + "</b><br /><br />";
        }

        limitDetails += "<b>Balance = " + scheme.getBalance() + "</b>";

        Log.d("AppCompatActivity", limitDetails);

        // This dialog cannot be dismissed by back or an outside tap; only Okay closes it.
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle("Benefit Scheme Details")
                .setMessage(Html.fromHtml(limitDetails))
                .setNegativeButton("Okay", new BenefitDetailsCancelListener(this))
                .show();
    }
}
