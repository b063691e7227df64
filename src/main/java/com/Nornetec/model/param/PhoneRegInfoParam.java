/*
 * Carries the phone number, password and operation token that complete registration.
 */
package com.Nornetec.model.param;

import com.Nornetec.netcenter.RequestParam;

/**
 * 注册填写信息
 */
public class PhoneRegInfoParam extends RequestParam {

    public String phoneNumber;

    public String password;

    public String operationToken;
}
