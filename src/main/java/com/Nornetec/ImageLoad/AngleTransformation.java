/*
 * Picasso transformation that can save the raw decoded bitmap to disk, crop it to the control's
 * imageSize, and then mask it with a rounded rectangle of radius control.angle. When isPng is
 * false, the rounded result is drawn onto an opaque white background, because JPEG has no alpha.
 * When storage is on and a specialName is set, the finished bitmap is also stored under the base
 * name plus that suffix. All settings are read from the shared LoadImageControl, so it must be
 * configured before the request runs.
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
 * 圆角矩形
 *
 */
class AngleTransformation implements Transformation{

	final LoadImageControl control;

	AngleTransformation(LoadImageControl control) {
		this.control = control;
	}
	@Override
	public Bitmap transform(Bitmap source) {
		// The unmodified source is saved first, named by fileName or, when that is empty, by the
		// uri. Without a storePath it goes to the DEFAULT_IMAGE folder, which is the only place
		// loadToView looks for cached copies.
		if (control.storeDisk) {
			if (!TextUtils.isEmpty(control.storePath)) {
				control.storeBitmap(source, control.storePath, TextUtils.isEmpty(control.fileName) ? control.uri : control.fileName);
			} else {
				control.storeBitmap(source, control.DEFAULT_IMAGE, TextUtils.isEmpty(control.fileName) ? control.uri : control.fileName);
			}
		}
		// resetBitmap may recycle the original and return a new center-cropped bitmap, so source
		// is reassigned and only the returned bitmap is used afterwards.
		source = control.resetBitmap(source);
		Bitmap target = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(target);
		Paint paint = new Paint();
		
		Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
		RectF rectf = new RectF(new Rect(0, 0, source.getWidth(), source.getHeight()));
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		
		// The rounded rectangle is drawn first as a mask. With SRC_IN set next, the bitmap drawn
		// after it keeps only the pixels inside that shape, and the corners stay transparent.
		canvas.drawRoundRect(rectf, control.angle, control.angle, paint);//设置圆角
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(source, new Rect(0, 0, source.getWidth(), source.getHeight()), rect, paint);
		if (control.isPng) {
			if (control.storeDisk && !TextUtils.isEmpty(control.specialName)) {
				if (!TextUtils.isEmpty(control.storePath)) {
					control.storeBitmap(target, control.storePath, TextUtils.isEmpty(control.fileName) ? (control.uri + control.specialName) : (control.fileName+control.specialName));
				} else {
					control.storeBitmap(target, control.DEFAULT_IMAGE, TextUtils.isEmpty(control.fileName) ? (control.uri + control.specialName) : (control.fileName+control.specialName));
				}
			}
			// target is a new bitmap created above, so the source is recycled before returning a
			// different bitmap, as Picasso expects.
			if (source != target) {
				source.recycle();
			}
		} else {
			
			// For JPEG output the transparent corners are filled with white: -1 as an ARGB int is
			// opaque white, and target is drawn over it.
			Bitmap temp = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas _canvas = new Canvas(temp);
			_canvas.drawColor(-1);
			_canvas.drawBitmap(target, 0, 0, null);
			if (control.storeDisk && !TextUtils.isEmpty(control.specialName)) {
				if (!TextUtils.isEmpty(control.storePath)) {
					control.storeBitmap(temp, control.storePath, TextUtils.isEmpty(control.fileName) ? (control.uri + control.specialName) : (control.fileName+control.specialName));
				} else {
					control.storeBitmap(temp, control.DEFAULT_IMAGE, TextUtils.isEmpty(control.fileName) ? (control.uri + control.specialName) : (control.fileName+control.specialName));
				}
			}
			
			if (source != target) {
				source.recycle();
			}
			// Both intermediate bitmaps are released, and the white-backed temp becomes the
			// result.
			if (!target.isRecycled()) {
				target.recycle();
			}
			
			target = temp;
		}
		
		return target;
	}

	@Override
	public String key() {
		// The key includes radius, format and target size, so differently shaped results are
		// cached separately. For example, angle 10 with JPEG and 200x100 gives
		// angle10_false_200x100.
		return "angle" + control.angle + "_" + control.isPng
				+ (control.imageSize == null ? "" : "_" + control.imageSize.getWidth() + "x" + control.imageSize.getHeight());
	}

}
