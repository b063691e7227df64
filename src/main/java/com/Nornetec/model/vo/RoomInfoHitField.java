/*
 * Turns a hit field name string into one of these constants, with OTHER as the fallback.
 */
package com.Nornetec.model.vo;

import android.text.TextUtils;

public enum RoomInfoHitField {

    HOTELNAME, SPECIALROOMTYPENAME, HOTELTYPE, STREET, POI, TRADING, AREA, FACILITY, ROOMTYPENAME, ROOMVIEW, BEDTYPE, RENTTYPE, OTHER;

    public static RoomInfoHitField toHit(String hitField) {
        RoomInfoHitField hit;
        try {
            hit = TextUtils.isEmpty(hitField) ? OTHER : RoomInfoHitField.valueOf(hitField.toUpperCase());
        } catch (Exception e) {
            hit = OTHER;
        }
        return hit;
    }
}
