/*
 * Carries the user id and device id sent on logout.
 */
package com.Nornetec.model.param;

import com.Nornetec.netcenter.RequestParam;

/**
 * 退出参数
 */
public class LogoutParam extends RequestParam {
    public String userId;
    public String deviceId;
}
