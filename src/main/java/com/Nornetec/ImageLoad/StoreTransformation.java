/*
 * Picasso transformation that saves the bitmap under storePath, named by the uri, and returns it
 * unchanged. Its constructor is private, so only this class can create instances.
 */
package com.Nornetec.ImageLoad;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

class StoreTransformation implements Transformation {

	final LoadImageControl control;
	private StoreTransformation(LoadImageControl control) {
		this.control = control;
	}

	@Override
	public Bitmap transform(Bitmap source) {
		control.storeBitmap(source, control.storePath, control.uri);
		return source;
	}

	@Override
	public String key() {
		return "store";
	}

}
