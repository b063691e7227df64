package com.Nornetec.ImageLoad.blur;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 图片模糊: blurs a bitmap in plain Java with three box-blur passes per direction, which come close
 * to a Gaussian blur. The radius runs from 1 to 25, the range the screens pass (10 or 25).
 */
public class BlurCalculate {

	private static final int MAX_RADIUS = 25;
	private static final int PASSES = 3;
	private int radius = MAX_RADIUS;

	public BlurCalculate(Context context) {
	}

	/**
	 * @param radius 模糊半径, 1 到 25; values outside are clamped.
	 */
	public void setRadius(int radius) {
		this.radius = Math.max(1, Math.min(MAX_RADIUS, radius));
	}

	/**
	 * Returns a new blurred ARGB_8888 bitmap of the same size; the source is left as it is. A null
	 * source gives null.
	 */
	public Bitmap blurBitmap(Bitmap source) {
		if (source == null) {
			return null;
		}
		int width = source.getWidth();
		int height = source.getHeight();
		int[] pixels = new int[width * height];
		int[] temp = new int[width * height];
		source.getPixels(pixels, 0, width, 0, 0, width, height);
		// Three passes of half-width r give a variance of about r(r+1), so r = 0.4 * radius keeps
		// the spread near a Gaussian of sigma 0.4 * radius.
		int boxRadius = Math.max(1, radius * 2 / 5);
		for (int pass = 0; pass < PASSES; pass++) {
			for (int y = 0; y < height; y++) {
				blurLine(pixels, temp, y * width, 1, width, boxRadius);
			}
			for (int x = 0; x < width; x++) {
				blurLine(temp, pixels, x, width, height, boxRadius);
			}
		}
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, width, 0, 0, width, height);
		return result;
	}

	/**
	 * Averages each pixel of one row or column with the r pixels on either side; pixels beyond the
	 * edge repeat the edge pixel.
	 */
	private static void blurLine(int[] src, int[] dst, int start, int step, int length, int r) {
		int div = 2 * r + 1;
		int a = 0, red = 0, green = 0, blue = 0;
		for (int i = -r; i <= r; i++) {
			int p = src[start + Math.max(0, Math.min(length - 1, i)) * step];
			a += p >>> 24;
			red += (p >> 16) & 0xff;
			green += (p >> 8) & 0xff;
			blue += p & 0xff;
		}
		for (int i = 0; i < length; i++) {
			dst[start + i * step] = ((a / div) << 24) | ((red / div) << 16) | ((green / div) << 8) | (blue / div);
			int out = src[start + Math.max(0, i - r) * step];
			int in = src[start + Math.min(length - 1, i + r + 1) * step];
			a += (in >>> 24) - (out >>> 24);
			red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
			green += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
			blue += (in & 0xff) - (out & 0xff);
		}
	}
}
