/*
 * Draws a column of short labels along the right edge and reports which label the finger is over
 * while it drags. The height is split into 29 equal rows, and both onMeasure and
 * setCityListFirstName compute the row height and a first-row offset that centres fewer than 29
 * labels. Touch moves map y to a label index with those values and notify the listener only when
 * the index changes. While the touch lasts, onDraw also paints that label enlarged in the middle
 * of the view.
 */
package com.Nornetec.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcelable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.Nornetec.R;
import com.Nornetec.collect.ListUtils;
import com.Nornetec.utils.BitmapHelper;

import java.util.ArrayList;

public class CitySelectView extends View {

	private Paint mPaint;
	private TextPaint mTextPaint;
	/**
	 * -1 until the first onMeasure sets it.
	 */
	private int mHeight = -1;
	private int mWidth = -1;
	private int mItemHeight;
	private boolean mTouched = false;
	private int mPadding = 0;
	/**
	 * -1 means nothing is selected; it is reset on each down and release, so the first move of a
	 * gesture always notifies the listener.
	 */
	private int mSelectPosition = -1;
	/**
	 * Row index at which the first label is drawn.
	 */
	private int mFirstPosition = 0;
	private int mCityNum = 0;
	private Paint.FontMetricsInt fontMetrics;
	private float mTextSize = 50;

	/**
	 * Width of the widest label, never narrower than "当前"; it sets both the touch area and the x
	 * centre of the column.
	 */
	private int mMaxTextWidth;

	public interface CityListSelectListener {
		public void onCityNameSelect(int position);
	}

	private CityListSelectListener mSelectListener;
	private ArrayList<String> mCityListFirstName = new ArrayList<String>();

	public CitySelectView(Context context) {
		this(context, null);
	}

