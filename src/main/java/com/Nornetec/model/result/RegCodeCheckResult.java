/*
 * Registration-code check response returning an operation token string.
 */
package com.Nornetec.model.result;

import com.Nornetec.netcenter.RequestResult;

/**
 * 注册码校验
 */
public class RegCodeCheckResult extends RequestResult {
    public String operationToken;
}
