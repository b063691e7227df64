/*
 * Carries a hotel number, int paging with pageSize defaulting to 10, and position, date, timestamp
 * and state strings.
 */
package com.Nornetec.model.param;

import com.Nornetec.netcenter.RequestParam;

/**
 * 门店广场请求参数
 */
public class HotelGroupParam extends RequestParam {
    public String hotelNo;
    public int pageSize = 10;
    public int pageNo;
    public String nextNoticePosition;
    public String date;
    public String noticeTimestamp;
    public String userNoticeTimestamp;
    public String userNoticeState;
}
