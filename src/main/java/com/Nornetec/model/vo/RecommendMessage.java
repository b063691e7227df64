/*
 * Message record whose recommendData field holds a RecommendTopicInfo alongside id, date and
 * content.
 */
package com.Nornetec.model.vo;

public class RecommendMessage {
    public String date;
    public String messageId;
    public String idRead;
    public String content;
    public RecommendTopicInfo recommendData;
}
