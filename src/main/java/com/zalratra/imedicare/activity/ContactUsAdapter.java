/*
 * Builds each row with ArrayAdapter's default view, then restyles it with 18 dp of side padding.
 * Position 0 is drawn orange at 17 sp, and every other row dark grey at 15 sp.
 */
package com.zalratra.imedicare.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalratra.imedicare.R;

import java.util.List;

class ContactUsAdapter extends ArrayAdapter<String>
{

	ContactUsAdapter(ContactUsActivity activity, Context context, int resource, List items)
	{
		super(context, resource, items);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// Converts 18 dp to whole pixels, rounding to nearest. At density 2.0 this is (int)(36 +
		// 0.5) = 36 px; at 1.5 it is (int)(27.5) = 27 px.
		int padding = (int)(18.0F * activity.getResources().getDisplayMetrics().density + 0.5F);
		view.setPadding(padding, view.getPaddingTop(), padding, view.getPaddingBottom());
		TextView textView = (TextView)view.findViewById(android.R.id.text1);
		// Both branches set colour and size because convertView may be a recycled row that was
		// last styled for another position.
		if (position == 0) {
			textView.setTextColor(this.activity.getResources().getColor(R.color.incomeOrange));
			textView.setTextSize(17.0F);
		} else {
			textView.setTextColor(this.activity.getResources().getColor(R.color.darkGrey));
			textView.setTextSize(15.0F);
		}
		return view;
	}
	final ContactUsActivity activity;
}
