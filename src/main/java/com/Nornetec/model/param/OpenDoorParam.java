package com.Nornetec.model.param;

import com.Nornetec.netcenter.RequestParam;

/**
 * 开门参数
 */
public class OpenDoorParam extends RequestParam {
    /** 手机号码 */
    public String phoneNumber;
    /** 入住ID */
    public String stayId;
}
