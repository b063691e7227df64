/*
 * Order-creation response returning just the new order number.
 */
package com.Nornetec.model.result;

import com.Nornetec.netcenter.RequestResult;

/**
 * 创建订单
 */
public class CreateOrderResult extends RequestResult {
    public String orderNo;
}
