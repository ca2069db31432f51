/*
 * Copies the date picked in a DatePickerDialog into the activity's shared calendar and shows it in
 * the date-of-birth field as day/month/year.
 */
package com.zalratra.imedicare.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.zalratra.imedicare.utility.DateUtils;

class DateSetListener implements DatePickerDialog.OnDateSetListener {

    final RetrieveUserIDActivity activity;

    DateSetListener(RetrieveUserIDActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        // The picker's month is zero-based, and so is Calendar.set, so no adjustment is needed.
        activity.calendar.set(year, monthOfYear, dayOfMonth);
        // The date is formatted from the updated calendar, so 5 March 1990 appears as 05/03/1990.
        activity.dobField.setText(DateUtils.format(activity.calendar.getTime(), "dd/MM/yyyy"));
    }
}
