/*
 * Pairs a name string with a scheme string for one message action.
 */
package com.Nornetec.model.vo;

public class MessageActionVo {
    public String name;
    public String scheme;
}
