/*
 * Stand-in for the Umeng feedback SDK (not available here): one message of a feedback
 * conversation, from the user ("user_reply") or the developer ("dev_reply").
 */
package com.umeng.fb.model;

public class Reply {
	public static final String TYPE_USER_REPLY = "user_reply";
	public static final String TYPE_DEV_REPLY = "dev_reply";

	public String type;
	public String content;
	boolean sent;

	Reply(String type, String content) {
		this.type = type;
		this.content = content;
	}
}
