/*
 * Carries an order number and source for fetching order details.
 */
package com.Nornetec.model.param;

import com.Nornetec.netcenter.RequestParam;

/**
 * 获取当前订单内容
 */
public class OrderInfoParam extends RequestParam {

    public String orderNo;
    public String source;

}
