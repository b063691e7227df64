/*
 * Room type list response with a total count, a QueryInfo holding POI and cleaned query strings,
 * RoomType entries, and ShortUrl entries typed from DetailResult.
 */
package com.Nornetec.model.result;

import com.Nornetec.model.vo.RoomType;
import com.Nornetec.netcenter.RequestResult;

import java.util.ArrayList;

public class RoomTypeListResult extends RequestResult {

    public String totalCount;
    public QueryInfo queryInfo;
    public ArrayList<RoomType> roomTypeList;
    public ArrayList<DetailResult.ShortUrl> shortUrls;

    public static class QueryInfo {
        public String poiQuery;
        public String containPoi;
        public String cleanedQuery;
    }

}
