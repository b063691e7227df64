/*
 * Plain holder of nine string fields naming a hotel, its room type, layout and city.
 */
package com.Nornetec.model.vo;

public class FootprintVo {
    public String hotelNo;
    public String layout;
    public String roomTypeName;
    public String headImg;
    public String hotelName;
    public String cityCode;
    public String personNum;
    public String specialHotelName;
    public String roomTypeNo;
}
