/*
 * Draws a 90-degree arc whose start angle comes from the uptime clock, and redraws about every 16
 * ms while visible so the arc keeps turning.
 */
package com.Nornetec.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.Nornetec.R;

/**
 * 加载进度: a quarter arc that turns once a second while the view is shown.
 */
public class QProgressBar extends View {

	private static final long TURN_TIME = 1000;
	private Paint paint = new Paint();
	private RectF oval = new RectF();

	public QProgressBar(Context context) {
		this(context, null);
	}

	public QProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public QProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
		paint.setColor(getResources().getColor(R.color.theme_color_1));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float inset = paint.getStrokeWidth();
		// The oval is inset by the stroke width inside the padding so the 3 dp round-capped stroke
		// is not clipped at the edges.
		oval.set(getPaddingLeft() + inset, getPaddingTop() + inset,
				getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
		// At uptime 1250 ms, 1250 % 1000 = 250 and 360 × 250 / 1000 gives a start of 90 degrees;
		// the angle depends only on the clock, not on how many frames were drawn.
		float start = 360f * (SystemClock.uptimeMillis() % TURN_TIME) / TURN_TIME;
		canvas.drawArc(oval, start, 90, false, paint);
		// The redraw loop stops while the view is not VISIBLE and resumes on its next draw.
		if (getVisibility() == VISIBLE) {
			postInvalidateDelayed(16);
		}
	}
}
