/*
 * Picasso transformation that can save the decoded bitmap, then crops its centered square and
 * masks it to a circle with a transparent outside. When storage is on and a specialName is set,
 * the circular result is saved too under the name plus that suffix, which loadToView later shows
 * directly. It never calls resetBitmap, so imageSize has no effect on this shape.
 */
package com.Nornetec.ImageLoad;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.squareup.picasso.Transformation;

/**
 * 图片圆形截取
 */
class OvalTransformation implements Transformation{

	final LoadImageControl control;

	OvalTransformation(LoadImageControl control) {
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
		// The side is the shorter dimension. For example, 300x200 gives size 200 and a source rect
		// from x 50 to 250 and y 0 to 200.
		int size = Math.min(source.getWidth(), source.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		
		canvas.drawARGB(0, 0, 0, 0);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The circle acts as the mask, and SRC_IN then keeps only the bitmap pixels that fall
		// inside it.
		canvas.drawCircle(size / 2, size /2, size / 2, paint);
		
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		
		canvas.drawBitmap(source, 
						  new Rect(source.getWidth() / 2 - size / 2, source.getHeight() / 2 - size / 2, source.getWidth() / 2 + size / 2, source.getHeight() / 2 + size / 2), 
						  new RectF(0.0f, 0.0f, size, size), 
						  paint);
		if (control.storeDisk && !TextUtils.isEmpty(control.specialName)) {
			if (!TextUtils.isEmpty(control.storePath)) {
				control.storeBitmap(output, control.storePath, TextUtils.isEmpty(control.fileName) ? (control.uri + control.specialName) : (control.fileName + control.specialName));
			} else {
				control.storeBitmap(output, control.DEFAULT_IMAGE, TextUtils.isEmpty(control.fileName) ? (control.uri + control.specialName) : (control.fileName + control.specialName));
			}
		}
		// source is recycled because a new bitmap is returned, as Picasso expects.
		if (source != output) {
			source.recycle();
		}
		return output;
	}

	@Override
	public String key() {
		// A constant key, so oval results of every size share it.
		return "oval";
	}

}
