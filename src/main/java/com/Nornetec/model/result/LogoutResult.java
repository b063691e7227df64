package com.Nornetec.model.result;

import com.Nornetec.netcenter.RequestResult;

/**
 * 注销返回结果
 */
public class LogoutResult extends RequestResult {
    //空类
}
