/*
 * Paging request with string pageNum "0" and pageSize "5", and autoLoad set to false.
 */
package com.Nornetec.model.param;

import com.Nornetec.netcenter.RequestParam;

/**
 * 推荐房型主页集合
 */
public class RecommendListParam extends RequestParam {
    public boolean autoLoad = false;
    public String pageNum = "0";
    public String pageSize = "5";
}
