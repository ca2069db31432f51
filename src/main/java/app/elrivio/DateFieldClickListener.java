/*
 * Opens a date picker for the from-date field: the field's dd/MM/yyyy text is parsed into the
 * fragment's shared calendar so the dialog starts on that date, and DatePickedListener writes the
 * chosen date back.
 */
package app.elrivio;

import android.app.DatePickerDialog;
import android.view.View;

import com.zalratra.imedicare.utility.DateUtils;

import java.util.Calendar;

class DateFieldClickListener implements View.OnClickListener {
    final ElrivioFragment outer;

    DateFieldClickListener(ElrivioFragment fragment) { outer = fragment; }


    @Override
    public void onClick(View view) {
        outer.calendar.setTime(DateUtils.parse(outer.fromDateText.getText().toString(), "dd/MM/yyyy"));
        DatePickerDialog datePickerDialog = new DatePickerDialog(outer.getActivity(), new DatePickedListener(this),
                outer.calendar.get(Calendar.YEAR), outer.calendar.get(Calendar.MONTH),
                outer.calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }
}
