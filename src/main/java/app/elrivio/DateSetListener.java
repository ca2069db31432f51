/*
 * Writes the date picked in a date dialog into the account details fragment's shared calendar,
 * then shows that calendar's date in dobField as day/month/year.
 */
package app.elrivio;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.zalratra.imedicare.utility.DateUtils;

class DateSetListener implements DatePickerDialog.OnDateSetListener {
    final AccountDetailsFragment fragment;

    DateSetListener(AccountDetailsFragment accountDetailsFragment) {
        this.fragment = accountDetailsFragment;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        // The picker's month is zero-based, as Calendar.set expects, so it passes through
        // unchanged.
        this.fragment.calendar.set(year, month, dayOfMonth);
        this.fragment.dobField.setText(DateUtils.format(this.fragment.calendar.getTime(), "dd/MM/yyyy"));
    }
}
