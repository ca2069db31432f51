/*
 * Copies the picked date into visitDate and shows it as dd/MM/yyyy. DatePicker gives a zero-based
 * month, which matches what the set call is given. For example, month 2 and day 5 show as 05/03.
 */
package com.zalratra.imedicare.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.zalratra.imedicare.utility.DateUtils;

class EditElrivioDateSetListener implements DatePickerDialog.OnDateSetListener {
    final EditElrivioActivity activity;

    EditElrivioDateSetListener(EditElrivioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        activity.visitDate.set(year, month, dayOfMonth);
        activity.dateOfTreatmentEditText.setText(DateUtils.format(activity.visitDate.getTime(), "dd/MM/yyyy"));
    }
}
