/*
 * Draws a horizontal slider whose titles sit at evenly spaced stops, with a round thumb on a track
 * that can be dragged or tapped to pick a stop. Titles and the starting stop come from styled
 * attributes or setData; the measured width sets the stop spacing, and circleX, the thumb's x, is
 * the only animated state. On release the thumb snaps to the nearest stop through a 200 ms
 * animation, and the listener receives the new index with the mode given to setData.
 */
package com.Nornetec.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.Nornetec.AppResources;
import com.Nornetec.R;
import com.Nornetec.utils.QTools;

public class NumChooseView extends View {

    private int width = -1;
    private int height;
    private int bgHeight;
    private NumSelectedListener listener;
    private int mPaddingTB;
    private int mPaddingRL;

    private int inRadius;
    private int outRadius;
    private CharSequence[] titles;
    /**
     * Thumb center x; -1 until onMeasure or setData can compute it from the width.
     */
    int circleX = -1;
    private int circleY = -1;

    private int mSelectPosition;//选择坐标

    private TextPaint mTextPaint;
    private RectF bgRect;
    private Paint mBgPaint;
    private Paint outPaint;
    /**
     * Horizontal inset of the track's ends, 6dp.
     */
    private int shader;
    private boolean couldTouch = false;
    private int mode = MODE_LEFT;
    public static final int MODE_LEFT = 1;
    private int downX;
    private int minScroller;
    private int downY;
    public NumChooseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Software layer so the thumb's shadow layer is drawn.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        TypedArray a = context.obtainStyledAttributes(attrs, AppResources.ColonViewStyleable.NumChooseView, defStyle, defStyle);
        // Styleable index 0 gives the starting stop, index 1 the titles.
        mSelectPosition = a.getInteger(0, 0);
        titles = a.getTextArray(1);
        a.recycle();
        initView();

        mBgPaint = new Paint();
        mBgPaint.setAntiAlias(true);
        mBgPaint.setColor(0xffd9d9d9);
        bgRect = new RectF();

        outPaint = new Paint();
        outPaint.setAntiAlias(true);
        outPaint.setColor(0xffffffff);
        outPaint.setShadowLayer(5.0f, 0.0f, 2.0f, 0x55555555);
        outPaint.setTextSize(10.0f);

        shader = QTools.dip2px(context,6);

        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(getResources().getColor(R.color.theme_color_2));
        mTextPaint.setTextSize(getResources().getDimension(R.dimen.textSize4));
        minScroller = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public NumChooseView(Context context) {
        this(context,null);
    }

