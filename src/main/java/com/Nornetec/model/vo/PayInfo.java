/*
 * Collects everything a booking payment needs in one Parcelable object: hotel and room
 * descriptions, stay dates, guest and contact details, prices, discounts and the refund policy.
 * writeToParcel and the parcel constructor must list fields in the same order and with the same
 * read/write kind. That order is not the declaration order, since bedType travels right after
 * layout. Nested values use their own parcel support: yhInfoList goes through YhPriceInfo.CREATOR
 * and refundRule through writeParcelable.
 */
package com.Nornetec.model.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PayInfo implements Parcelable {
    public String hotelName;
    public String roomTypeName;
    public String specialRoomTypeName;
    public String layout;
    public String fitPerson;
    public String address;
    public String bookNotice;
    public String roomTypeNo;
    public String checkInTime;
    public String checkOutTime;
    /**
     * Defaults to one room for instances built with the no-argument constructor; unparcelling
     * replaces it with the stored value.
     */
    public String roomNum = "1";
    public String guestNames;
    public String contactName;
    public String contactPhone;
    public String days;
    public String orderNo;
    public String dailyPrice;
    public String totalPayPrice;
    public String pricePlanCode;
    public String yhhTotalPrice;
    /**
     * Parcelled as a single byte, 1 for true and 0 for false.
     */
    public boolean priceChanged = false;        // 订单价格是否变化
    public String maxRoomNum;                   // 最大可选房间数量

    public int saleType = 0;                    // 是否为活动酒店
    /**
     * Starts as the string "0" rather than null, so a fresh instance holds a zero amount until
     * set.
     */
    public String yhTotalPrice = "0";           // 优惠总金额
    public String oldPrice;                     // 优惠前房间单价
    public ArrayList<YhPriceInfo> yhInfoList;   // 优惠列表

    public String refundRuleId;
    public String refundRuleString;
    public RefundRule refundRule;              // 退款政策

    public String[] bedType;

    public PayInfo() {

    }

    /**
     * Field initializers run first, so the defaults of roomNum and yhTotalPrice are replaced by
     * parcelled values. Strings written as null come back null, and a null bedType array comes
     * back as null.
     */
    protected PayInfo(Parcel in) {
        hotelName = in.readString();
        roomTypeName = in.readString();
        specialRoomTypeName = in.readString();
        layout = in.readString();
        bedType = in.createStringArray();
        fitPerson = in.readString();
        address = in.readString();
        bookNotice = in.readString();
        roomTypeNo = in.readString();
        checkInTime = in.readString();
        checkOutTime = in.readString();
        roomNum = in.readString();
        guestNames = in.readString();
        contactName = in.readString();
        contactPhone = in.readString();
        days = in.readString();
        orderNo = in.readString();
        dailyPrice = in.readString();
        totalPayPrice = in.readString();
        pricePlanCode = in.readString();
        yhhTotalPrice = in.readString();
        priceChanged = in.readByte() != 0;
        maxRoomNum = in.readString();
        saleType = in.readInt();
        yhTotalPrice = in.readString();
        oldPrice = in.readString();
        // A null list written by writeTypedList is recreated as null, not as an empty list.
        yhInfoList = in.createTypedArrayList(YhPriceInfo.CREATOR);
        refundRuleId = in.readString();
        refundRuleString = in.readString();
        // readParcelable needs RefundRule's class loader to rebuild the object whose class name
        // writeParcelable stored. A null refundRule is written and read back as null.
        refundRule = in.readParcelable(RefundRule.class.getClassLoader());
    }

    public static final Creator<PayInfo> CREATOR = new Creator<PayInfo>() {
        @Override
        public PayInfo createFromParcel(Parcel in) {
            return new PayInfo(in);
        }

        @Override
        public PayInfo[] newArray(int size) {
            return new PayInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hotelName);
        dest.writeString(roomTypeName);
        dest.writeString(specialRoomTypeName);
        dest.writeString(layout);
        dest.writeStringArray(bedType);
        dest.writeString(fitPerson);
        dest.writeString(address);
        dest.writeString(bookNotice);
        dest.writeString(roomTypeNo);
        dest.writeString(checkInTime);
        dest.writeString(checkOutTime);
        dest.writeString(roomNum);
        dest.writeString(guestNames);
        dest.writeString(contactName);
        dest.writeString(contactPhone);
        dest.writeString(days);
        dest.writeString(orderNo);
        dest.writeString(dailyPrice);
        dest.writeString(totalPayPrice);
        dest.writeString(pricePlanCode);
        dest.writeString(yhhTotalPrice);
        dest.writeByte((byte) (priceChanged ? 1 : 0));
        dest.writeString(maxRoomNum);
        dest.writeInt(saleType);
        dest.writeString(yhTotalPrice);
        dest.writeString(oldPrice);
        dest.writeTypedList(yhInfoList);
        dest.writeString(refundRuleId);
        dest.writeString(refundRuleString);
        dest.writeParcelable(refundRule, 0);
    }
}
