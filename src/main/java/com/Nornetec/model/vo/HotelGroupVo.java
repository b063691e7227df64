/*
 * Holds one posted notice with its hotel, author, timing and reply counts, and is Parcelable so it
 * can be passed between Android components. writeToParcel and the parcel constructor mirror each
 * other field by field. Any field added to one must be added at the same position in the other, or
 * every later value is read into the wrong field.
 */
package com.Nornetec.model.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class HotelGroupVo implements Parcelable {
    public String noticeId;
    public String hotelName;        // 酒店名称
    public String noticeName;       // 公告名称
    public String hotelNo;          // 酒店编码
    public int noticeType;          // 公告类型：0：普通文章 1：网页推文
    public String noticeContent;    // 公告内容
    public String publisher;        // 发布人
    public String publisherId;      // 发布人Id
    public long publishTime;        // 公告发布时间
    public long modifyTime;         // 公告修改时间
    public String subTitle;         // 公告副标题
    public String validityBeginPeriod;  // 有效期开始时间
    public String validityEndPeriod;    // 有效期结束时间
    public String isVisual;
    public String isPush;
    public String isDelete;
    public String topValue;
    /**
     * Written and read last in the parcel, after the reply counts, not at its declared position.
     */
    public int sex; //0 女；1男；2 未知

    /**
     * The "0" defaults hold only for objects built with the no-argument constructor. The parcel
     * constructor overwrites both with whatever was written, including null.
     */
    public String replyCount = "0";    // 评论数
    public String publicReplyCount = "0";
    /**
     * How far HotelGroupDetailActivity scrolls a reply being answered into view; not sent or
     * parcelled.
     */
    public int cHeaderHeight;

    public HotelGroupVo() {

    }

    /**
     * Field initializers run before this body, so each default is replaced by the parcelled value.
     * The read sequence (strings, one int, two longs, strings, then a trailing int) must match
     * writeToParcel exactly.
     */
    protected HotelGroupVo(Parcel in) {
        noticeId = in.readString();
        hotelName = in.readString();
        noticeName = in.readString();
        hotelNo = in.readString();
        noticeType = in.readInt();
        noticeContent = in.readString();
        publisher = in.readString();
        publisherId = in.readString();
        publishTime = in.readLong();
        modifyTime = in.readLong();
        subTitle = in.readString();
        validityBeginPeriod = in.readString();
        validityEndPeriod = in.readString();
        isVisual = in.readString();
        isPush = in.readString();
        isDelete = in.readString();
        topValue = in.readString();
        replyCount = in.readString();
        publicReplyCount = in.readString();
        sex = in.readInt();
    }

    public static final Creator<HotelGroupVo> CREATOR = new Creator<HotelGroupVo>() {
        @Override
        public HotelGroupVo createFromParcel(Parcel in) {
            return new HotelGroupVo(in);
        }

        @Override
        public HotelGroupVo[] newArray(int size) {
            return new HotelGroupVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * cHeaderHeight is left out, so a copy rebuilt from the parcel has it at 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(noticeId);
        dest.writeString(hotelName);
        dest.writeString(noticeName);
        dest.writeString(hotelNo);
        dest.writeInt(noticeType);
        dest.writeString(noticeContent);
        dest.writeString(publisher);
        dest.writeString(publisherId);
        dest.writeLong(publishTime);
        dest.writeLong(modifyTime);
        dest.writeString(subTitle);
        dest.writeString(validityBeginPeriod);
        dest.writeString(validityEndPeriod);
        dest.writeString(isVisual);
        dest.writeString(isPush);
        dest.writeString(isDelete);
        dest.writeString(topValue);
        dest.writeString(replyCount);
        dest.writeString(publicReplyCount);
        dest.writeInt(sex);
    }
}
