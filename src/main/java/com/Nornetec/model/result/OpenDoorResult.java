/*
 * Door-opening response of four strings: request message, success code, decrypted return and
 * version.
 */
package com.Nornetec.model.result;

import com.Nornetec.netcenter.RequestResult;

public class OpenDoorResult extends RequestResult {
    public String msg;        //判断请求结果信息
    public String code;        //判断开门是否成功信息
    public String ret;        //返回的解密后的结果，在此其中是开门命令的返回结果
    public String ver;        //版本信息
}
