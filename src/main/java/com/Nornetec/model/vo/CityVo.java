/*
 * Holder for one city list row; showType defaults to 0 when unset.
 */
package com.Nornetec.model.vo;

public class CityVo {
    public int showType = 0;    // 0 城市首字母 1 热门城市
    public String content;
    public String name;
    public String prefix;
    public String cityName;
    public String code;
}
