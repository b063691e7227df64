package com.Nornetec.model.param;

import com.Nornetec.netcenter.RequestParam;

/**
 * 添加访问记录
 */
public class AddOperationLogsParams extends RequestParam {
    /** 可选值: LOGIN,REGISTER(注册完成页面), LOGINOUT,SCORE_INPUT(评分输入页面), SCORE_SHOW(去哪儿页面) */
    public String access_record_page;
}
