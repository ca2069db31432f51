/*
 * Builds a horizontal row in code: a bold label, a single-line value that fills the width left
 * over, and a trailing arrow glyph. The screen gives each row an id and a listener. A tap anywhere
 * on the row passes that id to the listener, so one listener can tell several filter rows apart.
 */
package com.zalratra.imedicare.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One filter of the clinic list and map: a row showing the filter's label and its current value.
 * A tap tells the listener the filter id set by the screen.
 */
public class FilterView extends LinearLayout implements View.OnClickListener {

    public interface FilterListener {
        void onFilterClick(int id);
    }

    private final TextView labelText;
    private final TextView valueText;
    private FilterListener filterListener;
    private int filterId;

    public FilterView(Context context) {
        // Delegates to the two-argument constructor, so the child views are built whichever
        // constructor is used.
        this(context, null);
    }

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Converts 8dp to pixels for the device density; for example, a density of 2.0 gives 16
        // px. The same value pads the row and separates the label from the value.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);

        labelText = new TextView(context);
        labelText.setTypeface(Typeface.DEFAULT_BOLD);
        labelText.setPadding(0, 0, padding, 0);
        addView(labelText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        valueText = new TextView(context);
        valueText.setSingleLine(true);
        // Width 0 with weight 1 gives the value all the space the label and arrow leave, so a long
        // value is cut off on one line instead of pushing the arrow off the row.
        addView(valueText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        TextView arrowText = new TextView(context);
        arrowText.setText("\u25BE");
        addView(arrowText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        setClickable(true);
        setOnClickListener(this);
    }

    public void setFilterListener(FilterListener filterListener) {
        this.filterListener = filterListener;
    }

    /**
     * Until this is called the id is 0.
     */
    public void setFilterId(int filterId) {
        this.filterId = filterId;
    }

    public void setValue(String label, String value) {
        labelText.setText(label);
        valueText.setText(value);
    }

    @Override
    public void onClick(View view) {
        // Taps that come before a listener is set are ignored.
        if (filterListener != null) {
            filterListener.onFilterClick(filterId);
        }
    }
}
