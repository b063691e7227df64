/*
 * Carries the user id, access ticket and new password for the change-password request; oldPassword
 * is a public field assigned directly, while the other three go through setters.
 */
package com.Nornetec.model.param;

import com.Nornetec.netcenter.RequestParam;

/**
 * 修改密码请求参数
 */
public class UpdatePwdParam extends RequestParam {
    public String oldPassword;
    private String userId;
    private String accessTicket;
    private String password;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAccessTicket(String accessTicket) {
        this.accessTicket = accessTicket;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
