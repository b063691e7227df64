/*
 * Pairs a hit field name with the details of the matched item.
 */
package com.Nornetec.model.vo;

public class RoomInfoHit {
    public String hitField;
    public RoomInfoHitItem hitItem;
}
