/*
 * Holds city, hotel, room type, stay dates, coordinates, hotel name and sale type, and passes them
 * between Android components as a Parcelable. The eight strings go first and saleType goes last,
 * in the same order in writeToParcel and the Parcel constructor. CREATOR delegates to
 * RoomInfoParamCreator.
 */
package com.Nornetec.model.param;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 房型详情
 */
public class RoomInfoParam implements Parcelable {

    /** saleType销售方式(钟点房Time，立即订HD，全日房) */
    public int saleType = 0;
    public String mCityCode;
    public String mHotelNo;
    public String mRoomTypeNo;
    public String mCheckIntime;
    public String mCheckOuttime;
    public String lat;
    public String lng;
    public String hotelName;

    public RoomInfoParam() {

    }

    /**
     * A new field must be read here at the same position it is written, or every later value
     * shifts.
     */
    protected RoomInfoParam(Parcel in) {

        mCityCode = in.readString();
        mHotelNo = in.readString();
        mRoomTypeNo = in.readString();
        mCheckIntime = in.readString();
        mCheckOuttime = in.readString();
        lat = in.readString();
        lng = in.readString();
        hotelName = in.readString();
        saleType = in.readInt();
    }

    public static final Creator<RoomInfoParam> CREATOR = new RoomInfoParamCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCityCode);
        dest.writeString(mHotelNo);
        dest.writeString(mRoomTypeNo);
        dest.writeString(mCheckIntime);
        dest.writeString(mCheckOuttime);
        dest.writeString(lat);
        dest.writeString(lng);
        dest.writeString(hotelName);
        dest.writeInt(saleType);

    }
}
