/*
 * Version check request preset to phoneType "android" and isCheck false.
 */
package com.Nornetec.model.param;

import com.Nornetec.netcenter.RequestParam;

/**
 * 版本更新请求参数
 */
public class CheckVersionParam extends RequestParam {
    public String phoneType = "android";
    public boolean isCheck = false;
}
