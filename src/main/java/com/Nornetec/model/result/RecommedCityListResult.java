/*
 * Themed-city recommendation response with city and room-type counts, a headline, four colour
 * strings for tabs and title, and City4RecoTopic entries that each hold a city code, a name and an
 * isHighLight string.
 */
package com.Nornetec.model.result;

import com.Nornetec.netcenter.RequestResult;

import java.util.ArrayList;

/**
 * 推荐主题城市
 */
public class RecommedCityListResult extends RequestResult {

    public String cityCount;
    public String roomTypeCount;
    public String headline;
    public String highlightTabFontColor;
    public String tabAreaColor;
    public String tabFontColor;
    public String titleFontColor;
    public ArrayList<City4RecoTopic> city4RecoTopicList;

    public static class City4RecoTopic {

        public String cityCode;
        public String cityName;
        public String isHighLight;

    }

}
