/*
 * A ViewPager whose swiping can be turned off and is on by default. While paging is disabled, both
 * touch handlers return false without passing the event to ViewPager, so a touch neither starts
 * nor continues a page drag.
 */
package com.zalratra.imedicare.utility;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MHCViewPager extends ViewPager {

	public MHCViewPager(Context context) {
		super(context);
	}
	
	private boolean pagingEnabled = true;
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return pagingEnabled && super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return pagingEnabled && super.onTouchEvent(ev);
	}
	
	public void setPagingEnabled(boolean enabled){
		this.pagingEnabled = enabled;
	}
	
	public MHCViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
