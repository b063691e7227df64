/*
 * Stay module response holding a list of Stay detail entries.
 */
package com.Nornetec.model.result;

import com.Nornetec.model.vo.Stay;
import com.Nornetec.netcenter.RequestResult;

import java.util.List;

/**
 * 停留时间模块
 */
public class StayListResult extends RequestResult {

    public List<Stay> stayDetailDataList;

}
