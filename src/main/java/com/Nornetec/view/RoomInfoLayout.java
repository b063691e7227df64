/*
 * Lays out a room description of up to two lines followed by two optional badges, 精选 and 单间出租.
 * Each badge sits right after the text's last line or on a row beneath it. setInfo keeps the raw
 * text, whose <cite> markers mark highlighted runs, and displays it with those runs colored.
 * onMeasure measures the three children and caches the badge sizes and the available width, and
 * onLayout then uses them to place the badges. When two-line text leaves no room, onLayout cuts
 * the text through getHightText, which rebuilds a shortened, re-highlighted copy from the raw
 * text.
 */
package com.Nornetec.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcelable;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Nornetec.R;
import com.Nornetec.utils.QTools;

import java.util.ArrayList;
import java.util.List;

public class RoomInfoLayout extends ViewGroup {
    private TextView mInfoText;
    private TextView mGoldenText;
    private TextView mSingleText;

    /**
     * Both badges are enabled until setInfo sets these flags; a badge whose flag is false keeps
     * zero-size bounds.
     */
    private boolean mIsGolden = true;
    private boolean mIsSingle = true;

    /**
     * Gap between the text and a badge and between the two badges, 3dp converted to pixels.
     */
    private int mPadding;
    /**
     * Width taken from the latest onMeasure spec; onLayout treats it as the right edge when
     * fitting badges.
     */
    private int mScreenWidth;

    /**
     * Written in onMeasure and read by onLayout, so they stay zero until the first measure pass.
     */
    private int mGoldenWidth;
    private int mGoldenHeight;
    private int mSingleWidth;
    private int mSingleHeight;

    private int mMultiple = 1;

    /**
     * Raw text with <cite> markers as given to setInfo. getHightText always starts from it, so
     * repeated layouts cut the original text, never an already shortened copy.
     */
    private String mInfo;
    private String mRoomInfo;

