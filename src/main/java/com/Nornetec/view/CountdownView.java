/*
 * Counts down to an absolute end time in seconds, kept in finalTime, and animates only the digits
 * that change. start and onAttachedToWindow derive the remaining seconds from the application
 * clock, draw them, and post a runnable. The runnable decrements once a second and reposts itself
 * until the count reaches zero, and then it calls the listener. calculateTime splits the seconds
 * into six clamped digits, and setTime compares them with the digits shown last time. Stopping and
 * detaching both remove the pending runnable.
 */
package com.Nornetec.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.Nornetec.AppResources;
import com.Nornetec.R;
import com.Nornetec.base.NornetecApplication;
import com.Nornetec.utils.QTools;
import com.Nornetec.view.number.TimelyView;
import android.animation.ObjectAnimator;

/**
 * Shows the time left as HH:MM:SS in six TimelyView digits and updates once a second. All times
 * are in seconds, measured against NornetecApplication.getCurrentTime().
 */
public class CountdownView extends LinearLayout {

	private TimelyView hourView1, hourView0, minView1, minView0, secView1, secView0;
	private ColonView firstColon, secondColon;
	/**
	 * -1 until setFinalDate or setCountdownTime is called; starting before then gives a negative
	 * count, which shows 00:00:00 and ends on the first tick.
	 */
	private long finalTime = -1;
	long countdownTime;
	/**
	 * These hold the digits on screen; starting them at -1 means the first setTime differs on
	 * every digit and so animates all six.
	 */
	private int hour1 = -1, hour0 = -1, min1 = -1, min0 = -1, sec1 = -1, sec0 = -1;
	private static final int DURATION = 800;
	/**
	 * A Handler built with no arguments posts to the looper of the thread that creates the view.
	 */
	Handler handler = new Handler();
	private Runnable countdownRunnable = new Runnable() {

		@Override
		public void run() {
			// The value is decremented before it is shown. end() fires on the tick that shows
			// 00:00:00, and nothing more is posted after that.
			countdownTime = countdownTime - 1;
			calculateTime();
			if (countdownTime <= 0) {
				if (countdownListener != null) {
					countdownListener.end();
				}
			} else {
				handler.postDelayed(this, 1000);
			}
		}
	};
	CountdownListener countdownListener;

	public CountdownView(Context context) {
		this(context, null);
	}

