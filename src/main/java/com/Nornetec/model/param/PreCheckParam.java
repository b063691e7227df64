/*
 * Carries the booking values checked before ordering, a subset of CreateOrderParam's fields.
 * saleType is an int defaulting to 0, and every other value is a string.
 */
package com.Nornetec.model.param;

import com.Nornetec.netcenter.RequestParam;

/**
 * 预订校验
 */
public class PreCheckParam extends RequestParam {
    /** saleType销售方式(钟点房Time，立即订HD，全日房) */
    public int saleType = 0;
    public String checkInTime;
    public String checkOutTime;// 日期格式: “2014-04-30”
    public String totalPrice;// 包含钟点房
    public String dailyPrice;
    public String roomNum;
    public String refundRuleId;

    public String roomTypeNo;
}
