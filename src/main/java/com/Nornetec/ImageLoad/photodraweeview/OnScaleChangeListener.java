package com.Nornetec.ImageLoad.photodraweeview;

/**
 * 控制缩放比例的监听器
 */
public interface OnScaleChangeListener {

	/**
	 * 当缩放发生变化时调用
	 * @param scaleFactor
	 * @param focusX
	 * @param focusY
	 */
	void onScaleChange(float scaleFactor, float focusX, float focusY);

}
