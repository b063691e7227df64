/*
 * Carries the phone number and password submitted at login.
 */
package com.Nornetec.model.param;

import com.Nornetec.netcenter.RequestParam;

/**
 * 登录提交
 */
public class LoginParam extends RequestParam {

    public String phoneNumber;
    public String password;
}
