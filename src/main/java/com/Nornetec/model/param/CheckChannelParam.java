/*
 * Carries the device id, user id and access ticket for the channel check.
 */
package com.Nornetec.model.param;

import com.Nornetec.netcenter.RequestParam;

/**
 * 获取渠道控制请求参数
 */
public class CheckChannelParam extends RequestParam {
    public String deviceId;
    public String userId;
    public String accessTicket;
}
