/*
 * Lays out label TextViews left to right in rows, starting a new row when the next label would
 * pass the measured width, and removes a label when it is tapped. Labels come in through the
 * addLabel and addLabels methods; onMeasure sums row heights through calculateChild, and onLayout
 * places the children by the same wrap test. The width, calculateHeight and inAnim fields are
 * shared by measuring, layout and the height animation in startDeleteAnim, which holds
 * calculateHeight at animated values while inAnim is true.
 */
package com.Nornetec.view;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.Nornetec.R;
import com.Nornetec.utils.QTools;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 标签流式布局，点击标签将其移除
 */
public class SearchLabelLayout extends FrameLayout {

    private LayoutInflater inflater;

    /**
     * Horizontal gap added after every label and vertical gap between rows; both start at 10dp and
     * can be changed through setItemPadding.
     */
    private int paddingLR;
    private int paddingTB;
    //删除标签的布局动画
    LayoutTransition layoutTransition;

    private int oldHeight;
    int height;
    int width;
    int calculateHeight;
    /**
     * While true, onMeasure skips calculateChild so the animated calculateHeight is not
     * overwritten.
     */
    boolean inAnim = false;

    public SearchLabelLayout(Context context) {
        this(context,null);
    }

    public SearchLabelLayout(Context context,AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SearchLabelLayout(Context context,AttributeSet attrs,int defStyle) {
        super(context,attrs,defStyle);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        paddingLR = QTools.dip2px(context,10);
        paddingTB = paddingLR;
        // The transition is created here but only attached to this layout by setAnim or cleanAnim.
        layoutTransition = new LayoutTransition();

    }

    /**
     * -1 means the inflated label keeps its own background; only addLabels(list) applies this id.
     */
    private int background = -1;
    public void setBackgroudId(int id){
        this.background = id;
    }

    /**
     * 添加标签
     * @param text
     */
    public void addLabel(String text,String tag){
        // Inflated with no parent, so the wrap_content params are supplied when it is added.
        TextView lab = (TextView)inflater.inflate(R.layout.card_layout_label_item,null);
        addView(lab,new LayoutParams(-2,-2));
        lab.setText(text);
        lab.setOnClickListener(new LabelItemClickListener());
        lab.setTag(tag);
        requestLayout();
    }

    /**
     * Replaces all current labels; each map gives the label text under "title" and its tag under
     * "tag", and a null list leaves the layout unchanged.
     */
    public void addLabels(ArrayList<HashMap<String,String>> list){
        if (list != null) {
            removeAllViews();
            int size = list.size();
            for (int i=0;i<size;++i){
                HashMap<String,String> data = list.get(i);
                TextView lab = (TextView)inflater.inflate(R.layout.card_layout_label_item,null);
                if (background != -1)
                    lab.setBackgroundResource(background);
                addView(lab,new LayoutParams(-2,-2));
                lab.setText(data.get("title"));
                lab.setOnClickListener(new LabelItemClickListener());
                lab.setTag(data.get("tag"));
            }
            requestLayout();
        }
    }

    /**
     * Appends to the existing labels instead of clearing them, and clicks go to the listener
     * rather than removing the label.
     */
    public void addLabels(ArrayList<HashMap<String,String>> list,int itemViewId,final ItemLabelOnClickListener listener){
        if (list != null) {
            int size = list.size();
            for (int i=0;i<size;++i){
                HashMap<String,String> data = list.get(i);
                View view = inflater.inflate(itemViewId, null);
                // Stops at the first item layout that is not a TextView; labels already added
                // stay, and no relayout is requested.
                if (!(view instanceof TextView))
                    return;
                TextView lab = (TextView) view;
                addView(lab, new LayoutParams(-2,-2));
                lab.setText(data.get("title"));
                lab.setTag(data.get("tag"));
                lab.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // String.valueOf turns a missing tag into the text "null" instead of
                        // throwing.
                        listener.itemClick(String.valueOf(v.getTag()));
                    }
                });
            }
            requestLayout();
        }
    }

    /**
     * The text doubles as the tag, and inAnim is reset so the next measure recomputes the height.
     */
    public void addLabel(String text,TextView view){
        inAnim = false;
        view.setTextSize(14);
        view.setTextColor(getResources().getColor(R.color.theme_color_4));
        addView(view, new LayoutParams(-2,-2));
        view.setText(text);
        view.setOnClickListener(new LabelItemClickListener());
        view.setTag(text);
        requestLayout();
    }

    public void setItemPadding(int paddingLR,int paddingTB){
        this.paddingLR = paddingLR;
        this.paddingTB = paddingTB;
        requestLayout();
    }

    public void setAnim(){
        layoutTransition = new LayoutTransition();
        setLayoutTransition(layoutTransition);
    }

    public void cleanAnim(){
        // A zero duration makes the removals in clearLabel happen without visible animation.
        layoutTransition.setDuration(0);
        setLayoutTransition(layoutTransition);
    }

    public void clearLabel(){
        cleanAnim();
        removeAllViews();
    }

    private class LabelItemClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Finds the tapped label's index before removal so the listener receives its former
            // position.
            int size = getChildCount();
            int i = 0;
            for (; i < size; ++i) {
                if (getChildAt(i) == v) {
                    break;
                }
            }
            // 未找到时按第一个处理
            if (i >= size)
                i = 0;
            removeView(v);
            layoutTransition.removeChild(SearchLabelLayout.this,v);
            invalidate();
            requestLayout();
            if (removeListener != null)
                removeListener.remove(i);
        }
    }

    private void startDeleteAnim(){
        // Keeps the current height, recomputes the target, then puts calculateHeight back to the
        // old value so measuring shows the old height until the animator advances.
        oldHeight = calculateHeight;
        calculateChild();
        if (oldHeight != calculateHeight){
            inAnim = true;
            ValueAnimator animator = ValueAnimator.ofInt(oldHeight,calculateHeight);
            calculateHeight = oldHeight;
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    calculateHeight = (Integer) animation.getAnimatedValue();
                    setMeasuredDimension(width,height);
                    requestLayout();
                    invalidate();
                }
            });
            // Waits 300 ms before the height starts to shrink or grow.
            animator.setStartDelay(300);
            animator.start();
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    inAnim = false;
                    requestLayout();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    inAnim = false;
                    requestLayout();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    /**
     * Mirrors the onLayout wrap rule; with width 300, gaps of 20 and labels 100, 120 and 90 wide
     * and 40 high: the first gives b=40, r=120; the second fits (240 ≤ 300) so r=260; the third
     * overflows (350) so b=40+40+20=100 and r=110, giving a height of 100.
     */
    private void calculateChild(){
        int r = -1;
        int b = 0;
        for (int i=0;i<getChildCount();++i){
            if(i == 0) {
                b = getChildAt(i).getMeasuredHeight();
                r = getChildAt(i).getMeasuredWidth() + paddingLR;
            }else if (r + getChildAt(i).getMeasuredWidth() > width){
                b = b+getChildAt(i).getMeasuredHeight();
                b = b+paddingTB;
                r = getChildAt(i).getMeasuredWidth() + paddingLR;
            }else {
                r = r + getChildAt(i).getMeasuredWidth() + paddingLR;
            }
        }
        calculateHeight = b;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        width = MeasureSpec.getSize(widthMeasureSpec);
        measureChildren(widthMeasureSpec,heightMeasureSpec);
        if (!inAnim)
            calculateChild();

        // Width is taken from the spec whatever its mode; height is the computed or animated
        // value.
        setMeasuredDimension(width, calculateHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int l = 0;
        int t = 0;
        for (int i=0;i<getChildCount();++i){
            // l already includes the gap after the previous label, so the gap counts toward
            // overflow.
            if (l + getChildAt(i).getMeasuredWidth() >  width){
                // 换行：下移上一个标签的高度加行距
                t = t + (i >= 1 ? getChildAt(i-1).getMeasuredHeight() : 0) + paddingTB;
                getChildAt(i).layout(0, t, 0 + getChildAt(i).getMeasuredWidth(), t + getChildAt(i).getMeasuredHeight());
                l = 0 + getChildAt(i).getMeasuredWidth() + paddingLR;
            }else {
                getChildAt(i).layout(l, t, l + getChildAt(i).getMeasuredWidth(), t + getChildAt(i).getMeasuredHeight());
                l = l + getChildAt(i).getMeasuredWidth() + paddingLR;
            }
        }
    }

    public String[] getLabel(){
        int size = getChildCount();
        String[] label = new String[size];
        for (int i=0;i<size;i++){
            // Every child needs a non-null tag here, or toString throws.
            label[i] = getChildAt(i).getTag().toString();
        }
        return label;
    }

    public interface LabelRemoveListener{
        public void remove(int position);
    }

    public interface ItemLabelOnClickListener {
        void itemClick(String tag);
    }

    private LabelRemoveListener removeListener;

    public void setRemoveListener(LabelRemoveListener listener) {
        removeListener = listener;
    }

}
