package com.Nornetec;

/**
 * Attribute sets of the custom views (what R.styleable would hold), each in the order the view
 * reads them by index. The attrs are declared in res/values/attrs.xml in this same order, which
 * keeps every array in ascending id order as obtainStyledAttributes needs.
 */
public class AppResources {

	public static class Styleable {
		public static final int[] DoubleNumChoiceView = {R.attr.begin, R.attr.end, R.attr.textArray};
	}

	public static class ColonViewStyleable {
		public static final int[] ColonView = {R.attr.radius};
		public static final int[] CountdownView = {R.attr.numWidth, R.attr.radius, R.attr.timeWidth,
				R.attr.timeHeight, R.attr.timePadding};
		public static final int[] NumChooseView = {R.attr.selectPos, R.attr.textArray};
	}
}
