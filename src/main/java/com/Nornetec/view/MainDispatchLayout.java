/*
 * Stacks two card children vertically, a search card on top and a recommend card below it, and
 * scrolls the whole content by drag, fling and a damped overscroll that springs back. Touches go
 * to the children until a vertical move passes the touch slop; then onInterceptTouchEvent takes
 * the gesture and onTouchEvent moves the content by each move's delta through
 * changeCardLocationBy. On release a fast move starts a fling on scroller, or an overscroll starts
 * a 400 ms return on overScroller, and computeScroll steps both each frame. Every position change
 * goes through changeCardLocation, which scrolls this view, tells the attached list layout and
 * reports progress to the scroller listener.
 */
package com.Nornetec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.Nornetec.utils.QTools;
import com.Nornetec.view.main.BaseCardView;
import com.Nornetec.view.main.CardTitleCallback;
import com.Nornetec.view.main.RecommendListLayout;

public class MainDispatchLayout extends ViewGroup {

	/**
	 * height stays -1 until the first measure and is compared on later measures to detect a height
	 * change.
	 */
	private int width = -1;private int height = -1;
	private RecommendListLayout listLayout;
	/**
	 * -1 when idle; resetData restores it at the end of every gesture.
	 */
	private int mTouchAction = -1;

	private DispatchScrollerListener scrollerListener;

	/**
	 * Height of the search card's first child; used as the recommend card's top and in the scroll
	 * limit.
	 */
	private int searchViewHeight;
	private int cardState = TYPE_ON_BOTTOM;
	public static final int TYPE_ON_BOTTOM = 2;//在底部
	private Scroller scroller;
	/**
	 * Logical scroll offset; matches scrollY except during an overscroll drag, where it holds the
	 * raw undamped value.
	 */
	private int mScrollY;

	private VelocityTracker mVelocityTracker;
	private int mPointerId;
	private int menuHeight;
	private Context mContext;
	private BaseCardView searchCarView;
	private BaseCardView recommendView;
	private int mTouchDownY;
	private int mOldY;
	private int mMinScrollY;
	private int mMaxVelocity;
	private Scroller overScroller;
	/**
	 * True once a move has passed the touch slop; from then on each move event scrolls the
	 * content.
	 */
	private boolean mCouldIntercept = false;
	/**
	 * Static, so each new instance overwrites it for all others with its own 100dp value.
	 */
	public static int maxOverScrollerY;

    public MainDispatchLayout(Context context) {
        this(context, null);
    }

