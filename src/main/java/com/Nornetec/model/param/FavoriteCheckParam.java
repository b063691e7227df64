/*
 * Carries the user id, access ticket, room type and real hotel number for the favorite status
 * lookup.
 */
package com.Nornetec.model.param;

import com.Nornetec.netcenter.RequestParam;

/**
 * 是否收藏查询请求参数
 */
public class FavoriteCheckParam extends RequestParam {
    public String userId;
    public String accessTicket;
    public String roomTypeNo;
    public String realHotelNo;
}
