package com.Nornetec.ImageLoad.photodraweeview;

/**
 * Drag, fling and scale gestures reported to one listener; onScaleEnd closes a scale gesture.
 */
public interface OnScaleDragGestureListener {
    void onDrag(float dx, float dy);
    /**
     * 滑动事件
     * @param startX
     * @param startY
     * @param velocityX
     * @param velocityY
     */
    void onFling(float startX, float startY, float velocityX,
                 float velocityY);
    void onScale(float scaleFactor, float focusX, float focusY);
    void onScaleEnd();

}
