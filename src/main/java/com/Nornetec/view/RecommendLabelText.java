/*
 * Draws a centred title on one line and a smaller subtitle on up to two lines, and cuts each one
 * short with a trailing ellipsis when it would wrap further. onMeasure stores the available width
 * for onDraw. onDraw lays each string out with StaticLayout in that width less the side padding.
 * It places the title just above the vertical middle and the subtitle just below it.
 */
package com.Nornetec.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.Nornetec.utils.QTools;

public class RecommendLabelText extends View {
    private String title = "北京";
    private String sub = "美丽故乡";
    private TextPaint titlePaint,subPaint;
    private int titleSize;
    private int labPadding;
    private int viewWidth;
    /**
     * Screen width in pixels. onDraw uses it as the width when no usable width has been measured
     * yet.
     */
    private int screenVidth;
    private int viewHeight;
    private Context mContext;

    public RecommendLabelText(Context context) {
        super(context);
        mContext = context;
        initView();
    }


    public RecommendLabelText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView(){
        screenVidth = mContext.getResources().getDisplayMetrics().widthPixels;
        if (screenVidth <= 0){
            screenVidth = 1080;
        }
        titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        subPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        titleSize = QTools.dip2px(mContext, 24);
        labPadding = QTools.dip2px(mContext, 5);
        titlePaint.setTextSize(titleSize);
        subPaint.setTextSize(QTools.dip2px(mContext, 13));
        titlePaint.setColor(Color.WHITE);
        subPaint.setColor(0xd8ffffff);
        viewHeight = QTools.dip2px(mContext, 125);
    }

    public void setText(String title, String sub){
        this.title = title;
        this.sub = sub;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Falls back to the screen width, and then to six paddings, so the text width viewWidth -
        // 2 * labPadding stays positive.
        if (viewWidth <= labPadding * 2){
            viewWidth = screenVidth;
            if (viewWidth <= labPadding * 2){
                viewWidth = labPadding * 3 * 2;
            }
        }
        if (!TextUtils.isEmpty(title)) {
            canvas.save();
            // Example at 3 px per dp: viewHeight is 375, titleSize 72 and labPadding 15. The title
            // block then starts at 187 - 72 - 15 = 100, and the subtitle at 187 + 15 = 202.
            canvas.translate(labPadding, viewHeight / 2 - titleSize - labPadding);
            StaticLayout layout = new StaticLayout(title, 0, title.length(), titlePaint, viewWidth - labPadding * 2, Layout.Alignment.ALIGN_CENTER, 1.5f, 0, false, TextUtils.TruncateAt.END, viewWidth);
            if (layout.getLineCount() > 1) {
                int lineEnd = layout.getLineEnd(0);
                // The field itself is replaced, so the shortened title stays until setText
                // supplies a new one. Example: if line one ends at index 10, the first 9
                // characters are kept, followed by the ellipsis.
                title = title.substring(0, lineEnd - 1) + "…";
                layout = new StaticLayout(title, 0, title.length(), titlePaint, viewWidth - labPadding * 2, Layout.Alignment.ALIGN_CENTER, 1.5f, 0, false, TextUtils.TruncateAt.END, viewWidth);
            }
            layout.draw(canvas);
            canvas.restore();
        }
        if (!TextUtils.isEmpty(sub)){
            canvas.save();
            canvas.translate(labPadding, viewHeight / 2 + labPadding);
            StaticLayout layout = new StaticLayout(sub, 0, sub.length(), subPaint, viewWidth - labPadding * 2, Layout.Alignment.ALIGN_CENTER, 1.2f, 0, false, TextUtils.TruncateAt.END, viewWidth);
            if (layout.getLineCount() > 2){
                // Index 1 is the second line. Text past it is cut the same way as the title.
                int line1End = layout.getLineEnd(1);
                sub = sub.substring(0, line1End - 1) + "…";
                layout = new StaticLayout(sub, 0, sub.length(), subPaint, viewWidth - labPadding * 2, Layout.Alignment.ALIGN_CENTER, 1.2f, 0, false, TextUtils.TruncateAt.END, viewWidth);
            }
            layout.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is stored for onDraw, and the height comes from viewHeight rather than from
        // the text.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.AT_MOST));
    }
}
