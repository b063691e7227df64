/*
 * Response holding three lists of SimpleVo entries for areas, trading districts and facilities,
 * each null until filled.
 */
package com.Nornetec.model.result;

import com.Nornetec.model.vo.SimpleVo;
import com.Nornetec.netcenter.RequestResult;

import java.util.List;

/**
 * 商圈和区域
 */
public class AreaTradingFacilitiesResult extends RequestResult {

    public List<SimpleVo> areaList;

    public List<SimpleVo> tradingList;

    public List<SimpleVo> facilityList;

}
