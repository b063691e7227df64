/*
 * Plain holder for a user's account, contact, ID document and sex; sex stays -1 until it is set to
 * 1 or 2.
 */
package com.Nornetec.model.vo;

public class User {
    public String realName;
    public String userPhoneNum;
    public String userName;
    public String userId;
    public String password;
    public String userHeadPhoto;
    public String accessTicket;
    public String idType;// 证件号类型,1,2,
    public String credentNo;// 证件号
    public int sex = -1;// 1 男 2 女
}
