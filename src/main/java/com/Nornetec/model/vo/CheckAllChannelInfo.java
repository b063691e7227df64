/*
 * Result model adding one string field, allChannelEnable, to RequestResult.
 */
package com.Nornetec.model.vo;

import com.Nornetec.netcenter.RequestResult;

/**
 * @desc: 全渠道校验
 */
public class CheckAllChannelInfo extends RequestResult{
    public String allChannelEnable;
}
