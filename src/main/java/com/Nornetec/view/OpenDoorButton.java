/*
 * Draws a circular door-open button whose ring fills clockwise while the user holds it, and fires
 * a long-click callback once the ring is full. A touch-down schedules PressTask on the view's
 * Timer every 25 ms. Each tick raises pressedTimes and posts a redraw, and onDraw turns that count
 * into the arc sweep. At 30 ticks the task vibrates, stops itself and sends message 1 to
 * OpenDoorButtonHandler, which calls longClick on the handler's thread. On release ActionUpTask
 * winds the count back down, and new presses are ignored until it reaches zero.
 */
package com.Nornetec.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.Nornetec.R;
import com.Nornetec.utils.QTools;

import java.util.Timer;
import java.util.TimerTask;

public class OpenDoorButton extends View{

	private boolean isPressed;
	private Timer mTimer;
	private PressTask mTask;
	/**
	 * Written by the timer thread and read by onDraw on the UI thread. Each unit is 12 degrees of
	 * arc, so 30 makes a full circle.
	 */
	private volatile int pressedTimes;
	LongClickListener mListener;
	private Paint mPaint;
	
	private boolean isEnable;
	private Bitmap mBitmap;
	private Bitmap mPressedBitmap;

	private int circleColor;
	private int circlePressedColor;
	private int progressBarColor;
	private int progressBarSize = 10;
	private int outSiteSize = 10;

	/**
	 * True while ActionUpTask is unwinding the arc. During that time onTouchEvent hands events to
	 * View instead of starting a new press.
	 */
	private boolean isAnimation;
	private Paint mDisablePaint;
	/**
	 * Created during construction, so it is bound to the Looper of the constructing thread and
	 * delivers longClick there rather than on the timer thread.
	 */
	private Handler handler=new OpenDoorButtonHandler(this);
	/**
	 * Set once the hold completes, so the release that follows does not report onPress(false).
	 */
	private boolean isOpeningDoor;

	private boolean isCanClick;
	public OpenDoorButton(Context context) {
		super(context);
		init(context);
	}

	public OpenDoorButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		outSiteSize = QTools.dip2px(context, 3);
		progressBarSize = QTools.dip2px(context, 4);
		mBitmap = BitmapFactory.decodeResource(context.getResources(),R.mipmap.ic_open_door_normal);
		mPressedBitmap = BitmapFactory.decodeResource(context.getResources(),R.mipmap.ic_open_door_pressed);
		circleColor = context.getResources().getColor(R.color.color_white_t45);
		circlePressedColor = context.getResources().getColor(R.color.color_white_t75);
		progressBarColor = context.getResources().getColor(R.color.color_progress);
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setAntiAlias(true);

		mDisablePaint = new Paint();
		mDisablePaint.setAntiAlias(true);

