/*
 * Carries hotel, room type, user credentials and image size for favorites, with string paging of
 * "10" per page from "0", plus an untyped extraObj.
 */
package com.Nornetec.model.param;

import com.Nornetec.netcenter.RequestParam;

/**
 * 收藏参数
 */
public class RoomFavoriteParam extends RequestParam {
    public String realHotelNo;
    public String roomTypeNo;
    public String userId;
    public String accessTicket;
    public String imgSize;

    public String pageSize = "10";
    public String pageNum = "0";
    public Object extraObj;
}
