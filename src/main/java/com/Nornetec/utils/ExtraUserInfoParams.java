/*
 * Puts the current user's id and access token, read from UserInfo with the application context,
 * into the general parameter map passed in.
 */
package com.Nornetec.utils;

import com.Nornetec.base.NornetecApplication;
import com.Nornetec.netcenter.BaseGenerateParam;

import java.util.HashMap;

public class ExtraUserInfoParams extends BaseGenerateParam {
    @Override
    public void setGeneralParam(HashMap<String, String> generalParam) {
        generalParam.put("userId", UserInfo.getUserId(NornetecApplication.getContext()));
        generalParam.put("accessTicket", UserInfo.getToken(NornetecApplication.getContext()));
    }
}
