/*
 * Launch-image response where version defaults to "0" and imgUrl to an empty string, so a fresh
 * instance has non-null values there.
 */
package com.Nornetec.model.result;

import com.Nornetec.netcenter.RequestResult;

/**
 * 启动图
 */
public class BootImageResult extends RequestResult {

    public String version = "0";//版本号

    public String imgUrl = "";//启动图的图片地址 http://***/***/1.png

    public String linkUrl;//跳转页，0为不跳转

    public String pageName;//跳转num_id的类型，1为首页，5为流媒体信息,10为GoogleMap,20为促销信息

}
