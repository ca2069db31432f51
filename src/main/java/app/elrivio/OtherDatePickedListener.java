package app.elrivio;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.zalratra.imedicare.utility.DateUtils;

class OtherDatePickedListener implements DatePickerDialog.OnDateSetListener {
    final OtherDateClickListener outer;

    OtherDatePickedListener(OtherDateClickListener listener) { outer = listener; }

    @Override
    public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
        // Same as the from-date listener but writes the to field; the month stays zero-based for
        // both picker and Calendar.
        outer.outer.calendar.set(year, month, dayOfMonth);
        outer.outer.toDateText.setText(DateUtils.format(outer.outer.calendar.getTime(), "dd/MM/yyyy"));
        outer.outer.loadClaims();
    }
}
