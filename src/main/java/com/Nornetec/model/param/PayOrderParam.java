/*
 * Carries the single order number to prepare for payment.
 */
package com.Nornetec.model.param;

import com.Nornetec.netcenter.RequestParam;

/**
 * 预支付请求参数
 */
public class PayOrderParam extends RequestParam {

    public String orderNo;
}
