/*
 * Shows a bitmap that the user can pinch to zoom between 0.5x and 3x and drag while zoomed,
 * drawing it itself instead of through ImageView. setImageDrawable turns the drawable into a
 * bitmap and a source rectangle, and it or onMeasure fits that into the view as defaultDst. Touch
 * events then move finalDst, the rectangle onDraw paints into, using dst and scale as the state
 * saved when the gesture began. A pinch that ends below 1x springs back through a Scroller driven
 * by computeScroll. With couldScale false, the view leaves drawing, measuring, images and touches
 * to ImageView.
 */
package com.Nornetec.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.Scroller;

import com.Nornetec.R;

/**
 * 可以缩放的imageView
 */
public class ScaleImageView extends ImageView {
    /**
     * The bitmap painted by onDraw; setImageDrawable takes it from a BitmapDrawable or renders
     * other drawables into it.
     */
    private Bitmap bitmap;           // 需要放大的原图片
    public interface ScaleImageClickListener{
        public void onClick(View v);
    }
    /**
     * Receives taps, meaning an up with no drag and no second finger.
     */
    private ScaleImageClickListener clickListener;
    private Rect src;                // 原始图片的矩形边框
    /**
     * Copy of finalDst taken on each down, pointer up, up and cancel; each move is worked out as
     * an offset or multiple of this copy, so moves do not add up from event to event.
     */
    private Rect dst;                // 图片按比例实际的矩形边框
    /**
     * The fitted, unscaled rectangle; pinches pin edges against it and the spring-back resizes it
     * about the view centre.
     */
    private Rect defaultDst;         // 图片初始化加载大小
    /**
     * The rectangle the bitmap is actually drawn into.
     */
    private Rect finalDst;           // 当前缩放比例下，图片的矩形边框

    private int width;               // 控件的宽
    private int height;              // 控件的高
    private float centerX;           // 第一个点与第二个点的中点(X坐标)
    private float centerY;           // 第一个点与第二个点的中点(Y坐标)
    private float beginLength;       // 手指刚触摸的时候两个触摸点之间的距离
    private final float maxScale = 3.0f;
    private final float minScale = 0.5f;

    /**
     * Zoom ratio at the start of the current pinch; the live ratio is scale times the
     * finger-distance ratio.
     */
    private float scale = 1.0f;             // 本地保存的缩放比例
    /**
     * Zoom ratio now shown, copied into scale whenever a finger lifts.
     */
    private float finalScale = 1.0f;     // 实际当前的缩放比例

    /**
     * When false, onDraw, onMeasure, onTouchEvent and the setImage methods fall back to ImageView.
     */
    private boolean couldScale = true;  //是否可以不可以缩放
    private boolean singleDrag = false;//是否是单点拖拽
    private boolean doubleTouch = false;//是否是双点操作

    private float mFirstDownX = -1;     //第一个点按下的x、y坐标
    private float mFirstDownY = -1;

    private float mSecondDownX = -1;    //第二个点按下的x、y坐标
    private float mSecondDownY = -1;

    private int firstId;                //记录手指按下id
    private int secondId;

