/*
 * Carries the phone number and security code for quick registration.
 */
package com.Nornetec.model.param;

import com.Nornetec.netcenter.RequestParam;

/**
 * 手机号快捷注册
 */
public class PhoneRegCheckParam extends RequestParam {

    public String phoneNumber;

    public String securityCode;

}
