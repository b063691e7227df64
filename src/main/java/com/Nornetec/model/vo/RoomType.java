package com.Nornetec.model.vo;

/**
 * Groups one list entry. It holds a Parcelable RoomPrice, but this wrapper itself is not
 * Parcelable.
 */
public class RoomType {
    public String commentNumber;// 0# 热评,
    public HeadImg headImg;// 1列表页头图,
    public RoomInfo roomInfo;// 2房间信息,
    public RoomPrice roomPriceState;// 3价格信息,
    public String headerCopy;// 4区域热评文案,
    public String overallScore;// 5综合分数
}
