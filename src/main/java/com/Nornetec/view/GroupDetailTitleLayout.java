/*
 * Shows a nickname with a gender or role icon and, for a creator, a small badge on the same line.
 * setData refills the two reused TextViews and sets isCreator, which both onMeasure and onLayout
 * read. onMeasure takes the full given width and the nickname's height. onLayout places the badge
 * after the nickname; when the two do not fit, it shrinks the nickname and pins the badge to the
 * right edge. The text views are built only by the two-argument constructor, so setData needs that
 * constructor to have run.
 */
package com.Nornetec.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.Nornetec.R;
import com.Nornetec.utils.QTools;

public class GroupDetailTitleLayout extends FrameLayout {

    private TextView creatorText, nickText;
    private Context mContext;
    private boolean isCreator = false;
    private int padding;
    private int width, height;

    public GroupDetailTitleLayout(Context context) {
        super(context);
    }

    public GroupDetailTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // Gap between icon and nickname and between nickname and badge, and also the badge's side
        // padding.
        padding = QTools.dip2px(mContext, 3);
        nickText = new TextView(mContext);
        creatorText = new TextView(mContext);
        //noinspection deprecation
        nickText.setTextColor(getResources().getColor(R.color.theme_color_2));
        nickText.setTextSize(16);
        nickText.setCompoundDrawablePadding(padding);
        //noinspection deprecation
        creatorText.setTextColor(getResources().getColor(R.color.theme_color_6));
        creatorText.setTextSize(12);
    }

    public GroupDetailTitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(int gender, String nickName, boolean isCreator) {
        this.isCreator = isCreator;
        // Both children are removed first so repeated calls never add a view twice; the colour is
        // reset because case -2 changes it.
        removeAllViews();
        //noinspection deprecation
        nickText.setTextColor(getResources().getColor(R.color.theme_color_2));
        // -2 and -1 both show the landlord icon, -2 also in theme_color_1; 0 and 1 show the boy
        // and girl icons, 2 clears the icon, and any other value keeps the icon from the previous
        // call.
        switch (gender) {
            case -2:
                //noinspection deprecation
                nickText.setTextColor(getResources().getColor(R.color.theme_color_1));
                nickText.setCompoundDrawablesWithIntrinsicBounds(
                        R.mipmap.ic_landlord, 0, 0, 0);
                break;
            case -1:
                nickText.setCompoundDrawablesWithIntrinsicBounds(
                        R.mipmap.ic_landlord, 0, 0, 0);
                break;
            case 0:
                nickText.setCompoundDrawablesWithIntrinsicBounds(
                        R.mipmap.ic_boy, 0, 0, 0);
                break;
            case 1:
                nickText.setCompoundDrawablesWithIntrinsicBounds(
                        R.mipmap.ic_girl, 0, 0, 0);
                break;
            case 2:
                nickText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;

        }
        nickText.setText(nickName);
        // Single line with an end ellipsis, so a nickname narrowed in onLayout is cut with an
        // ellipsis.
        nickText.setMaxLines(1);
        nickText.setEllipsize(TextUtils.TruncateAt.END);
        addView(nickText, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        if (isCreator) {
            creatorText.setText("楼主");
            creatorText.setBackgroundResource(R.drawable.bg_blue_corner_normal);
            creatorText.setTextColor(0xffffffff);
            addView(creatorText, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            creatorText.setPadding(padding, 0, padding, 0);
        }
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (isCreator) {
            int tempWidth = creatorText.getMeasuredWidth();
            // Example: with width 300, padding 6, badge 40 and a nickname 280 wide, 326 exceeds
            // 300. The nickname is narrowed to 254 and the badge is placed from 260 to 300. The
            // new width takes effect on the pass that requestLayout starts.
            if (nickText.getMeasuredWidth() + tempWidth + padding > width) {
                nickText.setLayoutParams(
                        new LayoutParams(width - padding - creatorText.getMeasuredWidth(), LayoutParams.WRAP_CONTENT));
                nickText.layout(0, 0, width - padding - creatorText.getMeasuredWidth(), nickText.getMeasuredHeight());
                creatorText.layout(width - creatorText.getMeasuredWidth(), 0, width, creatorText.getMeasuredHeight());
                nickText.requestLayout();
            } else {
                // When both fit, the badge follows the nickname after one padding gap and is
                // centred on the nickname's height.
                nickText.layout(0, 0, nickText.getMeasuredWidth(), nickText.getMeasuredHeight());
                creatorText.layout(
                        nickText.getMeasuredWidth() + padding, nickText.getMeasuredHeight() / 2 - creatorText.getMeasuredHeight() / 2,
                        padding + nickText.getMeasuredWidth() + tempWidth, nickText.getMeasuredHeight() / 2 + creatorText.getMeasuredHeight() / 2);
            }
        } else {
            nickText.layout(0, 0, nickText.getMeasuredWidth(), nickText.getMeasuredHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children are measured with the parent's specs, and the view's height is the nickname's
        // measured height whether or not the badge shows.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = isCreator ? nickText.getMeasuredHeight() : nickText.getMeasuredHeight();
        setMeasuredDimension(width, height);
    }

}
