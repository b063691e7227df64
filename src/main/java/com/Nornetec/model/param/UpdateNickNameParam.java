/*
 * Carries the user id, access ticket and new nickname for the change-nickname request; the fields
 * are private, set through setters and never read here.
 */
package com.Nornetec.model.param;

import com.Nornetec.netcenter.RequestParam;

/**
 * 修改昵称请求参数
 */
public class UpdateNickNameParam extends RequestParam {
    private String userId;
    private String accessTicket;
    private String nickName;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAccessTicket(String accessTicket) {
        this.accessTicket = accessTicket;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
