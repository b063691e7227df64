/*
 * Recommendation list response holding RecommendTopicInfo entries and the total count as a string.
 */
package com.Nornetec.model.result;

import com.Nornetec.model.vo.RecommendTopicInfo;
import com.Nornetec.netcenter.RequestResult;

import java.util.ArrayList;

public class RecommendListResult extends RequestResult {

    public String totalCount;
    public ArrayList<RecommendTopicInfo> topicInfoList;

}