    public MainDispatchLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public MainDispatchLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
		mContext = context;
		initView();
    }
	public void setListLayout(RecommendListLayout listLayout){
		this.listLayout = listLayout;
	}
	private void initView(){
		titleClickCallback = new DispatchCardTitleClickCallback();
		menuHeight = QTools.dip2px(mContext,55);
		maxOverScrollerY = QTools.dip2px(mContext,100);
		mMinScrollY = ViewConfiguration.get(mContext).getScaledTouchSlop();

		scroller = new Scroller(mContext);
		overScroller = new Scroller(mContext);
		mMaxVelocity = ViewConfiguration.get(mContext).getScaledMaximumFlingVelocity();

	}
	public int getCardState(){
		return cardState;
	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The first two children must be BaseCardView instances, search card first; onMeasure
		// dereferences both.
		searchCarView = (BaseCardView) getChildAt(0);
		recommendView = (BaseCardView) getChildAt(1);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec),MeasureSpec.getMode(heightMeasureSpec));
		// Mode 0 is UNSPECIFIED, so the search card may take its natural height regardless of this
		// view's height.
		int searchViewHeightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), 0);
		searchCarView.measure(widthMeasureSpec, searchViewHeightMeasureSpec);
		recommendView.measure(widthMeasureSpec, childHeightMeasureSpec);

		width = MeasureSpec.getSize(widthMeasureSpec);
		// Taken from the search card's first child rather than the card, so the recommend card
		// starts right below that child.
		searchViewHeight = searchCarView.getChildAt(0).getMeasuredHeight();
		// With an unchanged height the children are repositioned and the scroll offset kept; on
		// the first measure or a height change the content also returns to the top.
		if(height == MeasureSpec.getSize(heightMeasureSpec) && height != -1){
			searchCarView.layout(0,0,width, searchViewHeight);
			// The recommend card gets at least 150dp even when it measures shorter.
			recommendView.layout(0,searchViewHeight,width,searchViewHeight+Math.max(QTools.dip2px(getContext(),150),recommendView.getMeasuredHeight()));
		}else {
			height = MeasureSpec.getSize(heightMeasureSpec);
			searchCarView.layout(0,0,width, searchViewHeight);
			recommendView.layout(0,searchViewHeight, width, searchViewHeight + Math.max(QTools.dip2px(getContext(), 150), recommendView.getMeasuredHeight()));
			mScrollY = 0;
			scrollTo(0, 0);
		}

		height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width,height);
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Keeps the positions set in onMeasure; only the search card's bottom is refreshed from
		// its measured height.
		searchCarView.layout(searchCarView.getLeft(), searchCarView.getTop(), searchCarView.getRight(), searchCarView.getTop() + searchCarView.getMeasuredHeight());
		recommendView.layout(recommendView.getLeft(),recommendView.getTop(),recommendView.getRight(),recommendView.getBottom());
	}
    @Override
    public void computeScroll() {
		super.computeScroll();
		// Fling frames pass through changeLocationByScroller, which clamps them to the range;
		// postInvalidate asks for the next frame while the scroller runs.
		if(scroller.computeScrollOffset()) {
			if(cardState == TYPE_ON_BOTTOM) {
				changeLocationByScroller(scroller.getCurrY());
			}
			postInvalidate();
		}
		if (overScroller.computeScrollOffset()) {
			// Spring-back frames are applied with the over flags set and also update mScrollY, so
			// a later drag starts from the shown position.
			mScrollY=overScroller.getCurrY();
			changeCardLocation(mScrollY,true,true);

			postInvalidate();
		}

    }

	 @Override
    public boolean onTouchEvent(MotionEvent ev) {
		 // While the spring-back runs, touches are declined here and in onInterceptTouchEvent, so
		 // the return animation is not disturbed.
		 if(overScroller.computeScrollOffset()){
			 return false;

		 }
        int y = (int) ev.getY();
        acquireVelocityTracker(ev);
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                // First finger's id, used at release to read its velocity.
                mPointerId = ev.getPointerId(0);
            break;
            case MotionEvent.ACTION_MOVE:
                if (mCouldIntercept) {
                    // A downward finger move gives a positive dy and lowers the scroll offset.
                    int  dy = y - mOldY;
                    changeCardLocationBy(dy);
                } else {
                    // Reached when no child took the gesture, so interception never fired: the
                    // same slop test starts the drag here.
                    int dy = y - mTouchDownY;
                    if (Math.abs(dy) >= mMinScrollY) {
                        // 0 marks a drag in progress
                        mTouchAction = 0;
                        mTouchDownY = y;
                        mOldY = y;
                        mCouldIntercept = true;
                    }
                }
                mOldY = y;
            break;
            default:
                // Any other action, including UP and CANCEL, ends the gesture; only a real drag
                // may fling or spring back.
                if (mTouchAction == 0) {
                    switch (cardState) {
                        case TYPE_ON_BOTTOM:
                            // Velocity in pixels per second, capped at the system maximum fling
                            // speed.
                            mVelocityTracker.computeCurrentVelocity(1000, mMaxVelocity);
                            float yVelocity = mVelocityTracker.getYVelocity(mPointerId);

                            // Limit = searchViewHeight + recommend height − view height +
                            // menuHeight − maxOverScrollerY; e.g. 300 + 1500 − 1200 + 55 − 100 =
                            // 555 at density 1. Within it, a release faster than 100 px/s flings;
                            // past it the content springs back.
                            if(mScrollY <= (searchViewHeight+recommendView.getHeight() - getHeight()+menuHeight)-maxOverScrollerY) {
                                if (Math.abs(yVelocity) > 100) {
                                    calculateScroller(yVelocity);
                                }
                            }else{
                                overScrollBack();
                            }

                            break;
                    }
                }
                // Flags and tracker are reset for every ending gesture, so the next one starts
                // again from the slop test.
                mCouldIntercept = false;
                resetData();
                releaseVelocityTracker();
            break;
        }
		return true;
    }

    private void overScrollBack() {
        // Target is the scroll limit; the return runs from the current scrollY to it over 400 ms,
        // driven by computeScroll.
        int offsetY = searchViewHeight + recommendView.getHeight() - 1 * getHeight()+menuHeight-maxOverScrollerY;
        overScroller.startScroll(0, this.getScrollY(), 0, offsetY - this.getScrollY(), 400);
        postInvalidate();
    }

    private void acquireVelocityTracker(MotionEvent event){
        if (null == mVelocityTracker){
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }
    private void releaseVelocityTracker(){
        if (mVelocityTracker != null){
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(overScroller.computeScrollOffset()){
            return false;
        }
		boolean result;
		int y = (int) ev.getY();
		switch(ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mTouchDownY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				// Any finger move stops a running fling, even before the slop is passed.
				scroller.forceFinished(true);
				int dy = y -mTouchDownY ;
				// Once vertical travel reaches the touch slop this view takes the rest of the
				// gesture; mTouchDownY and mOldY restart here so the content doesn't jump by the
				// slop distance.
				if(Math.abs(dy) >= mMinScrollY) {
					mTouchAction = 0;
					mTouchDownY = y;
					mOldY = y;
					mCouldIntercept = true;
					return true;
				}
				break;
			default:
				break;
		}
		result = super.onInterceptTouchEvent(ev);
		return result;
	}

	private void resetData(){

		mTouchAction = -1;
	}

	private void calculateScroller(float velocityY) {
		// A fresh Scroller per fling replaces the field that computeScroll reads.
		scroller = new Scroller(getContext());
		if(cardState == TYPE_ON_BOTTOM) {
			if(velocityY<0) {
				// Bounds are the current offset and the offset minus the velocity; e.g. scrollY
				// 200 with velocity −1500 (finger moving up) flings toward larger offsets within
				// 200..1700, and changeLocationByScroller stops it at 0 or the limit.
				scroller.fling(0, getScrollY(), 0, -(int) velocityY,0,0, getScrollY(), 1 * getScrollY() - (int) (velocityY));
			}else{
				scroller.fling(0, getScrollY(), 0, -(int) velocityY,0,0, 1 * getScrollY() - (int) (velocityY), getScrollY());
			}

		}

		invalidate();
	}
	private void changeLocationByScroller(int scrollY) {
		if(cardState == TYPE_ON_BOTTOM) {
			if(scrollY <0) {
				changeCardLocation(0);
				scroller.forceFinished(true);//停止Scroller
				mScrollY = 0;
			}else if(scrollY >= (searchViewHeight+recommendView.getHeight() - 1*getHeight()+menuHeight)-maxOverScrollerY){
				mScrollY = searchViewHeight+recommendView.getHeight() - 1*getHeight()+menuHeight-maxOverScrollerY;
				changeCardLocation(mScrollY);
				scroller.forceFinished(true);
			}else{
				mScrollY = scrollY;
				changeCardLocation(scrollY);
			}
		}
	}

	private void changeCardLocationBy(int dy){
		// mScrollY keeps the raw drag position even past the limit; only the displayed offset is
		// damped.
		mScrollY-=dy;

		if(mScrollY<0){
			mScrollY = 0;
			changeCardLocation(0);
		}else if(mScrollY > (searchViewHeight+recommendView.getHeight() - 1*getHeight()+menuHeight)-maxOverScrollerY){
			int overScrollY = mScrollY-(searchViewHeight+recommendView.getHeight() - 1*getHeight()+menuHeight-maxOverScrollerY);
			// Overshoot is eased: with 100 px allowed, 50 px over shows sin(45°)·100·0.8 ≈ 56 px,
			// and 100 px or more shows the cap of 80 px.
			int dampY = calculateDampDistance(overScrollY,maxOverScrollerY, 0.8f);
			changeCardLocation(dampY+(searchViewHeight+recommendView.getHeight() - 1*getHeight()+menuHeight)-maxOverScrollerY,true,true);
		}else {
			changeCardLocation(mScrollY);
		}

	}

	private void changeCardLocation(int offsetY){
		changeCardLocation(offsetY,false,false);
	}

	private void changeCardLocation(int offsetY,boolean last,boolean over){
        scrollTo(0,offsetY);
		if(listLayout!=null) {
			listLayout.calculateY(last, over);
		}
		if(scrollerListener != null) {
			// Progress is the offset over a quarter of the width, e.g. offset 135 on a 1080 px
			// wide view gives 0.5.
			scrollerListener.scroller((float) offsetY / (width/4));
		}
	}

	/**
	 * @param time 当前坐标
	 * @param duration 总长
	 * @param factor 上限
	 */
	private int calculateDampDistance(int time, int duration, float factor) {
		// Sine easing rises fastest at first and flattens at duration·factor once time reaches
		// duration.
		return (int) ((Math.sin(((double)Math.min(time,duration)/(double)duration)*(Math.PI/2)))*duration*factor);
	}
	public DispatchCardTitleClickCallback titleClickCallback;

	public boolean hasBack() {
		return false;
	}

	public void setScrollerListener(DispatchScrollerListener scrollerListener) {
		this.scrollerListener = scrollerListener;
	}

	/**
	 * Its titleClick does nothing.
	 */
	public class DispatchCardTitleClickCallback implements CardTitleCallback {

		@Override
		public void titleClick(int id) {
		}
	}
	public interface DispatchScrollerListener{
		public void scroller(float f);
	}
}
