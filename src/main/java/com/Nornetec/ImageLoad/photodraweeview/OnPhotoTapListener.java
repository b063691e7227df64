/*
 * Interface for callbacks that receive the tapped view and the tap's x and y coordinates.
 */
package com.Nornetec.ImageLoad.photodraweeview;

import android.view.View;

/**
 * 控制点击事件的监听器
 */
public interface OnPhotoTapListener {

    void onPhotoTap(View view, float x, float y);
}
