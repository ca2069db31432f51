/*
 * Writes the date chosen in the picker into the form activity's shared calendar and shows that
 * date in the date-of-birth field as day/month/year.
 */
package com.zalratra.imedicare.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.zalratra.imedicare.utility.DateUtils;

class EmailFormDateListener implements DatePickerDialog.OnDateSetListener {

    final EmailFormActivity activity;

    EmailFormDateListener(EmailFormActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        // Calendar.set also takes a zero-based month, so monthOfYear needs no adjustment. The
        // calendar's time of day is left as it was.
        activity.calendar.set(year, monthOfYear, dayOfMonth);
        activity.dateOfBirthField.setText(DateUtils.format(activity.calendar.getTime(), "dd/MM/yyyy"));
    }
}
