/*
 * Password response returning the user ID and the login access ticket.
 */
package com.Nornetec.model.result;

import com.Nornetec.netcenter.RequestResult;

public class PasswordResult extends RequestResult {
    public String userId;                //用户ID
    public String accessTicket;        //登录成功凭证
}
