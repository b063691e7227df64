/*
 * Head-image upload response returning the uploaded image URL.
 */
package com.Nornetec.model.result;

import com.Nornetec.netcenter.RequestResult;

/**
 * 上传头像接口
 */
public class HeadImgResult extends RequestResult {
    public String headImgUrl;
}
