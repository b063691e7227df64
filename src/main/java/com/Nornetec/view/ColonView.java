/*
 * Draws two filled black dots stacked vertically, like a colon. The radius comes from a styled
 * attribute, defaulting to 5 dp, and is converted to pixels. The view sizes itself to 2.5 radii
 * wide and ten radii tall and centres the dots at one quarter and three quarters of that height.
 */
package com.Nornetec.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.Nornetec.AppResources;
import com.Nornetec.utils.QTools;

public class ColonView extends View {

	private Paint paint = new Paint();
	private int radius;
	private int height;

	public ColonView(Context context) {
		this(context, null);
	}

	public ColonView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ColonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);

		TypedArray a = context.obtainStyledAttributes(attrs,
				AppResources.ColonViewStyleable.ColonView, defStyle, defStyle);
		// Reads index 0 of the styleable array, falling back to 5 when the attribute is absent.
		radius = a.getInteger(0, 5);
		a.recycle();

		radius = QTools.dip2px(context, radius);
		height = radius * 10;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Ignores the parent's constraints; for example, a 10 px radius gives a 25 by 100 px view.
		setMeasuredDimension((int) (2.5F * radius), height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawCircle(1.25F * radius, height / 4, radius, paint);
		canvas.drawCircle(1.25F * radius, 3 * height / 4, radius, paint);
	}

	public void setRadius(int newRadius) {
		// Unlike the constructor, this treats newRadius as pixels without a dp conversion;
		// requestLayout is needed because the size depends on the radius.
		this.radius = newRadius;
		height = radius * 10;
		requestLayout();
		invalidate();
	}

}
