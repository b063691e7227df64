/*
 * Carries the single notice id of the store notice to delete.
 */
package com.Nornetec.model.param;

import com.Nornetec.netcenter.RequestParam;

/**
 * 删除门店动态请求参数
 */
public class DeleteGroupParam extends RequestParam {
    public String noticeId;

}
