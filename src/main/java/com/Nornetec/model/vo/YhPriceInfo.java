/*
 * Describes one night discount entry: its activity type, daily and total discounted price,
 * discount and title. RoomPrice carries a list of these, parcelled element by element through this
 * CREATOR.
 */
package com.Nornetec.model.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class YhPriceInfo implements Parcelable {
    public int yhType = 0;// 活动类型,0新人优惠,
    public String yhDailyPrice;// 夜单日均价,
    public String yhTotalPrice;// 夜单总优惠价,
    public String discount;// 折扣,
    public String title;// 优惠信息标题

    public YhPriceInfo() {
    }

    protected YhPriceInfo(Parcel in) {
        // yhType is the only int, so it uses readInt to match the writeInt at the head of
        // writeToParcel; reading it as a string would shift every later field.
        yhType = in.readInt();
        yhDailyPrice = in.readString();
        yhTotalPrice = in.readString();
        discount = in.readString();
        title = in.readString();
    }

    public static final Creator<YhPriceInfo> CREATOR = new Creator<YhPriceInfo>() {
        @Override
        public YhPriceInfo createFromParcel(Parcel in) {
            return new YhPriceInfo(in);
        }

        @Override
        public YhPriceInfo[] newArray(int size) {
            return new YhPriceInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(yhType);
        dest.writeString(yhDailyPrice);
        dest.writeString(yhTotalPrice);
        dest.writeString(discount);
        dest.writeString(title);
    }
}
