/*
 * Suggestion response holding SuggestVo entries in a single list.
 */
package com.Nornetec.model.result;

import com.Nornetec.model.vo.SuggestVo;
import com.Nornetec.netcenter.RequestResult;

import java.util.List;

/**
 * 城市建议
 */
public class SuggestResult extends RequestResult {

    public List<SuggestVo> entryList;

}
