/*
 * Pages like a normal pager, but pauses the fragment's automatic rotation when a finger goes down
 * and resumes it when the gesture ends. Paging can be switched off for every instance at once
 * through a static flag.
 */
package com.Nornetec.view;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.Nornetec.activity.main.RecommendRotateFragment;

public class MainHeadViewPager extends ViewPager {

    /**
     * Static, so clearing it affects every instance: interception then returns false and
     * onTouchEvent consumes events without paging.
     */
    public static boolean scrollble = true;
    public static boolean isRolling = false;
    public RecommendRotateFragment fragment;

    public MainHeadViewPager(Context context) {
        this(context,null);
    }

    public MainHeadViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(!scrollble){
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // fragment must be assigned before the first touch reaches the pager.
                fragment.setPause();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            default:
                // Every action other than DOWN and MOVE, including UP and CANCEL, resumes
                // rotation, but only while isRolling is set.
                if(isRolling){
                    fragment.setResume();
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(!scrollble){
            return true;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:

                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            default:
                if(isRolling) {
                    fragment.setResume();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }


    @Override
    public void onRestoreInstanceState(Parcelable parcelable) {
        try {
            // Any exception thrown while restoring is swallowed, leaving the pager in its current
            // state.
            super.onRestoreInstanceState(parcelable);
        } catch (Exception NPE) {}
    }

}
