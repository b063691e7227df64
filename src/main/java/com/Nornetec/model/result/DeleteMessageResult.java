package com.Nornetec.model.result;

import com.Nornetec.netcenter.RequestResult;

/**
 * 删除推送消息
 */
public class DeleteMessageResult extends RequestResult {
    //空类
}
