/*
 * On a double tap of a preview image, logs the event and opens a DetailImageFragment at the
 * pager's current page with the big image URLs and names. The fragment gets an
 * ImagePositionListener so the pager follows its page changes.
 */
package com.Nornetec.activity.detail;

import com.Nornetec.utils.OperationLogs;
import com.Nornetec.view.DetailImageItem;

class PreviewDoubleClickListener implements DetailImageItem.DetailImageDoubleListener {
    private final DetailActivity activity;

    PreviewDoubleClickListener(DetailActivity detailActivity) {
        activity = detailActivity;
    }

    /**
     * 双击预览图片事件
     */
    @Override public void onDoubleClick() {
        // This check stops a second fragment from being built while one is still added, so
        // repeated double taps open only one.
        if (activity.imageFragment == null || !activity.imageFragment.isAdded()) {
            OperationLogs.addLog(activity, OperationLogs.DetailClkPic);
            activity.imageFragment = DetailImageFragment.init(activity.preview_viewpager.getCurrentItem(), activity.mBigImageUrlList, activity.mBitImageNameList);
            activity.imageFragment.addListener(new ImagePositionListener(activity));
            activity.imageFragment.show(activity.getSupportFragmentManager(), "image", activity);
        }
    }
}
