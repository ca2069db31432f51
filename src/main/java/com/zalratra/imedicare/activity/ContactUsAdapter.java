package com.zalratra.imedicare.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalratra.imedicare.R;

import java.util.List;

/**
 * Pads every row horizontally and styles the first row as a heading.
 */
class ContactUsAdapter extends ArrayAdapter<String>
{

	ContactUsAdapter(ContactUsActivity paramContactUsActivity, Context paramContext, int paramInt, List paramList)
	{
		super(paramContext, paramInt, paramList);
		this.activity = paramContactUsActivity;
	}

	@Override
	public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
		View localView = super.getView(paramInt, paramView, paramViewGroup);
		// Converts 18dp to pixels with rounding. At density 2.0, 36.5 truncates to 36.
		int i = (int)(18.0F * activity.getResources().getDisplayMetrics().density + 0.5F);
		localView.setPadding(i, localView.getPaddingTop(), i, localView.getPaddingBottom());
		TextView localTextView = (TextView)localView.findViewById(android.R.id.text1);
		// Both branches set colour and size because recycled views may carry the other style. Row
		// 0 is orange at 17sp, the rest dark grey at 15sp.
		if (paramInt == 0) {
			localTextView.setTextColor(this.activity.getResources().getColor(R.color.incomeOrange));
			localTextView.setTextSize(17.0F);
		} else {
			localTextView.setTextColor(this.activity.getResources().getColor(R.color.darkGrey));
			localTextView.setTextSize(15.0F);
		}
		return localView;
	}
	final ContactUsActivity activity;
}
