/*
 * City list response split into two CityVo lists, order and hot, both null until filled.
 */
package com.Nornetec.model.result;

import com.Nornetec.model.vo.CityVo;
import com.Nornetec.netcenter.RequestResult;

import java.util.List;

/**
 * 城市列表信息
 */
public class CityListResult extends RequestResult {

    public List<CityVo> order;
    public List<CityVo> hot;

}