    public RoomInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInfoText = new TextView(context);
        mGoldenText = new TextView(context);
        mSingleText = new TextView(context);
        mGoldenText.setText("精选");
        mSingleText.setText("单间出租");
        mGoldenText.setBackgroundResource(R.drawable.bg_golded_room);
        mSingleText.setBackgroundResource(R.drawable.bg_single_room);
        mInfoText.setMaxLines(2);
        mInfoText.setTextColor(context.getResources().getColor(R.color.theme_color_2));
        mGoldenText.setTextColor(Color.WHITE);
        mSingleText.setTextColor(Color.WHITE);
        mInfoText.setTextSize(14);
        mGoldenText.setTextSize(13);
        mSingleText.setTextSize(13);
        // Placeholder so mInfo holds a non-null string before setInfo is called.
        mInfoText.setText("x");
        mInfo = mInfoText.getText().toString();
        mPadding = QTools.dip2px(context, 3);
        addView(mInfoText);
        addView(mGoldenText);
        addView(mSingleText);
    }

    private void calculateWidth(){

    }

    public String getInfo(){
        return mSingleText.getMeasuredWidth()+"";
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mInfoText == null || mGoldenText == null || mSingleText == null) {
            return;
        }
        // Any exception is logged, and the children keep whatever bounds were set so far. Examples
        // are a null text layout before measuring, or an out-of-range cut in getHightText.
        try {

            // 先隐藏
            mSingleText.layout(0, 0, 0, 0);
            // Both badges first get zero-size bounds, so a badge that no branch below places stays
            // invisible.
            mGoldenText.layout(0, 0, 0, 0);

            // 给定边界
            mInfoText.layout(0, 0, mInfoText.getMeasuredWidth(), mInfoText.getMeasuredHeight());

            // 取行数
            int lineCount = mInfoText.getLineCount();
            // 取行尾边界
            int width = (int)mInfoText.getLayout().getLineRight(lineCount >= 2 ? 1 : 0);

            if (lineCount == 1) {
                if (mIsGolden) {
                    if (width + mGoldenWidth + mPadding < mScreenWidth) {
                        mGoldenText.layout(width + mPadding, mInfoText.getMeasuredHeight() / 2 - mGoldenHeight / 2, width + mGoldenWidth + mPadding,
                                mInfoText.getMeasuredHeight() / 2 + mGoldenHeight / 2);
                        if (mIsSingle) {
                            if (width + mGoldenWidth + mSingleWidth + mPadding * 2 < mScreenWidth) {
                                mSingleText.layout(width + mGoldenWidth + mPadding*2, mInfoText.getMeasuredHeight() / 2 - mSingleHeight / 2, width
                                        + mGoldenWidth + mSingleWidth + mPadding*2, mInfoText.getMeasuredHeight() / 2 + mSingleHeight
                                        / 2);
                            } else {
                                mSingleText.layout(0, mInfoText.getMeasuredHeight(), mSingleWidth, mInfoText.getMeasuredHeight() + mSingleHeight);
                            }
                        }
                    } else {
                        // If the golden badge does not fit, both badges move to the row below the
                        // text, with the single badge after the golden one and a gap.
                        mGoldenText.layout(0, mInfoText.getMeasuredHeight(), mGoldenWidth, mInfoText.getMeasuredHeight() + mGoldenHeight);
                        if (mIsSingle) {
                            mSingleText.layout(mGoldenWidth + mPadding, mInfoText.getMeasuredHeight(), mGoldenWidth + mSingleWidth + mPadding, mInfoText.getMeasuredHeight()
                                    + mSingleHeight);
                        }
                    }
                } else {
                    if (mIsSingle) {
                        if (width + mSingleWidth + mPadding < mScreenWidth) {
                            mSingleText.layout(width + mPadding, mInfoText.getMeasuredHeight() / 2 - mSingleHeight / 2, width + mSingleWidth
                                    + mPadding, mInfoText.getMeasuredHeight() / 2 + mSingleHeight / 2);
                        } else {
                            mSingleText.layout(0, mInfoText.getMeasuredHeight(), mSingleWidth, mInfoText.getMeasuredHeight() + mSingleHeight);
                        }
                    }
                }
            } else if (lineCount >= 2) {
                // Two-line text has no row below, so badges are centered at three quarters of the
                // text height, which is the middle of the second line.
                if (mIsGolden && mIsSingle) {
                    if (width + mGoldenWidth + mSingleWidth + mPadding * 2 < mScreenWidth) {
                        mGoldenText.layout(width + mPadding, mInfoText.getMeasuredHeight() * 3 / 4 - mGoldenHeight / 2, width + mGoldenWidth + mPadding, mInfoText.getMeasuredHeight()
                                * 3 / 4 + mGoldenHeight / 2);
                        mSingleText.layout(width + mGoldenWidth + mPadding * 2, mInfoText.getMeasuredHeight() * 3 / 4 - mSingleHeight / 2, width + mGoldenWidth + mSingleWidth
                                + mPadding * 2, mInfoText.getMeasuredHeight() * 3 / 4 + mSingleHeight / 2);
                    } else {
                        // If both badges do not fit, the character offset on the second line at x
                        // = available width minus both badge widths becomes the cut point. The
                        // badges are then pinned to the right edge, single last and golden one gap
                        // before it.
                        int location = mInfoText.getLayout().getOffsetForHorizontal(1, mScreenWidth - mGoldenWidth-mSingleWidth);
                        mInfoText.setText(getHightText(location));
                        mGoldenText.layout(mScreenWidth - mGoldenWidth - mSingleWidth - mPadding, mInfoText.getMeasuredHeight() * 3 / 4 - mGoldenHeight / 2, mScreenWidth - mSingleWidth - mPadding,
                                mInfoText.getMeasuredHeight() * 3 / 4 + mGoldenHeight / 2);
                        mSingleText.layout(mScreenWidth - mSingleWidth , mInfoText.getMeasuredHeight() * 3 / 4 - mSingleHeight / 2, mScreenWidth ,
                                mInfoText.getMeasuredHeight() * 3 / 4 + mSingleHeight / 2);
                    }
                } else if (mIsGolden) {
                    if (width + mGoldenWidth + mPadding < mScreenWidth) {
                        mGoldenText.layout(width + mPadding, mInfoText.getMeasuredHeight() * 3 / 4 - mGoldenHeight / 2, width + mGoldenWidth + mPadding, mInfoText.getMeasuredHeight()
                                * 3 / 4 + mGoldenHeight / 2);
                    } else {
                        // Same cut-and-pin approach for the golden badge alone; here the offset
                        // also leaves room for one gap.
                        int location = mInfoText.getLayout().getOffsetForHorizontal(1, mScreenWidth - mGoldenWidth - mPadding);
                        mInfoText.setText(getHightText(location));
                        mGoldenText.layout(mScreenWidth - mGoldenWidth, mInfoText.getMeasuredHeight() * 3 / 4 - mGoldenHeight / 2, mScreenWidth, mInfoText.getMeasuredHeight()
                                * 3 / 4 + mGoldenHeight / 2);
                    }

                } else if (mIsSingle) {
                    if (width + mSingleWidth + mPadding < mScreenWidth) {
                        mSingleText.layout(width + mPadding, mInfoText.getMeasuredHeight() * 3 / 4 - mSingleHeight / 2, width + mSingleWidth + mPadding,
                                mInfoText.getMeasuredHeight() * 3 / 4 + mSingleHeight / 2);
                    } else {
                        int location = mInfoText.getLayout().getOffsetForHorizontal(1, mScreenWidth - mSingleWidth);
                        mInfoText.setText(getHightText(location));
                        mSingleText.layout(mScreenWidth - mSingleWidth, mInfoText.getMeasuredHeight() * 3 / 4 - mSingleHeight / 2, mScreenWidth,
                                mInfoText.getMeasuredHeight() * 3 / 4 + mSingleHeight / 2);
                    }
                } else {
                    // Without badges, overflowing text simply ends in an ellipsis; setInfo clears
                    // this again.
                    mInfoText.setEllipsize(TextUtils.TruncateAt.END);
                }
            }

        } catch (Exception e) {
            Log.e("RoomInfoLayout", "onLayout failed", e);
        }
    }

    /**
     * Strips the <cite> tags from mInfo while recording each run's start and end, cuts the text to
     * location characters ending in …, and re-colors the runs before the cut. Each tag is removed
     * before the next search, so indices already refer to the stripped text. For example,
     * "ab<cite>cd</cite>e" gives start 2, end 4 and the text "abcde".
     */
    private SpannableStringBuilder getHightText(int location) {
        String originalText = mInfo;

        List<Integer> startList = new ArrayList<Integer>();
        List<Integer> endList = new ArrayList<Integer>();

        int index = 0;
        int startIndex = 0;

        while (startIndex <= originalText.length() - 1) {
            index = originalText.indexOf("<cite>", startIndex);
            if (index == -1) {
                break;
            }
            originalText = originalText.substring(0, index) + originalText.substring(index + 6, originalText.length());
            startList.add(index);
            startIndex = originalText.indexOf("</cite>", index);

            if (startIndex == -1) {
                break;
            }
            endList.add(startIndex);
            originalText = originalText.substring(0, startIndex) + originalText.substring(startIndex + 7, originalText.length());
        }

        // Removes any tags left over when the loop stops early.
        originalText = originalText.replace("<cite>", "");
        originalText = originalText.replace("</cite>", "");

        // Keeps location-1 characters plus the ellipsis, so offset 10 gives 9 characters and ….
        // location must lie between 1 and the stripped length plus one, otherwise substring throws
        // and onLayout logs it.
        originalText = originalText.substring(0,location-1)+"…";
        
        SpannableStringBuilder builder = new SpannableStringBuilder(originalText);

        ForegroundColorSpan high_style = null;

        int startListSize = startList.size();
        if (startListSize != 0) {
            for (int j = 0; j < startListSize; j++) {
                // Same orange-red as the font color setInfo gives <cite> runs.
                high_style = new ForegroundColorSpan(0xffff3300);
                // Runs are in text order, so the first run starting past the cut ends the loop,
                // and a run crossing the cut is clipped to it.
                if(startList.get(j)>location){
                    break;
                }else if(endList.get(j)>location){
                    builder.setSpan(high_style, startList.get(j), location ,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                }
                builder.setSpan(high_style, startList.get(j), endList.get(j),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return builder;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Children are measured with the parent's own specs, so the text wraps at the full width
        // and its line count is known before the height is chosen.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        // The spec size is used whatever its mode, and the view always claims this full width.
        mScreenWidth = MeasureSpec.getSize(widthMeasureSpec);
        mGoldenWidth = mGoldenText.getMeasuredWidth();
        mSingleWidth = mSingleText.getMeasuredWidth();
        mGoldenHeight = mGoldenText.getMeasuredHeight();
        mSingleHeight = mSingleText.getMeasuredHeight();

        int height = mInfoText.getMeasuredHeight();
        int width = mInfoText.getMeasuredWidth();

        int lineCount = mInfoText.getLineCount();

        // Zero or two lines need only the text height, since two-line text keeps its badges on the
        // second line by cutting the text in onLayout.
        if (lineCount <= 0) {
            setMeasuredDimension(mScreenWidth, height);
            return;
        } else if (lineCount >= 2) {
            setMeasuredDimension(mScreenWidth, height);
            return;
        }

        // For one line, adds the line's right edge and the enabled badge widths, without gaps. For
        // example, 250 + 80 + 60 = 390 exceeds 360, so one extra row of the single badge's height
        // is reserved for badges placed below.
        float standerWidth = mInfoText.getLayout().getLineRight(lineCount - 1) + (mIsSingle ? mSingleWidth : 0)
                + (mIsGolden ? mGoldenWidth : 0);

        if (standerWidth > MeasureSpec.getSize(widthMeasureSpec)) {
            setMeasuredDimension(mScreenWidth, height + mSingleHeight);
        } else {
            setMeasuredDimension(mScreenWidth, height);
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Any exception from the superclass restore is discarded, and the view keeps its current
        // state.
        try{
            super.onRestoreInstanceState(state);
        }catch (Exception e){

        }
    }

    /**
     * roomInfo must be non-null. The raw string goes to mInfo for later cutting, while the
     * displayed text turns <cite> runs into orange-red font runs through Html.fromHtml.
     */
    public void setInfo(String roomInfo, boolean isGolden, boolean isSingle) {

        // Clears the end ellipsis that an earlier badge-free layout may have set.
        mInfoText.setEllipsize(null);

        mRoomInfo = roomInfo;
        mIsGolden = isGolden;
        mIsSingle = isSingle;

        mInfo = roomInfo;

        roomInfo = roomInfo.replace("<cite>", "<font color=\"#ff3300\">");
        roomInfo = roomInfo.replace("</cite>", "</font>");
        mInfoText.setText(Html.fromHtml(roomInfo));

    }
}
