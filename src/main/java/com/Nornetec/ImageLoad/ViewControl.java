package com.Nornetec.ImageLoad;

import android.graphics.Rect;
import android.view.View;

public class ViewControl {
    /**
     * True when the view has no visible area or lies wholly above or below the screen.
     */
    public static boolean hasViewLeaveScreen(View view) {
        // 判断LairdImageView 是否还处于显示状态
        // A parent still waiting for layout counts as off screen
        if (view.getParent().isLayoutRequested()) {
            return true;
        }
        Rect scrollBounds = new Rect();
        if (!view.getGlobalVisibleRect(scrollBounds)) {
            return true;
        }
        int screenHeight = view.getContext().getResources().getDisplayMetrics().heightPixels;
        // Of the visible bounds, only the vertical position is checked here.
        if (scrollBounds.bottom < 0 || scrollBounds.top > screenHeight) {
            return true;
        }
        return false;
    }
}
