/*
 * Carries one booking's stay dates, room type and count, prices, price plan, refund rule, contact
 * details and guest names. Every value except the int saleType, which defaults to 0, is a string.
 */
package com.Nornetec.model.param;

import com.Nornetec.netcenter.RequestParam;

/**
 * 创建订单
 */
public class CreateOrderParam extends RequestParam {
    /** saleType销售方式(钟点房Time，立即订HD，全日房) */
    public int saleType = 0;
    public String checkInTime;
    public String checkOutTime;
    public String totalPrice;
    public String dailyPrice;
    public String pricePlanCode;
    public String roomNum;
    public String roomTypeNo;
    public String price;
    public String contactName;
    public String contactPhone;
    public String guestNames;
    public String refundRuleId;
}
