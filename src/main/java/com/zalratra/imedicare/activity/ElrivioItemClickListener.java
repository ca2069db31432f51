/*
 * Row click handler on the claim-detail list. It opens the transaction form only from one row of
 * Specialist claims above 300.
 */
package com.zalratra.imedicare.activity;

import android.view.View;
import android.widget.AdapterView;

class ElrivioItemClickListener implements AdapterView.OnItemClickListener {

    final ElrivioDetailActivity activity;

    ElrivioItemClickListener(ElrivioDetailActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Both conditions must hold. A Specialist claim with originalAmount 300 does nothing,
        // while one with 301 reaches the row check.
        if (activity.elrivioDetail.benefitName.equals("Specialist") && activity.elrivioDetail.originalAmount > 300) {

            // Only position 11 reacts; taps on every other row are ignored.
            if (position == 11) {
                activity.generateTransactionForm();
            }
        }
    }
}
