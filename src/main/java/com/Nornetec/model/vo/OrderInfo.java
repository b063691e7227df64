/*
 * Response model for one order. It extends RequestResult with order, guest, stay, hotel, price,
 * refund and channel details, almost all as strings.
 */
package com.Nornetec.model.vo;

import com.Nornetec.netcenter.RequestResult;

public class OrderInfo extends RequestResult  {
    public String statusCode;
    public String guestName;
    public String createTime;
    public String checkInTime;
    public String roomNum;
    public String orderNo;
    public String hotelName;
    public String roomTypeName;
    public String statusName;
    public String refundable;
    public String contactPhone;
    public String price;
    public String checkOutTime;
    public String roomTypeNo;
    public String nights;
    public String hotelAddress;
    public String hotelPhone;
    public String hotelNo;
    public String refundRuleId;
    public String refundRuleString;
    public String baiduPoint;
    public String gaodePoint;
    public String refundMoney;
    public String orderChannelId;
    /**
     * The only int field; the other values, including counts and prices, stay as strings.
     */
    public int hasComment;  // 是否已评价
}