    /**
     * Its x value runs from 100 times the zoom up to 100, and computeScroll divides it by 100 to
     * get a scale factor.
     */
    private Scroller scroller;         //回弹动画处理类
    private Scroller singleScroller;
    private VelocityTracker mVelocityTracker;
    private int mMaxVelocity;          //最大滑动速度
    public ScaleImageView(Context context) {
        super(context);
        initView(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * This constructor skips initView; resetData and scrollerBySpeed create their Scrollers when
     * they find them null.
     */
    public ScaleImageView(Context context, boolean been) {
        super(context);
        couldScale=been;
    }

    public void clearCache(){
        if(bitmap!=null&&!bitmap.isRecycled()){

        }
    }

    /**
     * 初始化回弹动画处理类及速度检测器
     */
    private void initView(Context c) {
        scroller = new Scroller(c);
        singleScroller= new Scroller(c);
        ViewConfiguration configuration = ViewConfiguration.get(c);
        mMaxVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Gestures need the bitmap and the rectangles built by setImageDrawable or onMeasure;
        // until they exist the view acts as a plain ImageView.
        if(!couldScale||dst==null||bitmap==null||finalDst==null){
            return super.onTouchEvent(event);
        }
        // Every event is fed to the tracker, which is recycled on ACTION_UP or ACTION_CANCEL.
        acquireVelocityTracker(event);
        // Masking removes the pointer-index bits, so POINTER_DOWN and POINTER_UP match whichever
        // finger caused them.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                singleDrag = false;
                doubleTouch = false;
                mFirstDownX = event.getX(0);
                mFirstDownY = event.getY(0);
                dst.set(finalDst);
                firstId = event.getPointerId(0);
                // When zoomed in, the parent may take the gesture; the move branch then decides
                // again at each edge.
                if (finalScale > 1) {// 放大状态下允许父控件拦截事件
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                return true;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                // A second finger records both positions and keeps the parent from taking the
                // pinch.
                doubleTouch = true;
                mFirstDownX = event.getX(0);
                mFirstDownY = event.getY(0);
                mSecondDownX = event.getX(1);
                mSecondDownY = event.getY(1);
                firstId = event.getPointerId(0);
                secondId = event.getPointerId(1);
                getParent().requestDisallowInterceptTouchEvent(true);
                // 计算两点之间的中点，作为缩放的中点
                calculateCenter();
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // When one of two fingers lifts, the current zoom and rectangle become the new
                // base, so the pinch or drag that follows continues from what is on screen.
                scale = finalScale;
                dst.set(finalDst);
                mFirstDownX = event.getX(0);
                mFirstDownY = event.getY(0);
                break;
            }
            case MotionEvent.ACTION_UP: {
                scale = finalScale;
                dst.set(finalDst);
                if (singleDrag) {//速度计算
                    // Units of 1000 give pixels per second, capped at the device's maximum fling
                    // speed.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxVelocity);
                    mVelocityTracker.getYVelocity(firstId);
                    mVelocityTracker.getXVelocity(firstId);
                }else{
                    // A touch with no drag and no second finger counts as a tap.
                    if(!doubleTouch&&clickListener!=null){
                        clickListener.onClick(this);
                    }
                }
                doubleTouch = false;
                // Clears the stored points and starts the spring-back if the image was shrunk
                // below 1x.
                resetData();
                getParent().requestDisallowInterceptTouchEvent(true);
                releaseVelocityTracker();
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                // Cancel commits the zoom the same way as up, but never fires the click listener.
                scale = finalScale;
                dst.set(finalDst);
                doubleTouch = false;
                singleDrag = false;
                resetData();
                releaseVelocityTracker();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int count=event.getPointerCount();
                // Two or more fingers pinch, whatever the zoom.
                if (count >= 2) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    //计算当前缩放比例
                    calculateScale(event);
                    return true;
                }else if (finalScale > 1&&count==1&&firstId==event.getPointerId(0)) {// 图片拖动
                    singleDrag =true;
                    float xEnd = event.getX();
                    float yEnd = event.getY();
                    // The offset is measured from the down point and applied to the dst copy.
                    int disX = (int) (xEnd - mFirstDownX);
                    int disY = (int) (yEnd - mFirstDownY);
                    int left, top, right, bottom;
                    // 水平方向拖动时候的拦截判断
                    if (disX > 0) {
                        // While the left edge is still off screen the view keeps the drag; once it
                        // would reach 0 the parent may intercept, for example to turn a page.
                        // Example: dst.left -200 and disX 150 give left -50; disX 300 gives 100,
                        // clamped to 0.
                        if (dst.left + disX < 0) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        } else {
                            getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        int temp = dst.left + disX;
                        left = Math.min(0, temp);
                        right = left + (dst.right - dst.left);

                    } else {
                        // The leftward case mirrors this: right is held at or beyond width, so no
                        // gap opens on the right.
                        if (dst.right + disX > width) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        } else {
                            getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        int temp = dst.right + disX;
                        right = Math.max(width, temp);
                        left = right - (dst.right - dst.left);
                    }
                    // 竖直方向拖动的判断
                    if (disY > 0) {
                        // Vertical drags are clamped the same way, top at most 0 and bottom at
                        // least height, and never hand the gesture to the parent.
                        int temp = dst.top + disY;
                        top = Math.min(0, temp);
                        bottom = top + (dst.bottom - dst.top);
                    } else {
                        int temp = dst.bottom + disY;
                        bottom = Math.max(height, temp);
                        top = bottom - (dst.bottom - dst.top);
                    }
                    finalDst.set(left, top, right, bottom);
                    invalidate();
                    return true;
                }
                break;
            }
        }
        return true;
    }

