/*
 * A ViewPager whose touch handling catches IllegalArgumentException from the base implementation.
 * The exception's stack trace is printed, and the event is reported as not handled.
 */
package com.bellabex.carwaitor.main;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NewViewPagerFixdOOR extends  ViewPager{

	public NewViewPagerFixdOOR(Context context) {
		super(context);
	}
	
	public NewViewPagerFixdOOR(Context context,AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    try {
	        return super.onTouchEvent(event);
	    } catch (IllegalArgumentException ex) {
	        ex.printStackTrace();
	    }
	    // Returning false tells the caller this event was not consumed.
	    return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
	    try {
	        return super.onInterceptTouchEvent(event);
	    } catch (IllegalArgumentException ex) {
	        ex.printStackTrace();
	    }

	    // Returning false leaves the event to the pager's children instead of intercepting it.
	    return false;
	}
}
