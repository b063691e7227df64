/*
 * Holds the wrapper id, amount and order line for the payment SDK's BaseParam-based cashier page.
 */
package com.Nornetec.model.param;

import qunar.sdk.pay.data.request.BaseParam;

/**
 * 支付页参数表
 */
public class CashierParam extends BaseParam {

    private static final long serialVersionUID = 1L;

    /** 支付银台参数 */
    public String payWrapperId;
    public String amount;
    public String orderLine;
    
}
