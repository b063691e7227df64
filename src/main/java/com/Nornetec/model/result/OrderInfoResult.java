package com.Nornetec.model.result;

import com.Nornetec.netcenter.RequestResult;

public class OrderInfoResult extends RequestResult {
    public String orderNo;             // 订单号
    public String baiduPoint;          // 酒店百度经纬度
    public String gaodePoint;          // 酒店高德经纬度
    public String checkInTime;         // 入住时间
    public String checkOutTime;        // 离店时间
    public String createTime;          // 预定时间
    public String guestName;           // 入住人名
    public String contactPhone;        // 联系电话
    public String hotelNo;             // 酒店ID
    public String hotelName;           // 酒店名
    public String nights;              // 入住天数
    public String price;               // 订单总价
    public String hotelPhone;          // 酒店电话
    public String hotelAddress;        // 酒店地址
    public String roomNum;             // 入住房间数
    public String roomTypeNo;          // 房型ID
    public String roomTypeName;        // 房型名
    public String statusCode;          // 订单状态
    public String statusName;          // 订单状态名字

}
