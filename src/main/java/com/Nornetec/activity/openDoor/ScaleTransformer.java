/*
 * Scales and slides ViewPager pages so the page at the shifted centre is full size and its
 * neighbours shrink to MIN_SCALE. Both constructors compute sPosition, an offset from a padding
 * divided by a density-based value; only the four-argument constructor sets transX, so the
 * one-argument form never translates pages.
 */
package com.Nornetec.activity.openDoor;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.Nornetec.R;
import com.Nornetec.utils.QTools;

public class ScaleTransformer implements ViewPager.PageTransformer {
    private float MIN_SCALE = 0.9f;
    private float sPosition = 0;
    private float transX = 0;

    public ScaleTransformer(Context context) {
        int density = context.getResources().getDisplayMetrics().densityDpi;
        int densityBasis = QTools.dip2px(context, density);
        float width = context.getResources().getDimension(R.dimen.open_card_width_padding);
        sPosition = 2 * width / densityBasis;
    }

    public ScaleTransformer(Context context, float padding, float scale, float translationShift) {
        transX = QTools.dip2px(context, translationShift);
        MIN_SCALE = scale;
        int density = context.getResources().getDisplayMetrics().densityDpi;
        int densityBasis = QTools.dip2px(context, density);
        sPosition = 2.0f * QTools.dip2px(context, padding) / densityBasis;
    }

    @Override
    public void transformPage(View view, float position) {
        float result = position - sPosition;
        if (result <= -1) {
            view.setScaleX(MIN_SCALE);
            view.setScaleY(MIN_SCALE);
            view.setTranslationX(transX);
        } else if (result < 1f) {
            float scale;
            if (result < 0) {
                view.setTranslationX(-transX * result);
                scale = MIN_SCALE + (1 - MIN_SCALE) * (result + 1);
            } else {
                view.setTranslationX(-transX * result);
                scale = (1 - MIN_SCALE) * Math.min(1, result);
                scale = 1 - scale;
            }
            view.setScaleX(scale);
            view.setScaleY(scale);
        } else {
            view.setScaleX(MIN_SCALE);
            view.setScaleY(MIN_SCALE);
            view.setTranslationX(-transX);
        }
    }
}
