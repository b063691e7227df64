/*
 * Carries the order number and refund amount, both as strings, for cancellation.
 */
package com.Nornetec.model.param;

import com.Nornetec.netcenter.RequestParam;

/**
 * 取消当前订单
 */
public class OrderCancelParam extends RequestParam {
    public String orderNo;
    public String refundMoney;
}
