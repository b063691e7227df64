/*
 * ViewPager that catches IllegalArgumentException from its touch handling, prints it and reports
 * the event as neither handled nor intercepted.
 */
package com.Nornetec.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ScaleViewPager extends ViewPager {
	public ScaleViewPager(Context context) {
		super(context);
	}
	public ScaleViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 捕获触摸事件处理中抛出的IllegalArgumentException
     */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean b=false;
		try{
			b=super.onTouchEvent(ev);
		}catch(IllegalArgumentException  e){
			e.printStackTrace();
		}
		// After an exception b stays false.
		return b;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean b=false;
		try{
			b=super.onInterceptTouchEvent(ev);
		}catch(IllegalArgumentException  e){
			e.printStackTrace();
		}
		// False after an exception leaves the event with the child.
		return b;
	}

}