	public CitySelectView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CitySelectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Replaces the default of 50 with the dimension resource.
		mTextSize = context.getResources().getDimension(R.dimen.textSize4);
		initView();

	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// Any exception from the superclass restore is dropped, leaving the view in its current
		// state.
		try {
			super.onRestoreInstanceState(state);
		} catch (Exception e) {
			// failures while restoring the saved state are ignored
		}
	}

	private void initView() {

		mPaint = new Paint();
		mPaint.setTextSize(mTextSize);
		mPadding = BitmapHelper.dip2px(3f);
		mMaxTextWidth = (int) mPaint.measureText("当前");// 以"当前"来测量整个view的边界
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setAntiAlias(true);

		mTextPaint = new TextPaint();
		mTextPaint.setTextSize(mTextSize);
		mTextPaint.setAntiAlias(true);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setCityListFirstName(ArrayList<String> list) {

		// ArrayList.clone gives a shallow copy, so later changes to the caller's list do not reach
		// the view.
		mCityListFirstName = (ArrayList<String>) list.clone();
		// Before the view is measured, the copy is stored but nothing is recomputed; onMeasure
		// later sets mCityNum and mFirstPosition, while mMaxTextWidth stays at the "当前" width.
		if (mCityListFirstName == null || mCityListFirstName.size() <= 0 || mHeight <= 0) {
			return;
		}
		mCityNum = mCityListFirstName.size();
		// Resets mMaxTextWidth to the "当前" width before the loop widens it to fit the labels.
		initView();
		for (int i = 0; i < mCityNum; i++) {
			if (mMaxTextWidth < (int) mPaint.measureText(ListUtils.getClampedItem(mCityListFirstName, i))) {
				mMaxTextWidth = (int) mPaint.measureText(ListUtils.getClampedItem(mCityListFirstName, i));
			}
		}
		// 有高度
		if (mHeight > 0) {
			mItemHeight = mHeight / 29;
			int maxCount = 29;
			// Example: 9 labels give (29 - 9) / 2 = 10, so they fill rows 10 to 18; 29 or more
			// labels start at row 0.
			mFirstPosition = Math.max(0, (maxCount - mCityNum) / 2);
		}
		invalidate();
	}

	public void setSelectListener(CityListSelectListener selectListener) {
		mSelectListener = selectListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		boolean handled = false;
		if (mItemHeight == -1) {
			return handled;
		}
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:

			this.mTouched = true;
			mSelectPosition = -1;
			// 点击在右边
			int x = (int) event.getX();
			// Returns true only when x lies in the label column; if the down event is not handled,
			// the view gets no more events from that gesture.
			if (x > mWidth - mMaxTextWidth) {
				handled = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int y = (int) event.getY();
			// 判断滑动的范围
			if (mSelectListener != null) {
				// Example: with mItemHeight 20, mFirstPosition 10 and y 245, (245 - 200) / 20 = 2,
				// the third label; touches above or below the labels clamp to the first or last
				// one.
				int position = y - mFirstPosition * mItemHeight;
				position = position / mItemHeight;
				position = Math.max(position, 0);
				position = Math.min(position, mCityNum - 1);
				if (position != mSelectPosition) {
					mSelectPosition = position;
					mSelectListener.onCityNameSelect(position);
				}
			}

			invalidate();
			handled = true;
			break;
		default:
			// 释放的时候进行归位
			this.mTouched = false;
			mSelectPosition = -1;
			invalidate();
			handled = super.onTouchEvent(event);
			break;
		}
		return handled;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);


		if (mTouched) {
			if (mSelectPosition >= 0 && mSelectPosition < mCityNum) {
				// draw the selected item in the center
				if (ListUtils.getClampedItem(mCityListFirstName, mSelectPosition).length() >= 2) {
					// Labels of two or more characters use 80% of the tripled size so they fit.
					mTextPaint.setTextSize(mTextSize * 3 * 0.8f);
				} else {
					mTextPaint.setTextSize(mTextSize * 3);
				}
				fontMetrics = mTextPaint.getFontMetricsInt();
				// Centres the text box vertically: (height - (bottom - top)) / 2 gives the box
				// top, and subtracting top (a negative value) moves down to the baseline.
				int baseline = (getMeasuredHeight() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
				mTextPaint.setColor(0xFF14BC7E);
				canvas.drawText(ListUtils.getClampedItem(mCityListFirstName, mSelectPosition), mWidth / 2, baseline, mTextPaint);
			}
		}

		// draw the index list on the right
		mPaint.setColor(0xFF14BC7E);
		if (mCityListFirstName != null && mCityListFirstName.size() > 0) {
			int SIZE = mCityListFirstName.size();
			for (int i = 0; i < SIZE; i++) {
				// x centres each label in a column mMaxTextWidth wide, inset by mPadding; y sits
				// three quarters down its row, e.g. row height 20 with mFirstPosition 10 puts
				// label 0 at 215.
				canvas.drawText(ListUtils.getClampedItem(mCityListFirstName, i), mWidth - mMaxTextWidth / 2 - mPadding, (int) ((mFirstPosition + i) * mItemHeight + mItemHeight * 0.75), mPaint);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 测量的高度不等与之前的高度
		if (mHeight <= 0 || mWidth <= 0 || mHeight != MeasureSpec.getSize(heightMeasureSpec)) {
			mHeight = MeasureSpec.getSize(heightMeasureSpec);
			mWidth = MeasureSpec.getSize(widthMeasureSpec);
			int maxCount = 29;

			mItemHeight = mHeight / maxCount;

			if (mCityListFirstName != null && mCityListFirstName.size() > 0) {
				mCityNum = mCityListFirstName.size();
				mFirstPosition = Math.max(0, (maxCount - mCityNum) / 2);
			}
		}
	}

	/**
	 * Returns the internal copy, not a new list, so callers that change it also change what the
	 * view draws.
	 */
	public ArrayList<String> getmCityListFirstName() {
		return mCityListFirstName;
	}

}
