/*
 * Opens a date picker for the to-date field: its dd/MM/yyyy text is parsed into the fragment's
 * shared calendar so the dialog opens on that date, and OtherDatePickedListener writes the picked
 * date back. The from-date listeners share the same calendar, so it is reset from the field on
 * every click.
 */
package app.elrivio;

import android.app.DatePickerDialog;
import android.view.View;

import com.zalratra.imedicare.utility.DateUtils;

import java.util.Calendar;

class OtherDateClickListener implements View.OnClickListener {
    final ElrivioFragment fragment;

    OtherDateClickListener(ElrivioFragment fragment) { this.fragment = fragment; }


    @Override
    public void onClick(View view) {
        fragment.calendar.setTime(DateUtils.parse(fragment.toDateText.getText().toString(), "dd/MM/yyyy"));
        DatePickerDialog datePickerDialog = new DatePickerDialog(fragment.getActivity(), new OtherDatePickedListener(this),
                fragment.calendar.get(Calendar.YEAR), fragment.calendar.get(Calendar.MONTH),
                fragment.calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }
}
