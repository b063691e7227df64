/*
 * Checks whether all given strings are equal, comparing them pair by pair.
 */
package qunar.sdk.pay.utils;

import java.util.Comparator;

/**
 * 比较工具类
 */
public enum EqualUtils {
	;
	/**
	 * 比较目标数组中的所有元素是否相同，只要有一对不相同就会返回 false
	 * 
	 * @param src
	 * @return
	 */
	public static boolean allEqual(String... src) {
		boolean result = false;
		Comparator<String> cmp = new StringComparator();
		// Null or fewer than two arguments give false. Adjacent pairs go through StringComparator,
		// and a null current value matches only a null next value; for example, ("a","a","b")
		// fails on the second pair.
		if (src != null && src.length >= 2) {
			result = true;
			for (int i = 0; i < src.length - 1; i++) {
				String currentVal = src[i];
				String nextVal = src[i + 1];
				if (currentVal == null) {
					if (nextVal != null) {
						result = false;
					}
				} else if (cmp.compare(currentVal, nextVal) != 0) {
					result = false;
				}
			}
		}
		return result;
	}	
}