    public NumChooseView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }
    public void setData(int arrays,int selectPosition,int mode){
        titles = getResources().getStringArray(arrays);
        this.mSelectPosition = selectPosition;
        // circleY depends only on fixed sizes; circleX is set now only when a width is known,
        // otherwise onMeasure places the thumb.
        circleY = height -mPaddingTB- bgHeight*3/2;
        if(width!=-1){
            // Stop x = mPaddingRL + index·(width − 2·mPaddingRL)/(count − 1); e.g. width 400,
            // mPaddingRL 17 and five titles give a step of 91.5 and stops at 17, 108, 200, 291,
            // 383.
            circleX = (int) ((mSelectPosition * ((float)(width - (mPaddingRL * 2))/(titles.length-1)))) + mPaddingRL;
        }
        this.mode = mode;
        invalidate();
    }
    public void setData(int selectPosition){
        // Ignored when titles are missing or the index is not below their count.
        if(titles!=null&&selectPosition<titles.length) {
            if(width>0) {
                // Animates from the previous stop's x; before the first measure only the index
                // changes.
                gotoSelectPosition(mPaddingRL+(int) (mSelectPosition * ((float) (width - (mPaddingRL * 2)) / (titles.length - 1))), selectPosition);
            }
            mSelectPosition = selectPosition;

            if(listener!=null){
                // Notifies even when the index is unchanged, unlike touch selection.
                listener.onSelected(selectPosition,mode);
            }

            invalidate();
        }
    }
    private void initView(){
        height = QTools.dip2px(getContext(),65);
        bgHeight = QTools.dip2px(getContext(),11);
        mPaddingTB = QTools.dip2px(getContext(),5);
        // At density 1, bgHeight 11 gives inRadius 5, outRadius 12 and side padding 17, so the
        // thumb fits at the first and last stops.
        inRadius = bgHeight/2;

        outRadius = inRadius*5/2;

        mPaddingRL = (int) (inRadius*3.5f);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is always the fixed 65dp; only the width follows the parent.
        width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, height);
        // At density 1 with height 65 the track spans y 38 to 49, and the thumb's circleY of 44
        // sits on it.
        bgRect.set(shader, height - bgHeight * 2- mPaddingTB, width - shader, height-mPaddingTB- bgHeight);
        // The thumb is placed only the first time; later measures keep its x even if the width
        // changes.
        if (circleY == -1||circleX==-1){
            circleY = height -mPaddingTB- bgHeight*3/2;
            circleX = mPaddingRL+(int) (mSelectPosition*((float)(width-(mPaddingRL*2))/(titles.length-1)));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        mBgPaint.setColor(0xffd9d9d9);
        canvas.drawRoundRect(bgRect,bgHeight/2,bgHeight/2,mBgPaint);

        //绘制外圈
        canvas.drawCircle(circleX, circleY, outRadius, outPaint);

        // The inner circle reuses the track paint recolored, which is why the track color is set
        // again at the start of every draw.
        mBgPaint.setColor(getResources().getColor(R.color.theme_color_1));
        //绘制内圈
        canvas.drawCircle(circleX, circleY,inRadius,mBgPaint);


        // Each title is drawn with its origin translated to its stop's x, at the top padding.
        for(int i=0;i<titles.length;i++){
            canvas.save();
            if(i==0){
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                canvas.translate(mPaddingRL,mPaddingTB);
            }else if(i==titles.length-1){
                canvas.translate(width - mPaddingRL, mPaddingTB);
                mTextPaint.setTextAlign(Paint.Align.CENTER);
            }else {
                canvas.translate(mPaddingRL + (width - mPaddingRL * 2) * i / (titles.length - 1), mPaddingTB);
                mTextPaint.setTextAlign(Paint.Align.CENTER);
            }

            StaticLayout layout = new StaticLayout(titles[i], mTextPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, false);
            layout.draw(canvas);
            canvas.restore();

        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int position;
        // Touch x is clamped to the first and last stops, so the thumb can't leave the track.
        x = Math.max(mPaddingRL, Math.min(x, width - mPaddingRL));

        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                couldTouch = false;
                downX = x;
                downY = y;
                // Grab area is within 2·bgHeight of the thumb on either side, 22 px at density 1;
                // the vertical position is not checked.
                if((x>(circleX-(bgHeight*2))&&(x<(circleX+(bgHeight*2))))){
                    couldTouch = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The parent may not intercept while this view decides whether the move drags the
                // thumb.
                getParent().requestDisallowInterceptTouchEvent(true);
                if(couldTouch) {
                    circleX = x;
                    invalidate();
                }else{
                    // A move past the touch slop that didn't start on the thumb hands the gesture
                    // back to the parent.
                    if(Math.abs(downX - x)>=minScroller||Math.abs(downY - y)>minScroller){
                        getParent().requestDisallowInterceptTouchEvent(false);
                        return false;
                    }
                }

                break;
            default:
                if(couldTouch) {
                    // Nearest stop by rounding: with step 91.5 and mPaddingRL 17, release at x 160
                    // gives 143/91.5 + 0.5 = 2.06, so stop 2.
                    position = (int) ((x - mPaddingRL) / ((float) (width - (mPaddingRL * 2)) / (titles.length - 1)) + 0.5f);
                    gotoSelectPosition(x, position);
                    // The thumb snaps either way, but the listener fires only when the stop
                    // changes.
                    if(position!=mSelectPosition) {
                        mSelectPosition = position;
                        if(listener!=null){
                            listener.onSelected(mSelectPosition,mode);
                        }
                    }
                }else{
                    // a tap without dragging the thumb selects the nearest position
                    if(event.getAction() == MotionEvent.ACTION_UP) {
                        // The tapped stop is found as for a drag; the thumb animates from the
                        // selected stop's x, not from the finger.
                        position = (int) ((x - mPaddingRL) / ((float) (width - (mPaddingRL * 2)) / (titles.length - 1)) + 0.5f);
                        if(position!=mSelectPosition) {
                            gotoSelectPosition(mPaddingRL + (int) (mSelectPosition * ((float) (width - (mPaddingRL * 2)) / (titles.length - 1))), position);
                            mSelectPosition = position;
                            if(listener!=null){
                                listener.onSelected(mSelectPosition,mode);
                            }
                        }
                    }
                    // Parent interception is allowed again and the event gets View's default
                    // handling.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return super.onTouchEvent(event);
                }
                break;
        }
        return true;
    }

    public void setListener(NumSelectedListener listener){
        this.listener = listener;
    }

    public interface NumSelectedListener{
        public void onSelected(int position, int mode);
    }


    @Override
    public void computeScroll() {
        super.computeScroll();
    }

    private void gotoSelectPosition(int now,int end){
        // Animates circleX from now to the target stop's x, redrawing on every frame; the caller
        // sets the index itself.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(now,mPaddingRL+(int) (end * ((float) (width - (mPaddingRL * 2)) / (titles.length - 1))));
        valueAnimator.setDuration(200l);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                circleX = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        valueAnimator.start();
    }
}
