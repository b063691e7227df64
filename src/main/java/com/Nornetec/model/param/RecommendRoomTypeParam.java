/*
 * Carries city, coordinates, stay dates, topic and image size for recommended room types. Paging
 * strings default to page "0" of "10", and bigPic defaults to "1".
 */
package com.Nornetec.model.param;

import com.Nornetec.netcenter.RequestParam;

/**
 * 推荐房型集合
 */
public class RecommendRoomTypeParam extends RequestParam {
    public String cityCode;
    public String lng;
    public String lat;
    public String pageNum = "0";
    public String pageSize = "10";
    /**
     * 首页： homeroomrecommend 侧边栏： recommend 更多： morerecommend
     */
    public String topicId;
    public String bigPic = "1";

    public String imgSize;
    
    public String checkInTime;
    public String checkOutTime;
}
