package com.Nornetec.model.param;

import com.Nornetec.netcenter.RequestParam;

/**
 * 当前住店或未进店
 */
public class StayListParam extends RequestParam {
    /** 订单编号 */
    public String orderNo;
    /** 订单状态 */
    public String orderStatus;
    /** 联系人电话 */
    public String contactTelno;
}
