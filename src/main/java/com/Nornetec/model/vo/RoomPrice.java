/*
 * Carries a priced room offer: stay dates, room count and nights, several average and total
 * prices, night discounts and refund details. It extends RequestResult and implements Parcelable
 * so it can pass between Android components. writeToParcel and the Parcel constructor handle
 * twenty fields in one order, nesting the YhPriceInfo list through that class's CREATOR and the
 * RefundRule through writeParcelable.
 */
package com.Nornetec.model.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.Nornetec.netcenter.RequestResult;

import java.util.ArrayList;

public class RoomPrice extends RequestResult implements Parcelable{
    public String roomTypeNo;// 0房型编号,
    public String realHotelNo;// 1真实的酒店编号,
    public String checkInTime;// 2日期,
    public String checkOutTime;// 3日期,
    public String pricePlanCode;// 4价格计划编码
    public String jqAvgPrice;// 5卖价
    public String jhAvgPrice;// 6成本价
    public String ljAvgPrice;// 7OTA卖价
    public String jqTotalPrice;// 8总卖价
    public String roomNum;// 9房间数量,
    public String days;// 10预定天数,
    public String partPriceZero = "0";// 11是否有零元日期 : 1 有 0 无
    public ArrayList<YhPriceInfo> yhInfoList;// 12夜单优惠明细集合
    public String yhhDailyPrice;// 13夜单优惠均价
    public String yhhAvgPrice;// 14夜单原均价
    public String yhhTotalPrice;// 15夜单总优惠价
    public String refundable;// 16 是否可退款 : Y N
    public String refundRuleId;// 退款规则id
    public String refundRuleString;// 返回的退款字符串
    public RefundRule refundRule;// 退款规则

    public RoomPrice() {
    }

    /**
     * Every read mirrors writeToParcel in position and kind; reading a string where the typed list
     * was written would misalign every later field.
     */
    protected RoomPrice(Parcel in) {
        roomTypeNo = in.readString();
        realHotelNo = in.readString();
        checkInTime = in.readString();
        checkOutTime = in.readString();
        pricePlanCode = in.readString();
        jqAvgPrice = in.readString();
        jhAvgPrice = in.readString();
        ljAvgPrice = in.readString();
        jqTotalPrice = in.readString();
        roomNum = in.readString();
        days = in.readString();
        partPriceZero = in.readString();
        // A null list written by writeTypedList comes back as null here, and each element is
        // rebuilt by YhPriceInfo.CREATOR.
        yhInfoList = in.createTypedArrayList(YhPriceInfo.CREATOR);
        yhhDailyPrice = in.readString();
        yhhAvgPrice = in.readString();
        yhhTotalPrice = in.readString();
        refundable = in.readString();
        refundRuleId = in.readString();
        refundRuleString = in.readString();
        // writeParcelable stores the class name first, and this loader is used to find RefundRule
        // again; a null rule reads back as null.
        refundRule = in.readParcelable(RefundRule.class.getClassLoader());
    }

    public static final Creator<RoomPrice> CREATOR = new Creator<RoomPrice>() {
        @Override
        public RoomPrice createFromParcel(Parcel in) {
            return new RoomPrice(in);
        }

        @Override
        public RoomPrice[] newArray(int size) {
            return new RoomPrice[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(roomTypeNo);
        dest.writeString(realHotelNo);
        dest.writeString(checkInTime);
        dest.writeString(checkOutTime);
        dest.writeString(pricePlanCode);
        dest.writeString(jqAvgPrice);
        dest.writeString(jhAvgPrice);
        dest.writeString(ljAvgPrice);
        dest.writeString(jqTotalPrice);
        dest.writeString(roomNum);
        dest.writeString(days);
        dest.writeString(partPriceZero);
        dest.writeTypedList(yhInfoList);
        dest.writeString(yhhDailyPrice);
        dest.writeString(yhhAvgPrice);
        dest.writeString(yhhTotalPrice);
        dest.writeString(refundable);
        dest.writeString(refundRuleId);
        dest.writeString(refundRuleString);
        dest.writeParcelable(refundRule, flags);
    }
}
