/*
 * Picasso transformation that returns the bitmap unchanged and only saves it, under storePath or
 * else the DEFAULT_IMAGE folder, named by fileName or else the uri. loadToView adds it when
 * storage is on and neither rounding nor the oval crop runs.
 */
package com.Nornetec.ImageLoad;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.squareup.picasso.Transformation;

class DefaultTransformation implements Transformation{

	final LoadImageControl control;
	DefaultTransformation(LoadImageControl control) {
		this.control = control;
	}
	
	@Override
	public Bitmap transform(Bitmap source) {
		if (control.storeDisk) {
			if (!TextUtils.isEmpty(control.storePath)) {
				control.storeBitmap(source, control.storePath, TextUtils.isEmpty(control.fileName) ? control.uri : control.fileName);
			} else {
				control.storeBitmap(source, control.DEFAULT_IMAGE, TextUtils.isEmpty(control.fileName) ? control.uri : control.fileName);
			}
		}
		return source;
	}

	@Override
	public String key() {
		// A constant key, since the bitmap itself is never altered.
		return "default";
	}

}
