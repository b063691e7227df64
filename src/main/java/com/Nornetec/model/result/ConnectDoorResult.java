/*
 * Door-connection response made of four strings: msg, code, ver and actionId.
 */
package com.Nornetec.model.result;

import com.Nornetec.netcenter.RequestResult;

public class ConnectDoorResult extends RequestResult {
    public String msg;
    public String code;
    public String ver;
    public String actionId;
}
