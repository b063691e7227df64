/*
 * Shows a title made of an icon, a category and an optional name, wrapped onto at most two text
 * lines. setData creates fresh TextViews and measures the text with a StaticLayout at a width
 * derived from QTools.getScreenInfo. When the text needs more than one line, setData splits it at
 * the first line's end into firstText and secondText and sets hasSecond. onMeasure and onLayout
 * then stack the two views, adding the second only when hasSecond is set. Before any setData call
 * the view measures to zero height.
 */
package com.Nornetec.view;

import android.content.Context;
import android.text.Html;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.Nornetec.R;
import com.Nornetec.utils.QTools;

public class GroupTitleLayout extends FrameLayout {

    private boolean hasSecond = false;
    private TextView firstText;
    private TextView secondText;
    private int width, height;
    private TextPaint paint;
    private Context mContext;
    private int imageWidth;

    public GroupTitleLayout(Context context) {
        super(context);
    }

    public GroupTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Used only to measure the wrapped text in setData; it is created only by the two-argument
        // constructor.
        paint = new TextPaint();
        paint.setTextSize(QTools.dip2px(context, 16));
    }

    public GroupTitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(int gender, String category, String name) {
        removeAllViews();
        firstText = new TextView(mContext);
        secondText = new TextView(mContext);
        addView(firstText);
        addView(secondText);
        // imageWidth is the icon's intrinsic width plus the compound padding, so the measured text
        // width leaves room for the icon; -1, 0 and 1 pick an icon, and other values show none.
        switch (gender) {
            case -1:
                firstText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_hotel_bulletin, 0, 0, 0);
                imageWidth = getResources().getDrawable(R.mipmap.ic_hotel_bulletin).getIntrinsicWidth()
                        + QTools.dip2px(mContext, 3);
                break;
            case 0:
                firstText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_boy, 0, 0, 0);
                imageWidth = getResources().getDrawable(R.mipmap.ic_boy).getIntrinsicWidth()
                        + QTools.dip2px(mContext, 3);
                break;
            case 1:
                firstText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_girl, 0, 0, 0);
                imageWidth = getResources().getDrawable(R.mipmap.ic_girl).getIntrinsicWidth()
                        + QTools.dip2px(mContext, 3);
                break;
            default:
                firstText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                imageWidth = 0;
                break;
        }
        firstText.setTextSize(16);
        secondText.setTextSize(16);
        firstText.setCompoundDrawablePadding(QTools.dip2px(mContext, 3));
        // Available text width: the first value of QTools.getScreenInfo less twice
        // QTools.dip2px(mContext, 20); imageWidth is taken off it below.
        int hotelNameWidth = QTools.getScreenInfo(mContext)[0] - QTools.dip2px(mContext, 20) * 2;
        secondText.setTextColor(getResources().getColor(R.color.theme_color_2));
        hasSecond = false;
        // Gender -1 shows the category alone in theme_color_6 with no split, so hasSecond stays
        // false.
        if (gender == -1) {
            firstText.setTextColor(getResources().getColor(R.color.theme_color_6));
            firstText.setText(category);
        } else {
            firstText.setTextColor(getResources().getColor(R.color.theme_color_2));
            if (TextUtils.isEmpty(name)) {
                StaticLayout layout = new StaticLayout(category, 0, category.length(),
                        paint, hotelNameWidth - imageWidth, Layout.Alignment.ALIGN_CENTER, 1.5f, 0, false, TextUtils.TruncateAt.END, hotelNameWidth - imageWidth);
                // More than one line means the category is cut at getLineEnd(0), with the first
                // line's characters going to firstText and the rest to secondText.
                if (layout.getLineCount() > 1) {
                    hasSecond = true;
                    int end = layout.getLineEnd(0);
                    firstText.setText(category.substring(0, end));
                    secondText.setText(category.substring(end, category.length()));
                    secondText.setTextColor(getResources().getColor(R.color.theme_color_2));
                } else {
                    firstText.setText(category);
                }
            } else {
                // Example: a 10-char category and an 8-char name give a 21-char catAndName. A
                // first line ending at 14 is past the category, so firstText holds the category
                // plus a grey " · " and the name's first char, and secondText holds the last 7
                // name chars in grey.
                String catAndName = category + " · " + name;
                StaticLayout layout = new StaticLayout(catAndName, 0, catAndName.length(),
                        paint, hotelNameWidth - imageWidth, Layout.Alignment.ALIGN_CENTER, 1.5f, 0, false, TextUtils.TruncateAt.END, hotelNameWidth - imageWidth);
                secondText.setTextColor(getResources().getColor(R.color.theme_color_2));
                if (layout.getLineCount() > 1) {
                    int end = layout.getLineEnd(0);
                    if (end > category.length()) {
                        // Category and name are HTML-escaped before Html.fromHtml, so any markup
                        // characters in them are shown as text.
                        firstText.setText(Html.fromHtml(TextUtils.htmlEncode(category) + "<font color=#999999>" +
                                TextUtils.htmlEncode(catAndName.substring(category.length(), end)) +
                                "</font>"));
                        secondText.setText(catAndName.substring(end, catAndName.length()));
                        secondText.setTextColor(0xff999999);
                    } else {
                        firstText.setText(category.substring(0, end));
                        secondText.setText(Html.fromHtml(TextUtils.htmlEncode(category.substring(end, category.length())) + "" +
                                "<font color=#999999> · " + TextUtils.htmlEncode(name) + "</font>"));
                    }
                    hasSecond = true;
                } else {
                    // Everything fits on one line: the category in the normal colour, then the
                    // grey separator and name.
                    firstText.setText(Html.fromHtml(TextUtils.htmlEncode(category) + "<font color=#999999> · " +
                            TextUtils.htmlEncode(name) + "</font>"));
                }
            }
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // Height is firstText's height, plus secondText's when the text was split.
        height = firstText == null ? 0 : firstText.getMeasuredHeight();
        width = MeasureSpec.getSize(widthMeasureSpec);
        if (hasSecond) {
            height += secondText.getMeasuredHeight();
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (firstText == null) {
            return;
        }
        // Both lines span the full measured width, with secondText directly under firstText,
        // replacing FrameLayout's own placement.
        firstText.layout(0, 0, width, firstText.getMeasuredHeight());
        if (hasSecond) {
            secondText.layout(0, firstText.getMeasuredHeight(), width, firstText.getMeasuredHeight() +
                    secondText.getMeasuredHeight());
        }

    }
}
