/*
 * Draws a two-thumb range selector over a row of text labels and reports which label stops the
 * thumbs rest on. Each thumb's pixel x is held in beginCircleX or endCircleX, and its stop index
 * in mBeginSelectPosition or mEndSelectPosition. onMeasure first derives the pixels from the
 * indices, and touches then move the pixels. On release, or through setPosition, a thumb snaps to
 * a stop by way of a ValueAnimator whose MyAnimListener writes the pixel field and redraws. A
 * stop's x is mPaddingRL plus index times (width - 2 * mPaddingRL) / (titles.length - 1), so at
 * least two titles are needed.
 */
package com.Nornetec.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.Nornetec.R;
import com.Nornetec.AppResources;
import com.Nornetec.utils.QTools;

public class DoubleNumChoiceView extends View {
    private int inRadius;//小圆半径
    private int outRadius;//外圆半径
    private int height;
    private int width = -1;
    private int bgHeight;//轨道高度
    /**
     * Horizontal inset of the track from each side of the view, taken from QTools.dip2px(context,
     * 10).
     */
    private int shader;
    private int beginCircleX = -1;//开始点圆心坐标
    private int beginCircleY = -1;
    private int endCircleX = -1;//结束点圆心坐标
    private int endCircleY = -1;
    private boolean couldTouch = false;//可以移动标记
    private int mPaddingRL;//左右padding
    private int mPaddingTB;//文字上距离
    private CharSequence titles[];//显示文字数组
    private Paint mBgPaint;
    private Paint outPaint;
    private RectF bgRect;
    private int mode = 1;//类型标记
    /**
     * Set to -1 after a press that hit no thumb, 0 while the begin thumb is held and 1 while the
     * end thumb is held.
     */
    private int touchMode = 0;//触摸模式标记
    private DoubleNumSelectedListener listener;
    private TextPaint mTextPaint;
    /**
     * Stop indices into titles; on release the touch code keeps begin at most end - 1 and end at
     * least begin + 1.
     */
    private int mBeginSelectPosition;
    private int mEndSelectPosition;
    private Rect selectRect;

    public DoubleNumChoiceView(Context context) {
        this(context, null);
    }

