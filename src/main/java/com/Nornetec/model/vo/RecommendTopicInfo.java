/*
 * Holds one recommended topic (id, image and its link target, title, text, city, type and a stay
 * date range) as strings that Android can pass between components through a Parcel. writeToParcel
 * and the Parcel constructor move the ten fields in one fixed order, so CREATOR rebuilds an equal
 * copy.
 */
package com.Nornetec.model.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class RecommendTopicInfo implements Parcelable {
    public String topicId;// 2 专题id,
    public String imgUrl;// 3专题图片地址,
    public String imgDestinationUrl;// 4,图片跳转地址
    public String headline;// 5专题标题,
    public String introduction;// 6专题描述,
    public String cityCode;// 7城市id,
    public String cityName;// 8城市名称,
    /**
     * Is "1" only for objects built with the no-argument constructor; the Parcel constructor
     * overwrites it with whatever was written, including null.
     */
    public String type = "1";
    public String checkInTime;
    public String checkOutTime;

    public RecommendTopicInfo() {
    }

    /**
     * Reads must follow writeToParcel's order; since all ten fields are strings, a swapped pair
     * would go unnoticed and mix up the values.
     */
    RecommendTopicInfo(Parcel in) {
        topicId = in.readString();
        imgUrl = in.readString();
        imgDestinationUrl = in.readString();
        headline = in.readString();
        introduction = in.readString();
        cityCode = in.readString();
        cityName = in.readString();
        type = in.readString();
        checkInTime = in.readString();
        checkOutTime = in.readString();
    }

    public static final Creator<RecommendTopicInfo> CREATOR = new Creator<RecommendTopicInfo>() {
        public RecommendTopicInfo createFromParcel(Parcel in) {
            return new RecommendTopicInfo(in);
        }

        public RecommendTopicInfo[] newArray(int size) {
            return new RecommendTopicInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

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
        dest.writeString(checkInTime);
        dest.writeString(checkOutTime);
    }
}
