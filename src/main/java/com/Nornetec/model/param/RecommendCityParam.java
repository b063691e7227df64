/*
 * Carries one topic id for the recommended-city list.
 */
package com.Nornetec.model.param;

import com.Nornetec.netcenter.RequestParam;

/**
 * 推荐房型首页城市列表
 */
public class RecommendCityParam extends RequestParam {
    public String topicId;
}
