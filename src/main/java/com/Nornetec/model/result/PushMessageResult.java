/*
 * Push-message response with an int total count and a list of PushMessage entries.
 */
package com.Nornetec.model.result;

import com.Nornetec.model.vo.PushMessage;
import com.Nornetec.netcenter.RequestResult;

import java.util.ArrayList;

public class PushMessageResult extends RequestResult {

    public int totalCount;
    public ArrayList<PushMessage> messageList;

}
