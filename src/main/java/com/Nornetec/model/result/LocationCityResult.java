/*
 * Location response naming the resolved city by code and names, with hasFroRoom defaulting to
 * false.
 */
package com.Nornetec.model.result;

import com.Nornetec.netcenter.RequestResult;

/**
 * 定位信息
 */
public class LocationCityResult extends RequestResult {

    public String cityCode;
    public String cityName;
    public String name;
    //是否此城市有矩惠房
    public boolean hasFroRoom = false;
}
