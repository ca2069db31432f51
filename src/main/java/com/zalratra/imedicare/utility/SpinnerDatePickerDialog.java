/*
 * A date picker dialog that, on API level 24 only, swaps the picker's internal delegate for the
 * spinner delegate through reflection, so dates appear as spinners instead of a calendar. On every
 * other level it behaves like a plain DatePickerDialog. Any reflection failure is swallowed,
 * leaving the dialog as the platform built it.
 */
package com.zalratra.imedicare.utility;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

public class SpinnerDatePickerDialog extends DatePickerDialog {

	public SpinnerDatePickerDialog(Context context,
			OnDateSetListener callBack, int year, int monthOfYear,
			int dayOfMonth) {
		super(context, callBack, year, monthOfYear, dayOfMonth);

		if (android.os.Build.VERSION.SDK_INT == 24) {
			try {
				DatePicker datePicker = (DatePicker) findField(
						DatePickerDialog.class, DatePicker.class, "mDatePicker")
						.get(this);
				Field mDelegateField = findField(DatePicker.class,
						Class.forName("android.widget.DatePicker$DatePickerDelegate"),
						"mDelegate");
				Object mDelegate = mDelegateField.get(datePicker);

				Class<?> internalClass = Class
						.forName("android.widget.DatePickerSpinnerDelegate");
				// Skipped when the spinner delegate is already in use. Otherwise the old delegate
				// and its views are removed before the new delegate builds its own views inside
				// the picker.
				if (mDelegate.getClass() != internalClass) {
					mDelegateField.set(datePicker, null);
		            datePicker.removeAllViews();
		            
					Constructor<?> internalConstructor = internalClass
							.getDeclaredConstructor(DatePicker.class,
									Context.class, AttributeSet.class,
									int.class, int.class);
					internalConstructor.setAccessible(true);
					
					mDelegateField.set(datePicker, internalConstructor
							.newInstance(datePicker, context, null,
									android.R.attr.datePickerStyle, 0));
					
					// The new delegate starts with no state, so the date and listener are set
					// again, the calendar is hidden and the spinners are shown.
					datePicker.init(year, monthOfYear, dayOfMonth, this);
					datePicker.setCalendarViewShown(false);
					datePicker.setSpinnersShown(true);
					
				}
			} catch (Exception ex) {

			}
		}
	}
	
	/**
	 * Looks up a private field by name, and if that fails, takes the first declared field of the
	 * given type. Returns null when neither exists, which makes the caller's get throw and land in
	 * the empty catch.
	 */
	private Field findField(Class targetClass, Class type, String expectedName) {
		try {
			Field field = targetClass.getDeclaredField(expectedName);
			field.setAccessible(true);
			return field;
		} catch (NoSuchFieldException e) {
			// ignore
		}

		// search for it if it wasn't found under the expected ivar name
		for (Field searchField : targetClass.getDeclaredFields()) {
			if (searchField.getType() == type) {
				searchField.setAccessible(true);
				return searchField;
			}
		}
		return null;
	}

}
