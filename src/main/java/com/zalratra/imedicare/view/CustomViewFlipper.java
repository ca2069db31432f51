/*
 * A ViewFlipper subclass that adds no behaviour of its own; its two constructors only pass the
 * context and the XML attributes on to ViewFlipper.
 */
package com.zalratra.imedicare.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * The banner flipper of the home screen.
 */
public class CustomViewFlipper extends ViewFlipper {

    public CustomViewFlipper(Context context) {
        super(context);
    }

    public CustomViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
