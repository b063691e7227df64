/*
 * Prefix lookup request; cityCode is preset to "city_suggest" and num to "10".
 */
package com.Nornetec.model.param;

import com.Nornetec.netcenter.RequestParam;

/**
 * 城市模糊查询
 */
public class CitySuggestParam extends RequestParam {
    public String cityCode = "city_suggest";
    public String prefix;
    public String num = "10";
}
