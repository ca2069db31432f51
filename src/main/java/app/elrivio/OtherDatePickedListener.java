/*
 * Stores the date picked for the to-date field in the fragment's shared calendar, formats it back
 * into that field as dd/MM/yyyy and reloads the claims so the list reflects the new end of the
 * range.
 */
package app.elrivio;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.zalratra.imedicare.utility.DateUtils;

class OtherDatePickedListener implements DatePickerDialog.OnDateSetListener {
    final OtherDateClickListener clickListener;

    OtherDatePickedListener(OtherDateClickListener listener) { clickListener = listener; }

    @Override
    public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
        clickListener.fragment.calendar.set(year, month, dayOfMonth);
        clickListener.fragment.toDateText.setText(DateUtils.format(clickListener.fragment.calendar.getTime(), "dd/MM/yyyy"));
        clickListener.fragment.loadClaims();
    }
}
