/*
 * Recommended-message response that adds no fields to RequestResult.
 */
package com.Nornetec.model.result;

import com.Nornetec.netcenter.RequestResult;

public class RecommendMessageResult extends RequestResult {
    //空类
}
