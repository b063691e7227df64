/*
 * Stand-in for the Umeng feedback SDK (not available here): gives the app's one feedback
 * conversation (shared by every agent, in memory) and syncs it.
 */
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

public class FeedbackAgent {

	private static Conversation defaultConversation;

	public FeedbackAgent(Context context) {
	}

	public Conversation getDefaultConversation() {
		synchronized (FeedbackAgent.class) {
			if (defaultConversation == null) {
				defaultConversation = new Conversation();
			}
			return defaultConversation;
		}
	}

	public void sync() {
		getDefaultConversation().sync(null);
	}

	/**
	 * Developer replies would no longer be announced; none come here (see FeedbackPush).
	 */
	public void closeFeedbackPush() {
	}
}
