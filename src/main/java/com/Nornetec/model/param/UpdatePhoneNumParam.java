/*
 * Request parameters for changing the phone number, pairing the user ID and login ticket with the
 * new number and its verification code.
 */
package com.Nornetec.model.param;

import com.Nornetec.netcenter.RequestParam;

public class UpdatePhoneNumParam extends RequestParam {
    public String userId;                //用户ID
    public String accessTicket;        //登陆校验码
    public String phoneNumber;            //手机号
    public String securityCode;        //验证码
}
