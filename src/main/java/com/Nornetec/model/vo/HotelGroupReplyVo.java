/*
 * Plain holder for one reply under a comment, with author, target user, content and creation time;
 * userSex starts at "2".
 */
package com.Nornetec.model.vo;

public class HotelGroupReplyVo {
    public String publisherType;
    public String replyTo;  // "1"：回复评论 "2"：回复回复

    public String userSex = "2";
    public String toUserName;
    public String replyPosition;
    public long createTime;
    public String toUserId;
    public String userId;
    public String replyContent;
    public String commentId;
    public String userName;
    public String toPublisherType;
}
