/*
 * Version-check response with the download address, version, update notes, phone type and the
 * level string that grades the upgrade.
 */
package com.Nornetec.model.result;

import com.Nornetec.netcenter.RequestResult;

/**
 * 版本更新检测信息
 */
public class CheckVersionResult extends RequestResult {
    public String appAddressUrl;

    public String version;
    public String updateText;

    public String phoneType;

    public String level;//升级类型,未升级：0，可升级：1，强制升级：2

}