    /**
     * 获取VelocityTracker的实例
     */
    private void acquireVelocityTracker(MotionEvent event) {
        if (null == mVelocityTracker) {
            // The tracker is obtained on the first event and fed every event after that.
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    /**
     * 重置VelocityTracker
     */
    private void releaseVelocityTracker() {
        if (null != mVelocityTracker) {
            // Recycling returns the tracker to the pool, and nulling the field makes the next
            // gesture obtain a fresh one.
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void calculateCenter() {
        // The midpoint is the pinch pivot, and beginLength is the finger distance that later
        // distances are divided by.
        centerX = (mFirstDownX + mSecondDownX) / 2;
        centerY = (mFirstDownY + mSecondDownY) / 2;
        beginLength = (float) Math.sqrt((mFirstDownX - mSecondDownX) * (mFirstDownX - mSecondDownX) + (mFirstDownY - mSecondDownY) * (mFirstDownY - mSecondDownY));
    }

    private float calculateLength(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    private void calculateScale(MotionEvent event) {
        // Ratio of the current finger distance to the starting one. Example: 100 px growing to 150
        // px gives 1.5, and with scale 1.2 the target is 1.8.
        float currentTime = calculateLength(event.getX(0), event.getY(0), event.getX(1), event.getY(1)) / beginLength;
        // The target must lie strictly between 0.5 and 3.0; outside that range the last accepted
        // frame stays on screen.
        if (scale * currentTime < maxScale && scale * currentTime > minScale) {// 缩放比例在允许范围内时
            boolean b = setBitmapByScale(currentTime);
            if (b) {
                // finalScale changes only when setBitmapByScale accepted the frame.
                finalScale = scale * currentTime;
            }
        }
    }

    // 还原数据
    private void resetData() {
        mFirstDownX = -1;
        mFirstDownY = -1;
        mSecondDownX = -1;
        mSecondDownY = -1;
        firstId = -1;
        secondId = -1;
        // Shrunk below 1x: the scroller runs x from 100*finalScale to 100 over 400 ms. Example:
        // 0.7 gives start 70 and distance 30. finalScale becomes 1 at once, so each frame takes
        // the centred branch of setBitmapByScale.
        if (finalScale < 1) {//缩小到原来大小
            scale = 1;
            if (scroller == null) {
                scroller = new Scroller(getContext());
            }
            scroller.startScroll((int) (100 * finalScale), 0, 100 - (int) (100 * finalScale), 0, 400);
            finalScale = 1;
            postInvalidate();
        }
    }

    /**
     * 惯性滚动
     * @param speedX
     * @param speedY
     */
    private void scrollerBySpeed(int speedX,int speedY){
        if (singleScroller == null) {
            singleScroller = new Scroller(getContext());
        }
        int minX,maxX,minY,maxY;
        // The fling bounds run from the current origin to origin plus speed in each direction, so
        // travel never passes speed pixels.
        if(speedX>0){
            minX=dst.left;
            maxX=dst.left+speedX;
        }else{
            minX=(dst.left+speedX);
            maxX=dst.left;
        }
        if(speedY>0){
            minY=dst.top;
            maxY=dst.top+speedY;
        }else{
            minY=(speedY+dst.top);
            maxY=dst.top;
        }
        singleScroller.fling(dst.left,dst.top,speedX,speedY,minX,maxX,minY,maxY);
        postInvalidate();
    }

    // 回弹动画的处理
    @Override
    public void computeScroll() {
        super.computeScroll();
        // Both animations advance once per frame, and postInvalidate keeps the frames coming until
        // each scroller finishes.
        if (scroller != null) {
            if (scroller.computeScrollOffset()) {
                setBitmapByScale((float) scroller.getCurrX() / 100);
                postInvalidate();
            }
        }
        if (singleScroller!=null){
            if (singleScroller.computeScrollOffset()) {
                // The fling position is used as the new left and top.
                int currentX=singleScroller.getCurrX();
                int currentY=singleScroller.getCurrY();
                scrollerByFling(currentX,currentY);
                postInvalidate();
            }
        }
    }

    private void scrollerByFling(int currentX,int currentY){
        int left,top,right,bottom;
        // 水平方向
        if (currentX > 0) {//左侧越界时贴齐左边
            left = 0;
        } else {
            // The image must still cover the view on the right. Example: width 1080, image 2000
            // wide, currentX -1000 gives 1000 <= 1080, so left becomes -920.
            if(dst.right-dst.left+currentX <=width){//右侧滑倒边界
                left=width-(dst.right-dst.left);

            }else{
                left=currentX;
            }
        }
        right = left + (dst.right - dst.left);

        // 竖直方向拖动的判断
        if (currentY > 0) {//上方拖至边界
            top = 0;
        } else {
            // Same rule vertically: the bottom edge is kept at or below the view's height.
            if(dst.bottom-dst.top+currentY <=height){
                top=height-(dst.bottom-dst.top);
            }else{
                top=currentY;
            }
        }
        bottom = top + (dst.bottom - dst.top);
        finalDst.set(left, top, right, bottom);
        invalidate();
    }

    private void setBitmapByScroller(float time) {
    }

    /**
     * 根据scale来获取最终的钜型区域
     *
     * @param time
     */
    private boolean setBitmapByScale(float time) {
        int left, top, right, bottom;
        // Above 1x the zoom pivots on the pinch centre applied to dst. When an edge of finalDst
        // has reached the fitted edge, that edge is pinned and the image grows away from it.
        if (finalScale > 1 && scale * time < maxScale) {// 手指缩放
            if (finalDst.right <= defaultDst.right) {// 图片右边框到了界面右边框
                right = defaultDst.right;
                left = right - (int) ((dst.right - dst.left) * time);
            } else if (finalDst.left >= defaultDst.left) {// 图片左边框到了界面左边框
                left = defaultDst.left;
                right = left + (int) ((dst.right - dst.left) * time);
            } else {// 没有到左边框或者右边框，按照原生的中心点来缩放
                // Keeps the point under centerX fixed. Example: centerX 500, dst.left 100, time
                // 1.5 give left 500 - 400*1.5 = -100.
                left = (int) (centerX - (centerX - dst.left) * time);
                right = (int) (centerX + (dst.right - centerX) * time);
            }

            if (finalDst.top >= defaultDst.top) {// 图片上边框到了界面上边框
                top = defaultDst.top;
                bottom = top + (int) ((dst.bottom - dst.top) * time);
            } else if (finalDst.bottom <= defaultDst.bottom) {// 图片下边框到了界面下边框
                bottom = defaultDst.bottom;
                top = bottom - (int) ((dst.bottom - dst.top) * time);
            } else {// 没有到上边框或者下边框，按照原生的中心点来缩放
                top = (int) (centerY - (centerY - dst.top) * time);
                bottom = (int) (centerY + (dst.bottom - centerY) * time);
            }
            finalDst.set(left, top, right, bottom);
            invalidate();
            return true;
        } else if (finalScale > 0.5f && finalScale <= 1) {// 综合回弹，还原到原生大小
            // Example: width 1080, fitted width 1080, scale 1, time 0.8 give left 540 - 432 = 108
            // and right 972.
            left = (int) (width / 2 - (defaultDst.right - defaultDst.left) * (time) * scale / 2);
            right = (int) (width / 2 + (defaultDst.right - defaultDst.left) * (scale * time / 2));
            top = (int) (height / 2 - (defaultDst.bottom - defaultDst.top) * (scale * time / 2));
            bottom = (int) (height / 2 + (defaultDst.bottom - defaultDst.top) * (scale * time / 2));
            finalDst.set(left, top, right, bottom);
            invalidate();
            return true;
        }
        // Neither case applies; the caller keeps the previous finalScale.
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(!couldScale){
            // Any exception thrown by ImageView's drawing is caught, and that frame is left
            // undrawn.
            try{
                super.onDraw(canvas);
            }catch(Exception e){

            }
        }else{
            if (null != src && bitmap != null && null != finalDst&&!bitmap.isRecycled()) {
                // The whole bitmap is stretched into finalDst, which is how zoom and pan appear on
                // screen.
                canvas.drawBitmap(bitmap, src, finalDst, null);
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(!couldScale){
            return;
        }
        // The view size is used for fitting, drag clamps and the centred resize.
        height = MeasureSpec.getSize(heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        if (null != src && width != 0) {
            if (null == dst) {
                dst = new Rect();
                defaultDst = new Rect();
                finalDst = new Rect();
            }
            // 保持纵横比
            int imWidth = src.bottom;
            int imHeight = src.right;
            // Example: view 1080x1920 and image 1000x500. 0.5 < 1.78 takes the else branch, tem =
            // (1920 - 540)/2 = 690, and dst is (0, 690, 1080, 1230).
            if ((float) imWidth / imHeight >= (float) height / width) {// 这里需要注意，取得是屏幕宽度作为基准
                int tem = (int) (width - height / ((float) imWidth / imHeight)) / 2;
                dst.set(tem, 0, width - tem, height);

            } else {
                int tem = (height - (int) ((float) imWidth / imHeight * width)) / 2;
                dst.set(0, tem, width, height - tem);
            }
            // Both the fitted and shown rectangles return to the fit, while scale and finalScale
            // keep their values.
            defaultDst.set(dst);
            finalDst.set(dst);
            invalidate();
        }

    }

    @Override
    public void setImageResource(int resId) {
        if(!couldScale){
            super.setImageResource(resId);
        }else{
            // Routing through setImageDrawable turns the resource into the bitmap that onDraw
            // paints.
            setImageDrawable(getResources().getDrawable(resId));
        }

    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Goes straight to ImageView and leaves the bitmap field that scalable drawing uses
        // unchanged.
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if(!couldScale){
            super.setImageDrawable(drawable);
        }else{
            if(drawable==null){
                // A null drawable is replaced by the loading placeholder resource.
                drawable=getResources().getDrawable(R.mipmap.ic_loading_pic);
            }
            if (drawable != null) {
                int intrinsicWidth = drawable.getIntrinsicWidth();
                int intrinsicHeight = drawable.getIntrinsicHeight();

                // A drawable with no intrinsic size, such as a plain colour, is ignored, and the
                // previous bitmap stays.
                if (!(intrinsicWidth > 0 && intrinsicHeight > 0)) {
                    return;
                }

                //  We are ready to draw the bitmap, so make it so.
                Bitmap.Config config = Bitmap.Config.ARGB_8888;
                if (drawable.getOpacity() != PixelFormat.OPAQUE) {
                    config = Bitmap.Config.ARGB_8888;
                } else {
                    // Opaque drawables use RGB_565, which takes two bytes per pixel instead of
                    // four.
                    config = Bitmap.Config.RGB_565;
                }

                bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, config);
                // A BitmapDrawable supplies its bitmap directly; other drawables are drawn into
                // the new bitmap.
                if (drawable instanceof BitmapDrawable) {
                    // For a BitmapDrawable, the bitmap just created is replaced by the drawable's
                    // own bitmap.
                    bitmap = ((BitmapDrawable) drawable).getBitmap();
                } else {
                    Canvas canvas = new Canvas(bitmap);
                    drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
                    drawable.draw(canvas);
                }
                if (null == src) {
                    src = new Rect();
                }
                src.set(0, 0, intrinsicWidth, intrinsicHeight);
                if (null == dst) {
                    dst = new Rect();
                    defaultDst = new Rect();
                    finalDst = new Rect();
                }
                // The fit is done only once the view has been measured; otherwise onMeasure does
                // it later. Zoom resets to 1x for the new image.
                if (width != 0) {
                    // 保持纵横比
                    int imHeight = intrinsicHeight;
                    int imWidth = intrinsicWidth;
                    // Same aspect test as onMeasure. A 1000x500 image in a 1080x1920 view fills
                    // the width with 690 px margins above and below.
                    if ((float) imHeight / imWidth >= (float) height / width) {// 这里需要注意，取得是屏幕宽度作为基准
                        int tem = (int) (width - height / ((float) imHeight / imWidth)) / 2;
                        dst.set(tem, 0, width - tem, height);
                    } else {
                        int tem = (height - (int) ((float) imHeight / imWidth * width)) / 2;
                        dst.set(0, tem, width, height - tem);
                    }
                    defaultDst.set(dst);
                    finalDst.set(dst);
                    scale = 1.0f;
                    finalScale = 1.0f;
                }
                invalidate();
            }
        }
    }

    public void setScaleClickListener(ScaleImageClickListener clickListener){
        this.clickListener=clickListener;
    }
}
