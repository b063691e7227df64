/*
 * Carries the user id, access ticket, phone number and action type for sending a verification
 * code.
 */
package com.Nornetec.model.param;

import com.Nornetec.netcenter.RequestParam;

/**
 * 发送验证码请求参数
 */
public class PhoneRegInputParam extends RequestParam {

    public String userId;
    public String accessTicket;
    public String phoneNumber;
    public String actionType;
}
