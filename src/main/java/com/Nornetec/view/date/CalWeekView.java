/*
 * Draws a row of seven day-of-month numbers that start at a given Julian day, each centered in a
 * square cell. The (Context, float, float) constructor is the only one that sets the paint, the
 * size fields and the days array, so drawing depends on it. After that constructor, setdata fills
 * the numbers and calls invalidate, and onDraw then lays out each number.
 */
package com.Nornetec.view.date;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.View;

public class CalWeekView extends View {
	String monthstring;
	private int[] days;
	private TextPaint timepaint;
	private float daytextsize;
	private float viewheight;
	private float viewwidth;

	public CalWeekView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CalWeekView(Context context, float textsize, float width) {
		super(context);
		this.viewwidth = width;
		// Height equals width, so each cell is square and each number is drawn half a cell width
		// down from the top.
		this.viewheight = width;
		float logicaldensity = getResources().getDisplayMetrics().scaledDensity;
		// textsize in sp rounded by adding 0.5 before truncation, e.g. 20sp at scaledDensity 2.0 gives 40.5.
		this.daytextsize = (logicaldensity * textsize + 0.5F);

		this.days = new int[7];
		Paint drawpaint = new Paint();
		drawpaint.setColor(-11184811);
		drawpaint.setAntiAlias(true);
		this.timepaint = new TextPaint(drawpaint);
		this.timepaint.setTextSize(this.daytextsize);
	}

	public void setdata(int julianDay) {
		Time time = new Time();
		time.setJulianDay(julianDay);
		// RFC 2445 date-time text for the first day of the row.
		this.monthstring = time.format2445();
		// Each Julian day maps to its own day-of-month, so the row wraps across months naturally.
		// For example, a row starting on the 30th of a 31-day month gives 30, 31, 1, 2, 3, 4, 5.
		for (int i = 0; i < 7; i++) {
			time.setJulianDay(julianDay + i);
			this.days[i] = time.monthDay;
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawdays(canvas);
	}

	private void drawdays(Canvas canvas) {
		for (int i = 0; i < 7; i++) {
			StaticLayout sl = new StaticLayout("" + this.days[i], this.timepaint, (int) this.viewwidth,
					Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
			canvas.save();
			// Cell i is shifted right by i widths. The layout width passed above equals viewwidth,
			// so ALIGN_CENTER centers the number within its cell.
			canvas.translate(i * this.viewwidth, this.viewheight / 2.0F);
			sl.draw(canvas);
			canvas.restore();
			canvas.drawText(this.monthstring, 50.0F, 50.0F, new Paint());
		}
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
