/*
 * Carries an action id, phone number, stay id and door action for the store contact request.
 */
package com.Nornetec.model.param;

import com.Nornetec.netcenter.RequestParam;

/**
 * 联系门店参数
 */
public class ConnectDoorParam extends RequestParam {
    public String actionId;
    /** 手机号码 */
    public String phoneNumber;
    /** 入住ID */
    public String stayId;
    /** 开门动作,目前只有：买早 */
    public String act;
}
