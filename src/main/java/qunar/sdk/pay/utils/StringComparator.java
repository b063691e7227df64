/*
 * Orders strings naturally, with null below every non-null string and two nulls equal.
 */
package qunar.sdk.pay.utils;

import java.util.Comparator;

/**
 * 字符串比较，null 排在最前且两个 null 相等
 */
public class StringComparator implements Comparator<String> {

	@Override
	public int compare(String lhs, String rhs) {
		if (lhs == null) {
			return rhs == null ? 0 : -1;
		}
		if (rhs == null) {
			return 1;
		}
		return lhs.compareTo(rhs);
	}
}
