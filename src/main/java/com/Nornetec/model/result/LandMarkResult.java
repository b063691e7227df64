/*
 * Landmark response holding a plain list of POI strings.
 */
package com.Nornetec.model.result;

import com.Nornetec.netcenter.RequestResult;

import java.util.List;

public class LandMarkResult extends RequestResult {

    public List<String> poiList;

}
