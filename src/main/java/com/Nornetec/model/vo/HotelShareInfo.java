/*
 * Parcelable bundle of text, an image reference, a share type and a list of short links, passed
 * between components for sharing. The list is parcelled through the ShortUrl CREATOR, so its
 * elements must themselves be Parcelable.
 */
package com.Nornetec.model.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.Nornetec.model.result.DetailResult;

import java.util.ArrayList;

public class HotelShareInfo implements Parcelable {
    public String shareTitle;
    public String shareContent;
    public String shareImage;
    public int shareType = 1;           // 分享类型   "1" 分享房间，"2"分享酒店

    public ArrayList<DetailResult.ShortUrl> shareUrl;

    public HotelShareInfo () {

    }

    /**
     * Reads must follow writeToParcel: three strings, the typed list, then shareType. A null list
     * written by writeTypedList comes back as null, not as an empty list.
     */
    protected HotelShareInfo(Parcel in) {
        shareTitle = in.readString();
        shareContent = in.readString();
        shareImage = in.readString();
        shareUrl = in.createTypedArrayList(DetailResult.ShortUrl.CREATOR);
        shareType = in.readInt();
    }

    public static final Creator<HotelShareInfo> CREATOR = new Creator<HotelShareInfo>() {
        @Override
        public HotelShareInfo createFromParcel(Parcel in) {
            return new HotelShareInfo(in);
        }

        @Override
        public HotelShareInfo[] newArray(int size) {
            return new HotelShareInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shareTitle);
        dest.writeString(shareContent);
        dest.writeString(shareImage);
        dest.writeTypedList(shareUrl);
        dest.writeInt(shareType);
    }
}
