/*
 * Interface for callbacks that receive the tapped view and the tap's x and y coordinates.
 */
package com.Nornetec.ImageLoad.photodraweeview;

import android.view.View;

/**
 * 用于判断某个View是否被点击了，并且可以获取到被点击点的坐标
 */
public interface OnViewTapListener {

    void onViewTap(View view, float x, float y);
}
