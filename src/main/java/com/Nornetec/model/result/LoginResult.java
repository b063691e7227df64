package com.Nornetec.model.result;

import com.Nornetec.netcenter.RequestResult;

/**
 * 登录返回结果
 */
public class LoginResult extends RequestResult {
    public String userId;                //用户ID
    public String phoneNumber;            //手机号
    public String accessTicket;        //登录成功凭证
    public String nickName;            //昵称
    public String headImg;            //头像图片地址URL
    /**
     * -1 is neither 1 nor 2, so it marks sex as not set.
     */
    public int sex =-1;                //性别 1：male  2：female
    public String idType;                //证件类型
    public String credentNo;            //证件号
    public String realName;            //真实姓名
}
