/*
 * Receives the image index reported by DetailImageFragment and moves the detail page's preview
 * pager to that same position.
 */
package com.Nornetec.activity.detail;

class ImagePositionListener implements DetailImageFragment.ImagePositionCallBack {
    private final DetailActivity activity;

    ImagePositionListener(DetailActivity detailActivity) {
        activity = detailActivity;
    }

    @Override public void imagePosition(int position) {
        activity.preview_viewpager.setCurrentItem(position);
    }
}
