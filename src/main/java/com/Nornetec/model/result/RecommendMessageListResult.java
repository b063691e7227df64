/*
 * Recommended-message list response with an int total count and RecommendMessage entries.
 */
package com.Nornetec.model.result;

import com.Nornetec.model.vo.RecommendMessage;
import com.Nornetec.netcenter.RequestResult;

import java.util.ArrayList;

public class RecommendMessageListResult extends RequestResult {

    public int totalCount;
    public ArrayList<RecommendMessage> messageList;

}