		mTimer = new Timer();
		isCanClick = true;
		isEnable = true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecSize= MeasureSpec.getSize(widthMeasureSpec);
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightSpecSize= MeasureSpec.getSize(heightMeasureSpec);
		int heightSpecMode= MeasureSpec.getMode(heightMeasureSpec);
		// When the parent does not fix the size, the bitmap is padded on each side by the ring and
		// arc widths. Example at 2 px per dp with a 100 px bitmap: 100 + (8 + 6) * 2 = 128 px,
		// plus padding.
		int width= widthSpecMode!=MeasureSpec.EXACTLY?
				mBitmap.getWidth()+(progressBarSize+outSiteSize )* 2+ getPaddingLeft()+getPaddingRight()
				:
					widthSpecSize;
		int height= heightSpecMode != MeasureSpec.EXACTLY ?
				mBitmap.getHeight() + (progressBarSize + outSiteSize) * 2 + getPaddingTop() + getPaddingBottom()
				:
					heightSpecSize;
		setMeasuredDimension(width, height);
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!isEnable) {
			mDisablePaint.setStyle(Paint.Style.FILL);
			mDisablePaint.setColor(circleColor);
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - progressBarSize - outSiteSize, mDisablePaint);
			mDisablePaint.setStyle(Paint.Style.STROKE);
			mDisablePaint.setStrokeWidth(outSiteSize);
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - outSiteSize / 2, mDisablePaint);
		} else {
			Bitmap mBitmap1 = mBitmap;
			if (isPressed) {
				mBitmap1 = mPressedBitmap;
			}
			canvas.drawBitmap(mBitmap1,
					new Rect(0, 0, mBitmap1.getWidth(), mBitmap1.getHeight()),
					new RectF(progressBarSize + outSiteSize, progressBarSize + outSiteSize, getWidth() - progressBarSize - outSiteSize, getHeight() - progressBarSize - outSiteSize),
					mPaint);
			mPaint.setStrokeWidth(outSiteSize);
			mPaint.setColor(circleColor);
			if (isPressed) {
				mPaint.setColor(circlePressedColor);
			}
			// The radius is half the width minus half the stroke, so the stroke's outer edge
			// touches the view edge.
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - outSiteSize / 2, mPaint);
			mPaint.setStrokeWidth(progressBarSize);
			mPaint.setColor(progressBarColor);
			// The arc is inset by the ring plus half its own stroke, so it sits just inside the
			// ring. It starts at the top (-90 degrees) and sweeps clockwise.
			canvas.drawArc(new RectF(outSiteSize + progressBarSize / 2, outSiteSize + progressBarSize / 2, getWidth() - outSiteSize - progressBarSize / 2, getHeight() - outSiteSize - progressBarSize / 2), -90f, pressedTimes * 12, false, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret;
		if (isAnimation) {
			ret = super.onTouchEvent(event);
		} else {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A down while clicks are off is still consumed. The matching up then reaches the
				// default branch, which starts ActionUpTask but skips onPress(false) because
				// isPressed stays false.
				if (isCanClick) {
					ret = true;
					isPressed = true;
					isOpeningDoor = false;
					if(mListener!=null){
						mListener.onPress(true);
					}
					invalidate();
					mTask = new PressTask();
					mTimer.schedule(mTask, 0, 25);
				} else {
					ret = true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				ret = true;
				break;
			default:
				if(mListener!=null && !isOpeningDoor && isPressed){
					mListener.onPress(false);
				}
				isPressed = false;
				invalidate();
				if(mTask!=null){
					mTask.cancel();
				}
				isAnimation = true;
				// Example: released at 20 ticks, the count drops to 17, 14, ... 2, then clamps to
				// 0 on the seventh tick, about 350 ms later.
				mTimer.schedule(new ActionUpTask(), 0, 50);
				ret = true;
				break;
			}
		}
		return ret;
	}

	private class PressTask extends TimerTask{
		public PressTask() {
			// Resetting here makes every press start from an empty ring.
			pressedTimes = 0;
		}
		@Override
		public void run() {
			pressedTimes++;
			postInvalidate();
			// 30 ticks of 25 ms give a 750 ms hold. The cancel keeps the callback from repeating.
			if(pressedTimes >= 30){
				isOpeningDoor = true;
				QTools.vibrate(getContext(), 1000L);
				cancel();
				handler.sendEmptyMessage(1);
			}
		}
	}

	private class ActionUpTask extends TimerTask{
		@Override
		public void run() {
			pressedTimes -= 3;
			if (pressedTimes < 0) {
				pressedTimes = 0;
			}
			postInvalidate();
			if (pressedTimes <= 0) {
				isAnimation = false;
				cancel();
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mTimer == null) {
			mTimer = new Timer();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// A cancelled Timer rejects new tasks with IllegalStateException, so a new one is made
		// when the view is attached again.
		mTimer.cancel();
		mTimer = null;
	}

	public void setListener(LongClickListener listener){
		this.mListener=listener;
	}

	public void setCanClick(boolean isCanClick) {
		this.isCanClick = isCanClick;
	}

	public void setEnable(boolean isEnable) {
		this.isEnable = isEnable;
		isCanClick = isEnable;
		invalidate();
	}

	public interface LongClickListener{

		void longClick();

		void onPress(boolean isPress);
	}

}
