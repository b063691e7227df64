/*
 * Parcelable holder of a topic's city, text, image and link strings. The write order differs from
 * the declaration order, with imgUrl sent last after topicId and url. The parcel constructor reads
 * in that same sequence, and keeping the two sequences identical is what keeps each value in its
 * own field.
 */
package com.Nornetec.model.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class PushTopicInfo implements Parcelable {

    public String cityCode;
    public String cityName;
    public String headline;
    public String introduction;
    public String imgUrl;
    public String topicId;
    public String url;

    public PushTopicInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cityCode);
        dest.writeString(cityName);
        dest.writeString(headline);
        dest.writeString(introduction);
        dest.writeString(topicId);
        dest.writeString(url);
        dest.writeString(imgUrl);
    }

    /**
     * Reads seven strings; a field read out of step would silently take a neighbour's value.
     */
    protected PushTopicInfo(Parcel in) {
        cityCode = in.readString();
        cityName = in.readString();
        headline = in.readString();
        introduction = in.readString();
        topicId = in.readString();
        url = in.readString();
        imgUrl = in.readString();
    }

    public static final Creator<PushTopicInfo> CREATOR = new Creator<PushTopicInfo>() {
        @Override
        public PushTopicInfo createFromParcel(Parcel in) {
            return new PushTopicInfo(in);
        }

        @Override
        public PushTopicInfo[] newArray(int size) {
            return new PushTopicInfo[size];
        }
    };
}
