/*
 * Carries a city code, a prefix and a result count, preset to "10", for suggestions.
 */
package com.Nornetec.model.param;

import com.Nornetec.netcenter.RequestParam;

/**
 * 搜索词联想
 */
public class SuggestParam extends RequestParam {
    public String cityCode;
    public String prefix;
    public String num = "10";
}
