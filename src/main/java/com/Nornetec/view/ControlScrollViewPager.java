/*
 * A ViewPager whose paging can be switched off with setScrollable, and which tells an
 * OpenDoorFragment, through setCouldRefresh, when a horizontal drag is under way. Interception and
 * touch handling pass false to the fragment once a drag is claimed or moves past the touch slop,
 * and pass true again on any action other than down or move. dispatchTouchEvent swallows
 * exceptions from the pager's own dispatch.
 */
package com.Nornetec.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.Nornetec.activity.openDoor.OpenDoorFragment;

public class ControlScrollViewPager extends ViewPager {

	private boolean scrollable = true;
	/**
	 * downX is the x of the last ACTION_DOWN, and minScroll is the system touch slop; only the
	 * two-argument constructor sets minScroll, so it stays 0 otherwise.
	 */
	private int downX, minScroll;
	private OpenDoorFragment doorFragment;
	public ControlScrollViewPager(Context context) {
		super(context);
	}

	public ControlScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		minScroll = ViewConfiguration.get(context).getScaledTouchSlop();
	}
	
	public void setScrollable(boolean scrollable){
		this.scrollable = scrollable;
	}
	
	public void setFragment(OpenDoorFragment fragment){
		doorFragment = fragment;
	}
	
	/**
	 * Blocking scrollTo while paging is off keeps the current page from moving even when it is
	 * asked to programmatically.
	 */
	@Override
	public void scrollTo(int x, int y) {
		if(scrollable)
			super.scrollTo(x, y);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if(scrollable){
			boolean inter = super.onInterceptTouchEvent(event);
			// Refresh is blocked only when the pager has actually decided to take the gesture.
			if(doorFragment != null && inter)
				doorFragment.setCouldRefresh(false);
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				break;
			// Up, cancel and pointer actions fall here; getAction keeps the pointer index bits, so
			// those actions reach this branch too.
			default:
				if(doorFragment != null)
					doorFragment.setCouldRefresh(true);
				break;
			}
			return inter;
		}
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(scrollable){
			int moveX = (int) event.getX();
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				downX = (int) event.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				// For example, with a slop of 16 px, a move from x=100 to x=120 blocks refresh,
				// but a move to x=110 does not.
				if(Math.abs(moveX - downX) > minScroll && doorFragment != null)
					doorFragment.setCouldRefresh(false);
				break;
            default:
            	if(doorFragment != null)
            		doorFragment.setCouldRefresh(true);
            	break;
            }
			return super.onTouchEvent(event);
		}
		// Returning true while paging is off consumes the gesture here, so it neither pages nor
		// passes up to the parent.
		return true;
	}
	
	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		// The last value a child requested is stored so that dispatchTouchEvent can restore it
		// after a multi-pointer dispatch.
		mIsDisallowIntercept = disallowIntercept;
		super.requestDisallowInterceptTouchEvent(disallowIntercept);
	}
	
	private boolean mIsDisallowIntercept;
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// With several pointers, allow intercepting again for this dispatch even if a child disallowed it
	    if (ev.getPointerCount() > 1 && mIsDisallowIntercept) {
	    	try{
		        requestDisallowInterceptTouchEvent(false);
		        boolean handled = super.dispatchTouchEvent(ev);
		        requestDisallowInterceptTouchEvent(true);
		        return handled;
	        }catch(Exception ex){
				return false;
			}
	    }
	    // Any exception from the pager's dispatch is dropped, and the event is reported as
	    // unhandled.
	    try{
	    	return super.dispatchTouchEvent(ev);
    	}catch(Exception ex){
			return false;
		}
	}
	
	
}
