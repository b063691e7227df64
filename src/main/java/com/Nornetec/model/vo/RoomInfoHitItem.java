/*
 * Plain holder for the raw name and dictionary entry of a match.
 */
package com.Nornetec.model.vo;

public class RoomInfoHitItem {
    public String rawItemName;
    public String dictItemExtraInfo;
    public String dictItemType;
    public String dictItemName;
}
