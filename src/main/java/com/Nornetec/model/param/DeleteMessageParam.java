/*
 * Carries a message id and type; the type defaults to -1, the all-messages value.
 */
package com.Nornetec.model.param;

import com.Nornetec.netcenter.RequestParam;

/**
 * 删除消息请求参数
 */
public class DeleteMessageParam extends RequestParam {
    /** 0预订消息，1客户服务，2活动资讯，-1全部消息 */
    public int messageType = -1;
    public String messageId;
}
