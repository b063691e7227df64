package com.Nornetec.ImageLoad;

/**
 * Width and height in pixels that a loaded image is cut to (see LoadImageControl.resetBitmap).
 */
public class ImageSize {
	private int width;
	private int height;

	public ImageSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
