/*
 * Current-time response carrying the time as a long, which stays 0 until set.
 */
package com.Nornetec.model.result;

import com.Nornetec.netcenter.RequestResult;

/**
 * 当前时间接口
 */
public class CurrentTimeResult extends RequestResult {
    public long currentTime;
}
