package app.elrivio;

import android.app.DatePickerDialog;
import android.view.View;

import com.zalratra.imedicare.utility.DateUtils;

import java.util.Calendar;

class OtherDateClickListener implements View.OnClickListener {
    final ElrivioFragment outer;

    OtherDateClickListener(ElrivioFragment fragment) { outer = fragment; }


    @Override
    public void onClick(View view) {
        // Seeds the picker with the date now shown in the to field, so that text must stay in
        // dd/MM/yyyy form.
        outer.calendar.setTime(DateUtils.parse(outer.toDateText.getText().toString(), "dd/MM/yyyy"));
        DatePickerDialog datePickerDialog = new DatePickerDialog(outer.getActivity(), new OtherDatePickedListener(this),
                outer.calendar.get(Calendar.YEAR), outer.calendar.get(Calendar.MONTH),
                outer.calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }
}
