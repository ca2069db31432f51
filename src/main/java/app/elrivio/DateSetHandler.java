/*
 * Takes the date picked in a DatePickerDialog and stores it in the owning SubmitElrivioFragment's
 * calendar. It then shows that date as dd/MM/yyyy in the treatment date field.
 */
package app.elrivio;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.zalratra.imedicare.utility.DateUtils;

class DateSetHandler implements DatePickerDialog.OnDateSetListener {
	final SubmitElrivioFragment fragment;

	@Override
	public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
		// DatePicker's month is zero-based, as Calendar.set expects, so it is passed through
		// unchanged.
		this.fragment.calendar.set(year, month, dayOfMonth);

		this.fragment.dateOfTreatmentEditText.setText(
				DateUtils.format(
						this.fragment.calendar.getTime(),
						"dd/MM/yyyy"));
	}

	DateSetHandler(SubmitElrivioFragment fragment) {
		this.fragment = fragment;
	}
}
