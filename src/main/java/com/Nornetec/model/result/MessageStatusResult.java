/*
 * Message-status response that tracks push and recommend messages side by side. Read and latest
 * times are strings, while total and unread counts are ints that default to 0.
 */
package com.Nornetec.model.result;

import com.Nornetec.netcenter.RequestResult;

public class MessageStatusResult extends RequestResult {
    public String pushMessageDate;            //查询后的阅读时间
    public String recommendMessageDate;        //查询后的阅读时间
    public String pushMessageLately;        //收到的最新消息时间
    public String recommendMessageLately;    //收到的最新消息时间
    public int pushMessageNum=0;            //收到的历史消息总个数（可用于评估红点动画时长 重要）
    public int recommendMessageNum=0;        //收到的历史消息总个数（可用于评估红点动画时长 重要）
    public int pushMessageUnreadNum=0;        //未读推送消息个数
    public int recommendMessageUnreadNum=0;    //未读推荐消息个数
}
