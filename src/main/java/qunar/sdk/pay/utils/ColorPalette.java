/*
 * Shared color constants, parsed once from hex strings when the class loads. All are fully opaque
 * except the last, whose extra leading byte is alpha (#AARRGGBB).
 */
package qunar.sdk.pay.utils;

import android.graphics.Color;

public final class ColorPalette {

	public static final int borderColor = Color.parseColor("#C7CED4");
	public static final int dividerColor = Color.parseColor("#EAEBEC");
	public static final int white = Color.parseColor("#FFFFFF");
	public static final int lightGray = Color.parseColor("#EFEFEF");
	public static final int mediumGray = Color.parseColor("#888888");
	public static final int gray = Color.parseColor("#808080");
	public static final int accentColor = Color.parseColor("#1BA9BA");
	public static final int darkTextColor = Color.parseColor("#333333");
	/**
	 * Alpha 0x80 makes this black about half transparent.
	 */
	public static final int overlayColor = Color.parseColor("#80000000");

}
