/*
 * One message record with id, date, read state, content, order number and a list of actions.
 */
package com.Nornetec.model.vo;

import java.util.ArrayList;

public class PushMessage {
    public String date;
    public String messageId;
    public String isRead;
    public String content;
    public String orderNo;
    public ArrayList<MessageActionVo> actionList;
}