	public CountdownView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@SuppressWarnings("deprecation")
	public CountdownView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		int numWidth, width, height, radius, paddingSpace;
		TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources.ColonViewStyleable.CountdownView, defStyle, defStyle);
		numWidth = QTools.dip2px(getContext(), typedArray.getInteger(0, 2));
		numWidth = (numWidth * 3 / 4);
		width = typedArray.getDimensionPixelOffset(2, getResources().getDimensionPixelOffset(R.dimen.time_width));
		height = typedArray.getDimensionPixelOffset(3, getResources().getDimensionPixelOffset(R.dimen.time_height));
		radius = QTools.dip2px(context, typedArray.getInteger(1, 5));
		paddingSpace = QTools.dip2px(context, typedArray.getInt(4, 0));
		typedArray.recycle();

		LinearLayout hourLinearLayout = new LinearLayout(context);
		hourLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		// This one LayoutParams instance is shared by all six digit views, so every digit cell has
		// the same width and height.
		LinearLayout.LayoutParams layoutParams = new LayoutParams(width, height);
		hourView1 = new TimelyView(context);
		hourView0 = new TimelyView(context);
		hourView1.setShowType(1);// hour
		hourView0.setShowType(-1);// hour
		hourView1.setNumWidth(numWidth);
		hourView0.setNumWidth(numWidth);
		hourLinearLayout.addView(hourView1, layoutParams);
		hourLinearLayout.addView(hourView0, layoutParams);
		hourLinearLayout.setBackgroundResource(R.drawable.bg_black_radius);

		LinearLayout minLinearLayout = new LinearLayout(context);
		minLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		minView1 = new TimelyView(context);
		minView0 = new TimelyView(context);
		minLinearLayout.addView(minView1, layoutParams);
		minLinearLayout.addView(minView0, layoutParams);
		minView1.setShowType(1);// min
		minView0.setShowType(-1);// min
		minView1.setNumWidth(numWidth);
		minView0.setNumWidth(numWidth);
		minLinearLayout.setBackgroundResource(R.drawable.bg_black_radius);

		LinearLayout secLinearLayout = new LinearLayout(context);
		secLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		secView1 = new TimelyView(context);
		secView0 = new TimelyView(context);
		secLinearLayout.addView(secView1, layoutParams);
		secLinearLayout.addView(secView0, layoutParams);
		secView1.setShowType(1);// sec
		secView0.setShowType(-1);// sec
		secView0.setNumWidth(numWidth);
		secView1.setNumWidth(numWidth);
		secLinearLayout.setBackgroundResource(R.drawable.bg_black_radius);

		firstColon = new ColonView(context);
		secondColon = new ColonView(context);
		firstColon.setRadius(radius);
		secondColon.setRadius(radius);
		addView(hourLinearLayout);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = paddingSpace;
		lp.rightMargin = paddingSpace;
		addView(firstColon, lp);
		addView(minLinearLayout);
		// Each colon gets its own LayoutParams, and the same horizontal margin is set on both of
		// its sides.
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = paddingSpace;
		lp.rightMargin = paddingSpace;
		addView(secondColon, lp);
		addView(secLinearLayout);
	}

	/**
	 * 結束時間(時戳)
	 * 
	 * @param finalTimeInSec
	 */
	public void setFinalDate(long finalTimeInSec) {
		this.finalTime = finalTimeInSec;
	}

	/**
	 * 倒數時間，單位为秒
	 * 
	 * @param secondFromNow
	 */
	public void setCountdownTime(long secondFromNow) {
		this.finalTime = NornetecApplication.getCurrentTime().getTimeInMillis() / 1000 + secondFromNow;
	}
	
	public void start(){
		// Recomputing from the clock, rather than continuing the old count, keeps the display tied
		// to the end time even after the view was stopped.
		this.countdownTime = (finalTime - NornetecApplication.getCurrentTime().getTimeInMillis() / 1000 );
		calculateTime();
		try{
			// Removing before posting keeps a second start from leaving two self-reposting
			// runnables, which would tick twice per second.
			handler.removeCallbacks(countdownRunnable);
		}catch(Exception ex){
			
		}
		handler.postDelayed(countdownRunnable, 1000);
	}
	
	public void stop(){
		try{
			handler.removeCallbacks(countdownRunnable);
		}catch(Exception ex){
			
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		try{
			handler.removeCallbacks(countdownRunnable);
		}catch(Exception ex){
			
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Reattaching resumes from the real remaining time, because onDetachedFromWindow removed
		// the runnable and ticks were missed meanwhile.
		countdownTime = (finalTime - NornetecApplication.getCurrentTime().getTimeInMillis() / 1000 );
		calculateTime();
		if (handler != null) {
			try{
				handler.removeCallbacks(countdownRunnable);
			}catch(Exception ex){
				
			}
			handler.postDelayed(countdownRunnable, 1000);
		}
	}

	/**
	 * 用於計算時間
	 */
	final void calculateTime() {
		int hour = (int) (countdownTime / 3600);
		int fhour = hour / 10;
		int shour = hour % 10;
		int min = (int) ((countdownTime - hour * 3600) / 60);
		int fmin = min / 10;
		int smin = min % 10;
		int sec = (int) (countdownTime - hour * 3600 - min * 60);
		int fsec = sec / 10;
		int ssec = sec % 10;
		fhour = formatTime(fhour);
		shour = formatTime(shour);
		fmin = formatTime(fmin);
		smin = formatTime(smin);
		fsec = formatTime(fsec);
		ssec = formatTime(ssec);
		setTime(fhour, shour, fmin, smin, fsec, ssec);
	}

	/**
	 * 用於格式化時間
	 * 
	 * @param time
	 */
	private int formatTime(int time) {
		return Math.min(9, Math.max(0, time));
	}

	/**
	 * 用於設置時間
	 * 
	 * @param fhour
	 *            第一位小時
	 * @param shour
	 *            第二位小時
	 * @param fmin
	 *            第一位分鐘
	 * @param smin
	 *            第二位分鐘
	 * @param fsec
	 *            第一位秒鐘
	 * @param ssec
	 *            第二位秒鐘
	 */
	private void setTime(int fhour, int shour, int fmin, int smin, int fsec, int ssec) {
		if (fhour != this.hour1) {
			ObjectAnimator hourf1 = hourView1.animate(hour1, fhour);
			hourf1.setDuration(DURATION);
			hourf1.start();
			hour1 = fhour;
		}
		if (shour != this.hour0) {
			ObjectAnimator hours0 = hourView0.animate(hour0, shour);
			hours0.setDuration(DURATION);
			hours0.start();
			hour0 = shour;
		}
		if (fmin != this.min1) {
			ObjectAnimator minf1 = minView1.animate(min1, fmin);
			minf1.setDuration(DURATION);
			minf1.start();
			min1 = fmin;
		}
		if (smin != this.min0) {
			ObjectAnimator mins0 = minView0.animate(min0, smin);
			mins0.setDuration(DURATION);
			mins0.start();
			min0 = smin;
		}

		if (fsec != this.sec1) {
			ObjectAnimator secsf1 = secView1.animate(sec1, fsec);
			secsf1.setDuration(DURATION);
			secsf1.start();
			sec1 = fsec;
		}
		if (ssec != this.sec0) {
			ObjectAnimator secs0 = secView0.animate(sec0, ssec);
			secs0.setDuration(DURATION);
			secs0.start();
			sec0 = ssec;
		}
	}

	public void setCountdownListener(CountdownListener countdownListener) {
		this.countdownListener = countdownListener;
	}

	public interface CountdownListener {
		void end();
	}
}
