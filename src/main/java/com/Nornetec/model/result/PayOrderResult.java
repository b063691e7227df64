/*
 * Payment-order response with the order number, fkey, pay token and cashier URL as strings.
 */
package com.Nornetec.model.result;

import com.Nornetec.netcenter.RequestResult;

/**
 * 支付下单
 */
public class PayOrderResult extends RequestResult {
    public String orderNo;
    public String fkey;
    public String paytoken;
    public String cashierUrl;
}
