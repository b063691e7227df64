/*
 * Holds a suggestion's type and its text content.
 */
package com.Nornetec.model.vo;

public class SuggestVo {
    public String type;// 建议类型
    public String content;// 内容
}
