/*
 * Carries a reply to a notice or comment: the notice, comment and target user ids, the user name,
 * sex, content and hotel code. replyType defaults to "0".
 */
package com.Nornetec.model.param;

import com.Nornetec.netcenter.RequestParam;

public class ReplayNoticeParam extends RequestParam {
    /** 0回复，1回复回复 */
    public String replyType = "0";
    /** 公告id */
    public String noticeId;
    /** 点击回复item对应的评论id */
    public String commentId;
    /** 点击回复item对应的用户id */
    public String replyTo;
    /** 点击回复item对应的用户名 */
    public String userName;
    /** 回复内容 */
    public String replyContent;
    /** 酒店编码 */
    public String nearbyHotelNo;
    /** 用户性别，1-男，2-女 */
    public String userSex;
}