    public DoubleNumChoiceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubleNumChoiceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A software layer lets the shadow layer set on outPaint be drawn under the thumb circles,
        // which hardware-accelerated drawing does not do for shapes on older platform levels.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        TypedArray a = context.obtainStyledAttributes(attrs,
                AppResources.Styleable.DoubleNumChoiceView, defStyle, defStyle);
        // Attribute indexes 0, 1 and 2 give the starting begin stop (default 0), the end stop
        // (default 1) and the label array; the TypedArray is recycled only after all three reads.
        mBeginSelectPosition = a.getInteger(0, 0);
        mEndSelectPosition = a.getInteger(1, 1);
        titles = a.getTextArray(2);
        a.recycle();
        initView();
        mBgPaint = new Paint();
        mBgPaint.setAntiAlias(true);
        mBgPaint.setColor(0xffd9d9d9);
        bgRect = new RectF();
        outPaint = new Paint();
        outPaint.setAntiAlias(true);
        outPaint.setColor(0xffffffff);
        shader = QTools.dip2px(context, 10);
        outPaint.setShadowLayer(5f, 0, 2f, 0x55555555);
        outPaint.setTextSize(10);
        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(getResources().getColor(R.color.theme_color_2));
        mTextPaint.setTextSize(getResources().getDimension(R.dimen.textSize4));
        selectRect = new Rect();
    }

    /**
     * Every size follows the track height: with bgHeight 22 px, inRadius is 11, outRadius 11 * 5 /
     * 2 = 27 and mPaddingRL 33, so a thumb at either end stays inside the view.
     */
    private void initView() {
        height = QTools.dip2px(getContext(), 65);
        bgHeight = QTools.dip2px(getContext(), 11);
        mPaddingTB = QTools.dip2px(getContext(), 5);
        inRadius = bgHeight / 2;
        outRadius = inRadius * 5 / 2;
        mPaddingRL = inRadius * 3;
    }

    /**
     * Ignored until the first measure has set width, and also when begin is not below end or end
     * is past the last title. Each animation starts at the x of the previously stored stop, not at
     * the drawn x. The listener is then told once.
     */
    public void setPosition(int begin, int end) {
        if (titles == null || begin >= end || end >= titles.length || width == -1)
            return;
        gotoSelectPosition(mPaddingRL + (int) (mBeginSelectPosition *
                ((float) (width - mPaddingRL * 2) / (titles.length - 1))), begin, 0);
        gotoSelectPosition(mPaddingRL + (int) (mEndSelectPosition *
                ((float) (width - mPaddingRL * 2) / (titles.length - 1))), end, 1);
        mBeginSelectPosition = begin;
        mEndSelectPosition = end;
        if (listener != null)
            listener.onSelected(mBeginSelectPosition, mEndSelectPosition, mode);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int oldWidth = width;
        width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, height);
        // The track spans shader to width - shader and is one bgHeight tall, ending bgHeight +
        // mPaddingTB above the bottom; thumb centres at height - mPaddingTB - bgHeight * 3 / 2 lie
        // on its middle line.
        bgRect.set(shader, height - bgHeight * 2 - mPaddingTB, width - shader, height - mPaddingTB - bgHeight);
        // Thumbs are placed on the first measure and again when the width changes, so later
        // measures at the same width keep dragged positions. Titles must be present by then.
        if (beginCircleY == -1 || oldWidth != width) {
            beginCircleY = height - mPaddingTB - bgHeight * 3 / 2;
            // Example: width 1000, mPaddingRL 33 and five titles give a step of 934 / 4 = 233.5,
            // so index 2 lands at 33 + 467 = 500.
            beginCircleX = mPaddingRL + (int) (mBeginSelectPosition *
                    ((float) (width - mPaddingRL * 2) / (titles.length - 1)));
            endCircleY = height - mPaddingTB - bgHeight * 3 / 2;
            endCircleX = mPaddingRL + (int) (mEndSelectPosition *
                    ((float) (width - mPaddingRL * 2) / (titles.length - 1)));
        }
        // Only the top and bottom of selectRect are kept from here; onDraw resets its left and
        // right to the thumb x values on each frame.
        selectRect.set(0, (int) bgRect.top, endCircleX, (int) bgRect.bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mBgPaint.setColor(0xffd9d9d9);
        // Order matters: grey track, then the highlighted span between the thumbs, then the
        // thumbs, so each thumb covers the ends of the span.
        canvas.drawRoundRect(bgRect, bgHeight / 2, bgHeight / 2, mBgPaint);
        mBgPaint.setColor(getResources().getColor(R.color.theme_color_1));
        selectRect.set(beginCircleX, selectRect.top, endCircleX, selectRect.bottom);
        canvas.drawRect(selectRect, mBgPaint);

        canvas.drawCircle(beginCircleX, beginCircleY, outRadius, outPaint);
        canvas.drawCircle(endCircleX, endCircleY, outRadius, outPaint);
        mBgPaint.setColor(getResources().getColor(R.color.theme_color_1));
        canvas.drawCircle(beginCircleX, beginCircleY, inRadius, mBgPaint);
        canvas.drawCircle(endCircleX, endCircleY, inRadius, mBgPaint);

        // Each label is drawn at its stop's x, mPaddingTB below the top, with the paint set to
        // centre alignment; the first and last stops are written out directly as mPaddingRL and
        // width - mPaddingRL.
        for (int i = 0; i < titles.length; i++) {
            canvas.save();
            if (i == 0) {
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                canvas.translate(mPaddingRL, mPaddingTB);
            } else if (i == titles.length - 1) {
                canvas.translate(width - mPaddingRL, mPaddingTB);
                mTextPaint.setTextAlign(Paint.Align.CENTER);
            } else {
                canvas.translate(mPaddingRL + (width - mPaddingRL * 2) * i / (titles.length - 1), mPaddingTB);
                mTextPaint.setTextAlign(Paint.Align.CENTER);
            }
            StaticLayout layout = new StaticLayout(titles[i], mTextPaint, width, Layout.Alignment.ALIGN_NORMAL,
                    1.0F, 1.0F, false);
            layout.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = false;
        int mX = (int) event.getX();
        // Clamping the touch x to the stop range keeps a dragged thumb between the first and last
        // stops.
        if (mX < mPaddingRL) mX = mPaddingRL;
        if (mX > width - mPaddingRL) mX = width - mPaddingRL;
        int mY = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchMode = -1;
                couldTouch = false;
                // Only x is tested: a press within bgHeight * 2 of a thumb centre grabs that
                // thumb, and when both zones contain the press the begin thumb wins.
                if (mX > beginCircleX - bgHeight * 2 && mX < beginCircleX + bgHeight * 2) {//判断beginCircle
                    couldTouch = true;
                    ret = true;
                    touchMode = 0;
                } else if (mX > endCircleX - bgHeight * 2 && mX < endCircleX + bgHeight * 2) {//判断endCircle
                    couldTouch = true;
                    ret = true;
                    touchMode = 1;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (couldTouch) {
                    // Keeps an enclosing scrolling parent from taking over the gesture while a
                    // thumb is dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    if (touchMode == 0) {
                        // During a drag, begin may not pass the stop just left of the end thumb's
                        // stored index, and end is likewise held one stop right of begin.
                        beginCircleX = Math.min(mX, mPaddingRL + (int) ((mEndSelectPosition - 1) *
                                ((float) (width - mPaddingRL * 2) / (titles.length - 1))));
                    } else if (touchMode == 1) {
                        endCircleX = Math.max(mX, mPaddingRL + (int) ((mBeginSelectPosition + 1) *
                                ((float) (width - mPaddingRL * 2) / (titles.length - 1))));
                    }
                    invalidate();
                    ret = true;
                }
                break;
            // Any action other than down and move, such as up or cancel, releases the thumb and
            // snaps it to the nearest stop.
            default:
                if (couldTouch) {
                    if (touchMode == 0) {
                        mX = Math.min(mX, mPaddingRL + (int) ((mEndSelectPosition - 1) *
                                ((float) (width - mPaddingRL * 2) / (titles.length - 1))));
                        // Adding 0.5 before truncating rounds to the nearest stop: with mPaddingRL
                        // 33 and step 233.5, a release at x 640 gives 607 / 233.5 = 2.6, plus 0.5
                        // is 3.1, so the thumb goes to stop 3 at x 733.
                        int select = (int) (0.5f + (float) (mX - mPaddingRL) /
                                ((float) (width - mPaddingRL * 2) / (titles.length - 1)));
                        gotoSelectPosition(mX, select, 0);
                        // The listener fires only when the index actually changes, and it passes
                        // the mode field, which starts at 1 and is not reassigned in this class.
                        if (select != mBeginSelectPosition) {
                            mBeginSelectPosition = select;
                            if (listener != null)
                                listener.onSelected(mBeginSelectPosition, mEndSelectPosition, mode);
                        }
                        ret = true;
                    } else if (touchMode == 1) {
                        mX = Math.max(mX, mPaddingRL + (int) ((mBeginSelectPosition + 1) *
                                ((float) (width - mPaddingRL * 2) / (titles.length - 1))));
                        int select = (int) (0.5f + (float) (mX - mPaddingRL) /
                                ((float) (width - mPaddingRL * 2) / (titles.length - 1)));
                        gotoSelectPosition(mX, select, 1);
                        if (select != mEndSelectPosition) {
                            mEndSelectPosition = select;
                            if (listener != null)
                                listener.onSelected(mBeginSelectPosition, mEndSelectPosition, mode);
                        }
                        ret = true;
                    }
                    ret = true;
                } else {
                    // A gesture that grabbed no thumb gives interception back to the parent.
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        return ret || super.onTouchEvent(event);
    }

    /**
     * Animates one thumb for 200 ms from x start to the x of stop select; the mode parameter, 0
     * for begin and 1 for end, shadows the field and picks which x the listener writes.
     */
    private void gotoSelectPosition(int start, int select, int mode) {
        ValueAnimator animator;
        animator = ValueAnimator.ofInt(start, mPaddingRL + (int) (select *
                ((float) (width - mPaddingRL * 2) / (titles.length - 1))));
        animator.setDuration(200);
        animator.addUpdateListener(new MyAnimListener(mode));
        animator.start();
    }

    public void setListener(DoubleNumSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Each frame copies the animated int into the chosen thumb's x and invalidates, so the thumb
     * and the highlight move together.
     */
    private class MyAnimListener implements ValueAnimator.AnimatorUpdateListener {
        int mode;

        public MyAnimListener(int mode) {
            this.mode = mode;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            if (mode == 0) {
                beginCircleX = (Integer) valueAnimator.getAnimatedValue();
            } else if (mode == 1) {
                endCircleX = (Integer) valueAnimator.getAnimatedValue();
            }
            invalidate();
        }
    }

    /**
     * Receives the begin and end stop indices plus the view's mode value.
     */
    public interface DoubleNumSelectedListener {
        void onSelected(int begin, int end, int mode);
    }
}
