/*
 * Response holding a slogan plus start, end and current times as longs.
 */
package com.Nornetec.model.result;

import com.Nornetec.netcenter.RequestResult;

public class FroConfigResult extends RequestResult {
    public String slogan;
    public long startTime;
    public long endTime;
    public long currentTime;
}
