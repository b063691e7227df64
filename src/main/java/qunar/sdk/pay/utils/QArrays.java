/*
 * Emptiness checks that accept null: a null input and a zero-size input both count as empty.
 */
package qunar.sdk.pay.utils;

import java.util.Collection;

/**
 * 集合和数组的判空
 */
public final class QArrays {

	private QArrays() {
	}

	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	public static boolean isEmpty(Object[] array) {
		return array == null || array.length == 0;
	}
}
