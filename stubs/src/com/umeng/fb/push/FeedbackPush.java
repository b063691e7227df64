/*
 * Stand-in for the Umeng feedback SDK (not available here): notifications of developer replies.
 * No developer side answers here, so there is never anything to announce.
 */
package com.umeng.fb.push;

import android.content.Context;

public class FeedbackPush {

	private static FeedbackPush instance;

	private FeedbackPush() {
	}

	public static synchronized FeedbackPush getInstance(Context context) {
		if (instance == null) {
			instance = new FeedbackPush();
		}
		return instance;
	}

	/**
	 * @param showNotification whether replies would show as notifications
	 */
	public void init(boolean showNotification) {
	}
}
