package com.Nornetec.model.vo;

import java.util.ArrayList;

/**
 * Plain holder, not Parcelable, unlike RoomPrice. Flag codes differ by field: isGoldenMerchant and
 * isFavorite use 1/2, while isVerifyHouse uses 0/1. Compare each one against its own codes.
 */
public class RoomInfo {
    public String cityCode;// 0城市code,
    public String cityName;// 1城市name,
    public String distance;// 2用户坐标到当前房源的距离,
    public String hotelType;// 3酒店dujia类型 : 1 连锁 2 单体,
    public String shortAddress;// 4短地址,
    public String personNum;// 5几人房,
    public String isGoldenMerchant;// 6是否是金牌商户 : 1 否 2 是,
    public String headerCopy;// 7房型文字标题文案,
    public String layout;// 8户型,
    public String hotelNo;// 9房源（酒店）编号,
    public String realHotelNo;// 10房源（酒店）真实编号,
    public String baiduPoint;// 11百度坐标,
    public String gaodePoint;// 12高德坐标,
    public String hotelName;// 13房源（酒店）名称,
    public String specialHotelName;// 14高亮显示的酒店名称,
    public String phoneNum;// 15电话,
    public String isFavorite;// 16是否收藏:1 否 2 是,
    public String isVerifyHouse;// 17是否是验真房 : 0 否 1 是,
    public String address;// 18地址,
    public String street;// 19街道,
    public String roomTypeName;// 20房型名称,
    public ArrayList<String> bedType;// 21床型,
    public String hasBookingGuarantee;// 22是否有全额保障 : 1 有
    public String rentType;// 23整租标识 E : 整租 D : 独立房间 B : 双床独立房间 C : 床位 F : 其他 S : 钟点房 H :
                           // 榻榻米 G : 胶囊房间
    public String rentTypeName;// 24整租名称
    public String area;// 25面积
    public String roomView;// 26房间view
    /**
     * Defaults to "0" (no match) when the value is never set.
     */
    public String queryMatchHotelName = "0";// 27查询匹配的酒店名称标识：0 否 1 是
    public String poiDistance;// 28poi与酒店的距离,
    public String goldenRoom;
    public String roomTypeNo;// 房型no
    /**
     * An int starting at 0, so an unset value reads as normally bookable.
     */
    public int saleType = 0;// -1 没有房了0 正常可预订1 满房
    public String tradingArea;// 商圈
    public ArrayList<String> facilitiesAndServices;// 设施服务
    public ArrayList<RoomInfoHit> hits;
}
