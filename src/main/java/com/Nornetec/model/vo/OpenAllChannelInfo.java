/*
 * Result model that adds only the allChannelEnable string to RequestResult.
 */
package com.Nornetec.model.vo;

import com.Nornetec.netcenter.RequestResult;

/**
 * @desc: 全渠道购买
 */
public class OpenAllChannelInfo extends RequestResult{
    public String allChannelEnable;
}
