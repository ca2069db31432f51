/*
 * Stores the date picked for the from-date field in the fragment's shared calendar, writes it to
 * that field as dd/MM/yyyy and reloads the claims so the list matches the new range.
 */
package app.elrivio;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.zalratra.imedicare.utility.DateUtils;

class DatePickedListener implements DatePickerDialog.OnDateSetListener {
    final DateFieldClickListener outer;

    DatePickedListener(DateFieldClickListener listener) { outer = listener; }


    @Override
    public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
        outer.outer.calendar.set(year, month, dayOfMonth);
        outer.outer.fromDateText.setText(DateUtils.format(outer.outer.calendar.getTime(), "dd/MM/yyyy"));
        outer.outer.loadClaims();
    }
}
