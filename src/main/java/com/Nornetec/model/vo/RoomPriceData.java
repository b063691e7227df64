package com.Nornetec.model.vo;

/**
 * Not Parcelable. roomStatus is an int and reads 0 when unset, while the price stays a string.
 */
public class RoomPriceData {
    public String date;// 日期
    public String jhPrice;// 价格
    public int roomStatus;// 可预订
}
