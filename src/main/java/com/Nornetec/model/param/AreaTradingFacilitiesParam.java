/*
 * Carries a single city code for the area, trading and facility request.
 */
package com.Nornetec.model.param;

import com.Nornetec.netcenter.RequestParam;

/**
 * 区域，商圈，设施
 */
public class AreaTradingFacilitiesParam extends RequestParam {

    public String cityCode;

}
