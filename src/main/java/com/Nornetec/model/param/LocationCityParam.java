/*
 * Carries latitude and longitude, both as strings, for the city lookup.
 */
package com.Nornetec.model.param;

import com.Nornetec.netcenter.RequestParam;

/**
 * 根据经纬度请求城市
 */
public class LocationCityParam extends RequestParam {
    public String lat;
    public String lng;
}
