/*
 * Configuration response wrapping a single ConfigVo object.
 */
package com.Nornetec.model.result;

import com.Nornetec.model.vo.ConfigVo;
import com.Nornetec.netcenter.RequestResult;

/**
 * 配置信息
 */
public class ConfigResult extends RequestResult {

    public ConfigVo config;    //配置信息主数据

}
