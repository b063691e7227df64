/*
 * Request parameters for a paged list query, extending RequestParam with location, stay and room
 * filters.
 */
package com.Nornetec.model.vo;

import com.Nornetec.netcenter.RequestParam;

public class DetailListParam extends RequestParam {
    public String cityCode;
    public String checkInTime;
    public String checkOutTime;
    public String lat;
    public String lng;
    public String optionPrice;              // 可订价格类型
    public String personNum;
    public String realHotelNo;
    public String roomTypeNo;
    /**
     * Paging is sent as strings; unless changed, a request asks for page "0" with ten entries.
     */
    public String pageNum = "0";
    public String pageSize = "10";
    public String from;
    public String imgSize;
    public String sameCity = "false";
    public int saleType = 0;                // 是否是活动酒店
}
