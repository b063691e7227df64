/*
 * Parcelable holder of three strings so the values can travel between Android components. The
 * parcel constructor reads them back in exactly the order writeToParcel writes them.
 */
package com.Nornetec.model.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class CashierInfo implements Parcelable {
    public String orderLine;
    public String amount;
    public String payWrapperId;

    /**
     * Package-private, so outside callers get instances through CREATOR. Reordering these reads
     * without reordering the writes would swap the field values.
     */
    CashierInfo(Parcel in) {
        orderLine = in.readString();
        amount = in.readString();
        payWrapperId = in.readString();
    }

    public CashierInfo () {
    }

    public static final Creator<CashierInfo> CREATOR = new Creator<CashierInfo>() {
        @Override
        public CashierInfo createFromParcel(Parcel in) {
            return new CashierInfo(in);
        }

        @Override
        public CashierInfo[] newArray(int size) {
            return new CashierInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderLine);
        dest.writeString(amount);
        dest.writeString(payWrapperId);
    }
}
