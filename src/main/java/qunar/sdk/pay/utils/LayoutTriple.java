/*
 * Holds three values of independent types, each fixed once in the constructor.
 */
package qunar.sdk.pay.utils;

/**
 * 三个一组的返回值，ViewUtils 用它返回一行布局和其中的控件
 */
public class LayoutTriple<A, B, C> {
	public final A first;
	public final B second;
	public final C third;

	public LayoutTriple(A first, B second, C third) {
		this.first = first;
		this.second = second;
		this.third = third;
	}
}
