/*
 * Carries just the city code whose landmarks are requested.
 */
package com.Nornetec.model.param;

import com.Nornetec.netcenter.RequestParam;

/**
 * 获取景点请求参数
 */
public class LandMarkParam extends RequestParam {

    public String cityCode;
}
