/*
 * Draws one filled bar, 4dp high and in the theme color, spanning horizontally from a start to an
 * end x position, for marking the selected tab. setLocation jumps the bar, while animTo slides
 * both edges over 400 ms; LocationData holds the edges and builds the rectangle drawn in onDraw.
 */
package com.Nornetec.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.Nornetec.R;
import com.Nornetec.utils.QTools;

public class SearchTabNavView extends View {

    private LocationData locationData;
    private Paint paint;
    private int height;

    public SearchTabNavView(Context context) {
        this(context, null);
    }

    /**
     * Paint and position state are set up in this constructor; the single-argument one delegates
     * here.
     */
    public SearchTabNavView(Context context,AttributeSet attrs) {
        super(context, attrs);
        locationData = new LocationData();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(context.getResources().getColor(R.color.theme_color_1));

        height = QTools.dip2px(context,4);
    }

    public void setLocation(int start,int end){
        locationData.setStart(start);
        locationData.setEnd(end);
        invalidate();
    }

    public void animTo(int newStart,int newEnd){
        if (newStart != locationData.start || newEnd != locationData.end) {
            // ObjectAnimator finds setStart and setEnd on LocationData by the property names
            // "start" and "end".
            ObjectAnimator startValue = ObjectAnimator.ofInt(locationData, "start", locationData.start, newStart);
            ObjectAnimator endValue = ObjectAnimator.ofInt(locationData, "end", locationData.end, newEnd);
            startValue.setDuration(400);
            endValue.setDuration(400);
            startValue.start();
            endValue.start();
            // Only the start animator triggers redraws; both share the same duration, so the end
            // edge is redrawn on the same frames.
            startValue.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    invalidate();
                }
            });
        }
    }
    

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(locationData.getRect(), paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is always the fixed 4dp bar height, whatever the parent allows.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),height);
    }

    private class LocationData{
        public int start;
        public int end;
        private Rect rect = new Rect();

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public void setEnd(int end) {
            this.end = end;
        }

        public Rect getRect() {
            // The same Rect is reused on every draw; the top edge is fixed at 0 and the bottom at
            // the bar height.
            rect.set(start,0,end,height);
            return rect;
        }
    }
}
