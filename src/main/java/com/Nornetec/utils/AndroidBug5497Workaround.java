/*
 * Resizes the first child of the window's content frame when the visible display area shrinks,
 * such as when a soft keyboard opens. The constructor reads the status bar height, registers a
 * global-layout listener on that child and keeps its FrameLayout.LayoutParams. On each layout pass
 * the listener calls possiblyResizeChildOfContent, which compares the visible height with the last
 * one seen.
 */
package com.Nornetec.utils;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.Nornetec.base.QBaseActivity;

/**
*
* 键盘弹起时手动调整内容区域高度，弥补 adjustResize 不生效的问题
*
*/
public class AndroidBug5497Workaround {

	private View mChildOfContent, contentView;
	private int usableHeightPrevious, contentHeight;
	private int statusHeight;
	private FrameLayout.LayoutParams frameLayoutParams;

	public static void assistActivity(QBaseActivity activity) {
		new AndroidBug5497Workaround(activity);
	}

	private AndroidBug5497Workaround(QBaseActivity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            statusHeight = activity.getStatusBarHeight();
        } else {
            statusHeight = 0;
        }
        contentView = activity.getBaseView();
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        // The listener holds this instance, so the instance stays in use even though
        // assistActivity drops its reference.
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

	final void possiblyResizeChildOfContent() {
		int usableHeightSansKeyboard = computeUsableHeight(); // 窗口可用的高度
		if (usableHeightSansKeyboard != usableHeightPrevious) { // 可用高度有变化时调整
			int rootViewHeight = mChildOfContent.getRootView().getHeight();
			int heightDifference = rootViewHeight - usableHeightSansKeyboard;
			// 弹起高度大于整体屏幕高度 1/4 时 计入判断
			if (heightDifference > (rootViewHeight / 4)) {
				// When the difference exceeds a quarter of the root, such as root 2000 and visible
				// 1200 giving 800 > 500, the height becomes 1200 plus the status bar height.
				frameLayoutParams.height = rootViewHeight - heightDifference + statusHeight;
			} else {
				// Otherwise the tallest contentView height seen so far is kept and restored.
				if (contentHeight < contentView.getHeight()) {
					contentHeight = contentView.getHeight();
				}
				frameLayoutParams.height = contentHeight;
			}
			mChildOfContent.requestLayout();
			usableHeightPrevious = usableHeightSansKeyboard;
		}
	}

	/**
	 *
	 * 检测键盘窗口可用的高度
	 *
	 * @return 返回窗口可用的高度
	 */
	private int computeUsableHeight() {
		Rect r = new Rect();
		mChildOfContent.getWindowVisibleDisplayFrame(r);
		return (r.bottom - r.top);
	}

}
