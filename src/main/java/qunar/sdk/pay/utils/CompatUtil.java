/*
 * Static platform-version checks, kept on an enum with no constants so that no instances can
 * exist.
 */
package qunar.sdk.pay.utils;

import android.os.Build;

/**
 * 该工具类用来做兼容性处理
 */
public enum CompatUtil {
	;
	static int sdkVersion = Build.VERSION.SDK_INT;

	public static int getSdkVersion() {
		return sdkVersion;
	}

	public static boolean isHoneycombOrLater() {
		return sdkVersion >= 11;
	}

}
