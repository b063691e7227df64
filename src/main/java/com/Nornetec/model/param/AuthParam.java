/*
 * Carries a real name and credential number; idType is preset to "sfz".
 */
package com.Nornetec.model.param;

import com.Nornetec.netcenter.RequestParam;

/**
 * 认证信息请求参数
 */
public class AuthParam extends RequestParam {
    public String idType = "sfz";

    /** 真实姓名 */
    public String realName;
    /** 身份证号码 */
    public String credentNo;
}
