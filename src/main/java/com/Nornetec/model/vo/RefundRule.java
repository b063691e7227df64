/*
 * Describes one refund rule for a room type and price plan: how the deduction is chosen, its rate,
 * and how many days or hours ahead it applies. Its seven string fields go through a Parcel in one
 * fixed order, so a RoomPrice can carry the rule inside its own Parcel.
 */
package com.Nornetec.model.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 退款规则
 */
public class RefundRule implements Parcelable {
    public String id;
    public String roomTypeNo;// 1 房型no,
    public String pricePlanCode;// 2 价格计划code,
    public String deductType;// 3 扣款类型 : 1 按规则 2 按金额,
    public String deductRate;// 4 扣款比例,
    public String beforeDay;// 5 提前X天,
    public String beforeHour;// 6 提前X时,

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(roomTypeNo);
        dest.writeString(pricePlanCode);
        dest.writeString(deductType);
        dest.writeString(deductRate);
        dest.writeString(beforeDay);
        dest.writeString(beforeHour);
    }

    public RefundRule() {}

    /**
     * Reads the seven strings in exactly the order writeToParcel writes them; any added field must
     * go at the same position in both methods.
     */
    protected RefundRule(Parcel in) {
        id = in.readString();
        roomTypeNo = in.readString();
        pricePlanCode = in.readString();
        deductType = in.readString();
        deductRate = in.readString();
        beforeDay = in.readString();
        beforeHour = in.readString();
    }

    public static final Creator<RefundRule> CREATOR = new Creator<RefundRule>() {
        @Override
        public RefundRule createFromParcel(Parcel in) {
            return new RefundRule(in);
        }

        @Override
        public RefundRule[] newArray(int size) {
            return new RefundRule[size];
        }
    };
}
