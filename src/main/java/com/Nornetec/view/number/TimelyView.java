package com.Nornetec.view.number;

import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * One digit drawn as a line, which morphs from one digit to the next when animated. Every digit
 * is a line through POINTS points (x, y in a unit box), so any two can be blended point by point.
 */
public class TimelyView extends View {

	private static final int POINTS = 7;
	/**
	 * 0-9 as seven-segment style lines; a shorter line repeats its last point.
	 */
	private static final float[][] DIGITS = {
			line(0, 0, 1, 0, 1, 1, 0, 1, 0, 0),
			line(0.5f, 0, 0.5f, 1),
			line(0, 0, 1, 0, 1, 0.5f, 0, 0.5f, 0, 1, 1, 1),
			line(0, 0, 1, 0, 1, 0.5f, 0, 0.5f, 1, 0.5f, 1, 1, 0, 1),
			line(0, 0, 0, 0.5f, 1, 0.5f, 1, 0, 1, 1),
			line(1, 0, 0, 0, 0, 0.5f, 1, 0.5f, 1, 1, 0, 1),
			line(1, 0, 0, 0, 0, 1, 1, 1, 1, 0.5f, 0, 0.5f),
			line(0, 0, 1, 0, 1, 1),
			line(0, 0, 1, 0, 1, 1, 0, 1, 0, 0, 0, 0.5f, 1, 0.5f),
			line(1, 0.5f, 0, 0.5f, 0, 0, 1, 0, 1, 1, 0, 1)};
	/**
	 * No digit yet (-1): every point at the centre, so the first digit grows out of it.
	 */
	private static final float[] NONE = line(0.5f, 0.5f);

	private float[] points = NONE;
	private int showType = 0;
	private Paint paint = new Paint();
	private Path path = new Path();

	public TimelyView(Context context) {
		this(context, null);
	}

	public TimelyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeWidth(2);
	}

	private static float[] line(float... xy) {
		float[] result = new float[POINTS * 2];
		for (int i = 0; i < POINTS; i++) {
			int from = Math.min(i, xy.length / 2 - 1) * 2;
			result[i * 2] = xy[from];
			result[i * 2 + 1] = xy[from + 1];
		}
		return result;
	}

	/**
	 * @param showType 1 draws the digit against the right edge (the tens digit, next to its pair),
	 *                 -1 against the left edge (the ones digit), 0 centred.
	 */
	public void setShowType(int showType) {
		this.showType = showType;
		invalidate();
	}

	/**
	 * @param numWidth stroke width of the digit in px
	 */
	public void setNumWidth(int numWidth) {
		paint.setStrokeWidth(numWidth);
		invalidate();
	}

	/**
	 * Animator that morphs this view from digit start (-1 for none) to digit end; the caller sets
	 * its duration and starts it.
	 */
	public ObjectAnimator animate(int start, int end) {
		float[] from = start < 0 || start > 9 ? NONE : DIGITS[start];
		return ObjectAnimator.ofObject(this, "points", new PointsEvaluator(), from, DIGITS[end]);
	}

	/**
	 * Called by the animator for each frame.
	 */
	public void setPoints(float[] points) {
		this.points = points;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float stroke = paint.getStrokeWidth();
		float height = getHeight() * 0.5f;
		float width = height * 0.5f;
		float top = (getHeight() - height) / 2;
		float left = (getWidth() - width) / 2;
		if (showType > 0) {
			left = getWidth() - width - stroke * 2;
		} else if (showType < 0) {
			left = stroke * 2;
		}
		path.reset();
		path.moveTo(left + points[0] * width, top + points[1] * height);
		for (int i = 1; i < POINTS; i++) {
			path.lineTo(left + points[i * 2] * width, top + points[i * 2 + 1] * height);
		}
		canvas.drawPath(path, paint);
	}

	/**
	 * Blends two point lists point by point.
	 */
	private static class PointsEvaluator implements TypeEvaluator<float[]> {
		@Override
		public float[] evaluate(float fraction, float[] startValue, float[] endValue) {
			float[] result = new float[startValue.length];
			for (int i = 0; i < result.length; i++) {
				result[i] = startValue[i] + (endValue[i] - startValue[i]) * fraction;
			}
			return result;
		}
	}
}
