/*
 * City suggestion response holding the matched CitySuggestVo entries in a single list.
 */
package com.Nornetec.model.result;

import com.Nornetec.model.vo.CitySuggestVo;
import com.Nornetec.netcenter.RequestResult;

import java.util.List;

/**
 * 城市建议
 */
public class CitySuggestResult extends RequestResult {

    public List<CitySuggestVo> entryList;

}
