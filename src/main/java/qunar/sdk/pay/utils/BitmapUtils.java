/*
 * Bitmap helpers: decode a stream as ARGB_8888, convert dp to whole pixels, and center-crop a
 * bitmap so it fills an exact size.
 */
package qunar.sdk.pay.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.io.InputStream;

public final class BitmapUtils {

	public static Bitmap decodeStream(InputStream is) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Marks the stream as baseline-density (160 dpi) content. BitmapFactory returns null if
		// the stream cannot be decoded.
		opts.inDensity = DisplayMetrics.DENSITY_DEFAULT;
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		return BitmapFactory.decodeStream(is, null, opts);
	}

	public static int dpToPx(Context context, float dp) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Adds 0.5 before truncating to round to the nearest pixel. For example, 10.5dp at density
		// 1.5 gives 15.75, then 16.25, then 16.
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, metrics) + 0.5f);
	}

	/**
	 * Scales by the larger of the two ratios and crops the centered excess. Example: 200x100 to
	 * 100x100 gives ratios 0.5 and 1.0, so the else branch keeps a 100-wide window at x=50 at
	 * scale 1.0. The input is recycled whenever a new bitmap is created, so callers must keep only
	 * the returned one.
	 */
	public static Bitmap scaleAndCrop(Bitmap b, final int width,
                                      final int height) {
		int originWidth = b.getWidth();
		int originHeight = b.getHeight();

		if (width != originWidth || height != originHeight) {
			Matrix matrix = new Matrix();
			float scaleWidth = (float) width / originWidth;
			float scaleHeight = (float) height / originHeight;
			int x = 0;
			int y = 0;
			int newWidth = originWidth;
			int newHeight = originHeight;
			if (scaleWidth > scaleHeight) {
				newHeight = (int) Math.ceil((scaleHeight / scaleWidth)
						* originHeight);
				y = (originHeight - newHeight) / 2;
				matrix.preScale(scaleWidth, scaleWidth);
			} else {
				newWidth = (int) Math.ceil((scaleWidth / scaleHeight)
						* originWidth);
				x = (originWidth - newWidth) / 2;
				matrix.preScale(scaleHeight, scaleHeight);
			}
			Bitmap newB = Bitmap.createBitmap(b, x, y, newWidth, newHeight,
					matrix, true);

			if (newB != b) {
				b.recycle();
				b = newB;
			}

		}

		return b;
	}
}
