/*
 * Tab-visited response where visited defaults to 1, so missing data reads as visited.
 */
package com.Nornetec.model.result;

import com.Nornetec.netcenter.RequestResult;

public class TabVisitedResult extends RequestResult {
    public int visited = 1;//0:未访问过，1:访问过
}
