/*
 * Immutable value holding a text with its size and colour, fixed in the constructor and read only
 * through the getters.
 */
package qunar.sdk.pay.view.model;

/**
 * 一段文字及其字号（dp）和颜色
 */
public class TextAttr {
	private final String text;
	private final int textSize;
	private final int textColor;

	public TextAttr(String text, int textSize, int textColor) {
		this.text = text;
		this.textSize = textSize;
		this.textColor = textColor;
	}

	public String getText() {
		return text;
	}

	public int getTextSize() {
		return textSize;
	}

	public int getTextColor() {
		return textColor;
	}
}
