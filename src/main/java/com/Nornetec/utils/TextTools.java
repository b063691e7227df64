/*
 * Measures strings drawn with a Paint and builds multi-styled text for a TextView from parallel
 * arrays of colors, end offsets, sizes and bold flags.
 */
package com.Nornetec.utils;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

public class TextTools {

    /**
     * Rounds each character width up before summing, so the total can exceed the real run: widths
     * 3.2 and 4.5 give 4 + 5 = 9 rather than 7.7. A null or empty string returns 0.
     */
    public static int getTextWidth(Paint paint, String str) {
        int iRet = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }

    /**
     * Height of the tight glyph bounds, so it varies with the characters, e.g. taller for "Ag"
     * than for "a". A null string throws on length().
     */
    public static int getTextHeight(Paint paint, String str) {
        Rect rect = new Rect();
        paint.getTextBounds(str, 0, str.length(), rect);
        return rect.height();
    }

    /**
     * Each stx entry is a cumulative end offset, so stx {6, 8} styles [0,6) and then [6,8).
     * Offsets must rise and stay within the string, and every array needs at least numb.length
     * entries. Text after the last offset stays unstyled, and sizes are in dip.
     */
    public static void dealStringMethod(TextView textView, String string, int[] numb, int[] stx, int[] sizes, boolean[] bool) {
        SpannableStringBuilder style = new SpannableStringBuilder(string);
        int thisx = 0;
        for (int xx = 0; xx < numb.length; xx++) {
            int x = stx[xx] - thisx;
            int y = sizes[xx];
            style.setSpan(new ForegroundColorSpan(numb[xx]), thisx, thisx + x, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置颜色
            style.setSpan(new AbsoluteSizeSpan(y, true), thisx, thisx + x, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置字号
            if (bool[xx])
                style.setSpan(new StyleSpan(Typeface.BOLD), thisx, thisx + x, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置粗体
            thisx += x;
        }
        textView.setText(style);
    }

}
