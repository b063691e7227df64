/*
 * Stand-in for the Umeng feedback SDK (not available here): the feedback conversation, kept in
 * memory for the life of the process. sync "sends" the user's new replies and hands back the
 * developer replies not yet delivered; no developer side answers here, so those stay empty.
 */
package com.umeng.fb.model;

import android.os.Handler;
import android.os.Looper;

import com.umeng.fb.SyncListener;

import java.util.ArrayList;
import java.util.List;

public class Conversation {

	private final List<Reply> replyList = new ArrayList<Reply>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public List<Reply> getReplyList() {
		return replyList;
	}

	public void addUserReply(String content) {
		replyList.add(new Reply(Reply.TYPE_USER_REPLY, content));
	}

	/**
	 * The listener, when given, hears the result on the main thread, as with the SDK.
	 */
	public void sync(final SyncListener listener) {
		final List<Reply> sent = new ArrayList<Reply>();
		final List<Reply> received = new ArrayList<Reply>();
		for (Reply reply : replyList) {
			if (!reply.sent) {
				reply.sent = true;
				if (Reply.TYPE_USER_REPLY.equals(reply.type)) {
					sent.add(reply);
				} else {
					received.add(reply);
				}
			}
		}
		if (listener != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onSendUserReply(sent);
					listener.onReceiveDevReply(received);
				}
			});
		}
	}
}
