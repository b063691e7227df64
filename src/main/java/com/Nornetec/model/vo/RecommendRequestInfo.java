/*
 * Parcelable set of fields describing a recommended topic together with the search values tied to
 * it: city, hotel, guest count, price option, stay dates, an origin marker and saleType. The
 * parcel constructor reads fifteen strings and then one int, in the same order writeToParcel
 * writes them.
 */
package com.Nornetec.model.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class RecommendRequestInfo implements Parcelable {
    public String topicId;
    public String imgUrl;
    public String imgDestinationUrl;
    public String headline;
    public String introduction;
    public String cityCode;
    public String cityName;
    public String type;

    public String realHotelNo;

    public String from;

    public String personNum;
    public String optionPrice;
    public String checkInTime;
    public String checkOutTime;
    public String hotelName;

    /**
     * Plain int with no initializer, so a new instance has 0.
     */
    public int saleType;

    public RecommendRequestInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * from is written after hotelName, not at its declared position, and saleType goes last as an
     * int. Moving any write needs the matching read moved too.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(topicId);
        dest.writeString(imgUrl);
        dest.writeString(imgDestinationUrl);
        dest.writeString(headline);
        dest.writeString(introduction);
        dest.writeString(cityCode);
        dest.writeString(cityName);
        dest.writeString(type);

        dest.writeString(realHotelNo);

        dest.writeString(personNum);
        dest.writeString(optionPrice);
        dest.writeString(checkInTime);
        dest.writeString(checkOutTime);
        dest.writeString(hotelName);

        dest.writeString(from);
        dest.writeInt(saleType);
    }

    public static final Creator<RecommendRequestInfo> CREATOR = new Creator<RecommendRequestInfo>() {
        @Override
        public RecommendRequestInfo createFromParcel(Parcel in) {
            return new RecommendRequestInfo(in);
        }

        @Override
        public RecommendRequestInfo[] newArray(int size) {
            return new RecommendRequestInfo[size];
        }
    };

    /**
     * Package-private and reached through CREATOR. Strings written as null come back null, and
     * saleType takes whatever int was written.
     */
    RecommendRequestInfo(Parcel in) {
        topicId = in.readString();
        imgUrl = in.readString();
        imgDestinationUrl = in.readString();
        headline = in.readString();
        introduction = in.readString();
        cityCode = in.readString();
        cityName = in.readString();
        type = in.readString();

        realHotelNo = in.readString();

        personNum = in.readString();
        optionPrice = in.readString();
        checkInTime = in.readString();
        checkOutTime = in.readString();
        hotelName = in.readString();

        from = in.readString();

        saleType = in.readInt();
    }
}
