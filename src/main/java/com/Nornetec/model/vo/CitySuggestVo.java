/*
 * Plain holder of five strings describing one suggested city entry.
 */
package com.Nornetec.model.vo;

public class CitySuggestVo {
    public String content;
    public String type;
    public String name;
    public String cityName;
    public String cityTag;
}
