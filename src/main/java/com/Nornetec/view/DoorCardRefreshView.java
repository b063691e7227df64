/*
 * A SwipeRefreshLayout whose pull-to-refresh works only after couldRefresh(true), because it
 * reports that the child can scroll up whenever the flag is false.
 */
package com.Nornetec.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.Nornetec.R;

public class DoorCardRefreshView extends SwipeRefreshLayout {

	private boolean couldRefresh;

	public DoorCardRefreshView(Context context) {
		this(context, null);
	}

	public DoorCardRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setColorSchemeColors(getResources().getColor(R.color.theme_color_1));
	}
	
	/**
	 * SwipeRefreshLayout starts a refresh only when this returns false, and the flag begins as
	 * false.
	 */
	@Override
	public boolean canChildScrollUp() {
		return couldRefresh ? false : true;
	}
	
	public void couldRefresh(boolean couldRefresh){
		this.couldRefresh = couldRefresh;
	}

}
