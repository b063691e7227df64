/*
 * Clips its children to a rounded rectangle with a 5 dp corner radius, inset by the padding.
 * onSizeChanged rebuilds the path from the new size, and dispatchDraw applies it before the
 * children draw.
 */
package com.Nornetec.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.Nornetec.utils.QTools;

/**
 * 圆角FrameLayout
 */

public class RoundLayout extends FrameLayout {
    private Path mPath = new Path();
    private Paint mPaint = new Paint();
    private float radius;

    @SuppressLint("NewApi")
    public RoundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Above API 17 a hardware layer is used, and below that a software layer. Children are
        // drawn into it and clipped there.
        if(android.os.Build.VERSION.SDK_INT>17){
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }else{
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        mPaint.setAntiAlias(true);
        radius = QTools.dip2px(context, 5);
    }

    @SuppressLint("NewApi")
    public RoundLayout(Context context) {
        this(context,null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The path is reset first, otherwise each size change would add another rectangle to the
        // same path.
        mPath.reset();
        mPath.addRoundRect(new RectF(getPaddingLeft(),getPaddingTop(),w - getPaddingRight(),h-getPaddingBottom()), radius, radius, Path.Direction.CW);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            // If clipping throws, the exception is dropped and the children are drawn unclipped.
            canvas.clipPath(mPath);
        }catch (Exception e){
        }
        super.dispatchDraw(canvas);
    }
}
