/*
 * Reloads benefits in BenefitBalanceActivity when a spinner selection changes, except for the
 * first selection event.
 */
package com.zalratra.imedicare.activity;

import android.view.View;
import android.widget.AdapterView;

class BenefitBalanceSpinnerListener implements AdapterView.OnItemSelectedListener {

    final BenefitBalanceActivity activity;

    BenefitBalanceSpinnerListener(BenefitBalanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A spinner reports a selection when it is first populated. The firstLoad flag absorbs
        // that one call and is then cleared, so only later picks call loadBenefits.
        if (activity.firstLoad)
            activity.firstLoad = false;
        else
            activity.loadBenefits();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
