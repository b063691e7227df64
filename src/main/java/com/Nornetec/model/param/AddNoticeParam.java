/*
 * Carries a notice's title and content together with the hotel number, hotel name and user name.
 */
package com.Nornetec.model.param;

import com.Nornetec.netcenter.RequestParam;

/**
 * 发公告请求参数
 */
public class AddNoticeParam extends RequestParam {
    public String hotelNo;
    /** 酒店名称 */
    public String hotelName;
    /** 公告标题 */
    public String noticeName;
    /** 公告内容 */
    public String noticeContent;
    /** 用户名称 */
    public String userName;
}
