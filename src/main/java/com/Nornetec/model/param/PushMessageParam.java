package com.Nornetec.model.param;

import com.Nornetec.netcenter.RequestParam;

/**
 * 消息推送请求参数
 */
public class PushMessageParam extends RequestParam {
    /** 当前页 */
    public int pageNum = 0;
    /** 每页数量 */
    public int pageSize = 10;
}
