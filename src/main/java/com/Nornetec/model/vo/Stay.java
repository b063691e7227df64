/*
 * Describes one stay or booking: order and stay ids, hotel and room details, door and lock info,
 * check-in status, times, contact and map coordinates. All twenty-one fields are strings.
 * writeToParcel and the Parcel constructor move them in the same order, so CREATOR can rebuild a
 * Stay on the receiving side.
 */
package com.Nornetec.model.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class Stay implements Parcelable {

    public String orderNo;
    public String hotelNo;
    public String hotelName;
    public String roomTypeNo;
    public String roomTypeName;
    public String roomNo;
    public String doorNo;
    public String hasLock;// 7 是否有门锁
    public String checkInStatus;// 8 入住状态 : 1.预定 2.待入住 3.已入住 4.已退房 5.已取消 6.已失效，
    public String checkInStatusName;
    public String chkinTime;
    public String chkoutTime;
    public String contactTelno;
    public String customerName;
    public String guestOpen;
    public String stayId;
    public String hotelAddress;
    public String hotelTel;
    public String headImg;
    public String baiduPoint;
    public String googlePoint;

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor; every field is a plain string.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderNo);
        dest.writeString(hotelNo);
        dest.writeString(hotelName);
        dest.writeString(roomTypeNo);
        dest.writeString(roomTypeName);
        dest.writeString(roomNo);
        dest.writeString(doorNo);
        dest.writeString(hasLock);
        dest.writeString(checkInStatus);
        dest.writeString(checkInStatusName);
        dest.writeString(chkinTime);
        dest.writeString(chkoutTime);
        dest.writeString(contactTelno);
        dest.writeString(customerName);
        dest.writeString(guestOpen);
        dest.writeString(stayId);
        dest.writeString(hotelAddress);
        dest.writeString(hotelTel);
        dest.writeString(headImg);
        dest.writeString(baiduPoint);
        dest.writeString(googlePoint);
    }

    /**
     * Lets code create an empty Stay and fill in the public fields directly, alongside the Parcel
     * constructor.
     */
    public Stay() {}

    /**
     * Reads in writeToParcel's order; because all fields are strings, a mismatch fails silently,
     * for example swapping roomNo and doorNo would exchange their values without any error.
     */
    protected Stay(Parcel in) {
        orderNo = in.readString();
        hotelNo = in.readString();
        hotelName = in.readString();
        roomTypeNo = in.readString();
        roomTypeName = in.readString();
        roomNo = in.readString();
        doorNo = in.readString();
        hasLock = in.readString();
        checkInStatus = in.readString();
        checkInStatusName = in.readString();
        chkinTime = in.readString();
        chkoutTime = in.readString();
        contactTelno = in.readString();
        customerName = in.readString();
        guestOpen = in.readString();
        stayId = in.readString();
        hotelAddress = in.readString();
        hotelTel = in.readString();
        headImg = in.readString();
        baiduPoint = in.readString();
        googlePoint = in.readString();
    }

    /**
     * Android looks up this public static field named CREATOR to unparcel Stay objects, and uses
     * newArray for typed arrays of them.
     */
    public static final Creator<Stay> CREATOR = new Creator<Stay>() {
        @Override
        public Stay createFromParcel(Parcel in) {
            return new Stay(in);
        }

        @Override
        public Stay[] newArray(int size) {
            return new Stay[size];
        }
    };
}
