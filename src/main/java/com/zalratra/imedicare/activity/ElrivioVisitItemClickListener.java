/*
 * Calls generateForm on ElrivioVisitDetailActivity when the item at position 10 is tapped, but
 * only for a visit whose benefitName is Specialist and whose originalAmount is above 300. All
 * other taps do nothing. The visit record must already be loaded, because its fields are read
 * directly.
 */
package com.zalratra.imedicare.activity;

import android.view.View;
import android.widget.AdapterView;

class ElrivioVisitItemClickListener implements AdapterView.OnItemClickListener {

    final ElrivioVisitDetailActivity activity;

    ElrivioVisitItemClickListener(ElrivioVisitDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.elrivioVisit.benefitName.equals("Specialist")) {
            if (activity.elrivioVisit.originalAmount > 300f) {
                if (position == 10) {
                    activity.generateForm();
                }
            }
        }
    }

}
