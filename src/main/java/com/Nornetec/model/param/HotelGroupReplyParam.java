/*
 * Holds a notice id, paging values, hotel fields and a reply target (comment, user, reply type),
 * and passes them between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must list the same eleven fields in the same order. CREATOR hands reading to
 * HotelGroupReplyParamCreator, and clearData resets the reply target while keeping the notice and
 * page.
 */
package com.Nornetec.model.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.Nornetec.netcenter.RequestParam;

/**
 * 门店广场请求参数
 */
public class HotelGroupReplyParam extends RequestParam implements Parcelable {

    public int colorType = -1;
    public String noticeId;
    public int pageNo = 0;
    public int pageSize = 15;
    public String commentId;
    public String replyTo;
    public String replyType;
    public String toUserName;
    public String hotelName;
    public String nearbyHotelNo;
    public String publisherType = "0";

    /**
     * Nulls only the four reply-target fields; noticeId, paging, the hotel fields and colorType
     * keep their values.
     */
    public void clearData() {
        this.commentId = null;
        this.replyTo = null;
        this.replyType = null;
        this.toUserName = null;
    }

    public HotelGroupReplyParam() {
    }

    /**
     * Field initializers run first, so each default, such as pageSize 15, is overwritten by the
     * parcelled value, even when that value is a null string.
     */
    protected HotelGroupReplyParam(Parcel in) {
        noticeId = in.readString();
        colorType = in.readInt();
        pageNo = in.readInt();
        pageSize = in.readInt();
        commentId = in.readString();
        replyTo = in.readString();
        replyType = in.readString();
        toUserName = in.readString();
        hotelName = in.readString();
        nearbyHotelNo = in.readString();
        publisherType = in.readString();
    }

    public static final Creator<HotelGroupReplyParam> CREATOR = new HotelGroupReplyParamCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(noticeId);
        dest.writeInt(colorType);
        dest.writeInt(pageNo);
        dest.writeInt(pageSize);
        dest.writeString(commentId);
        dest.writeString(replyTo);
        dest.writeString(replyType);
        dest.writeString(toUserName);
        dest.writeString(hotelName);
        dest.writeString(nearbyHotelNo);
        dest.writeString(publisherType);
    }
}
