/*
 * Price-detail response for one room type and stay that can also pass between Android components
 * as a Parcelable. The public fields hold the average, daily and total prices of three agents as
 * strings, plus stay and refund data. writeToParcel and the Parcel constructor must walk the
 * fields in the same order, and Android uses CREATOR to rebuild an instance from a parcel.
 */
package com.Nornetec.model.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.Nornetec.model.vo.RefundRule;
import com.Nornetec.netcenter.RequestResult;

public class DetailPriceResult extends RequestResult implements Parcelable {
    public String roomTypeNo;        //房型代码
    public String realHotelNo;        //酒店代码
    public String checkInTime;        //入住时间
    public String checkOutTime;        //离店时间
    public String pricePlanCode;    //价格计划码
    public String jqAvgPrice;        //矩全代理价每天均价
    public String jhAvgPrice;        //矩惠代理价每天均价
    public String ljAvgPrice;        //榴金代理价每天均价
    public String jqDailyPrice;        //矩全代理价每天价格
    public String jhDailyPrice;        //矩惠代理价每天价格
    public String ljDailyPrice;        //榴金代理价每天价格
    public String roomNum;            //房间数
    public String ljTotalPrice;        //榴金代理总价
    public String jqTotalPrice;        //矩全代理总价
    public String jhTotalPrice;        //矩惠代理总价
    public String days;                //入住天数
    public String partPriceZero;    //部分房源的价格为0
    public String refundable;
    public String refundRuleId;
    public String refundRuleString;
    public RefundRule refundRule;

    /**
     * No-arg constructor, kept beside the Parcel one so an empty instance can still be created and
     * filled field by field.
     */
    public DetailPriceResult() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so roomNum comes after days
     * here and not where it is declared; any reordering must be mirrored in both methods, or
     * values land in the wrong fields.
     */
    protected DetailPriceResult(Parcel in) {
        roomTypeNo = in.readString();
        realHotelNo = in.readString();
        checkInTime = in.readString();
        checkOutTime = in.readString();
        pricePlanCode = in.readString();
        jqAvgPrice = in.readString();
        jhAvgPrice = in.readString();
        ljAvgPrice = in.readString();
        jqDailyPrice = in.readString();
        jhDailyPrice = in.readString();
        ljDailyPrice = in.readString();
        ljTotalPrice = in.readString();
        jqTotalPrice = in.readString();
        jhTotalPrice = in.readString();
        days = in.readString();
        roomNum = in.readString();
        partPriceZero = in.readString();
        refundable = in.readString();
        refundRuleId = in.readString();
        refundRuleString = in.readString();
        // Read with readValue to pair with writeValue, so it may come back null; the RefundRule
        // class loader lets the value be rebuilt.
        refundRule = (RefundRule) in.readValue(RefundRule.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only the fields declared in this class; nothing inherited from RequestResult goes
     * into the parcel, and flags is not used.
     */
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
        dest.writeString(jqDailyPrice);
        dest.writeString(jhDailyPrice);
        dest.writeString(ljDailyPrice);
        dest.writeString(ljTotalPrice);
        dest.writeString(jqTotalPrice);
        dest.writeString(jhTotalPrice);
        dest.writeString(days);
        dest.writeString(roomNum);
        dest.writeString(partPriceZero);
        dest.writeString(refundable);
        dest.writeString(refundRuleId);
        dest.writeString(refundRuleString);
        dest.writeValue(refundRule);
    }

    public static final Parcelable.Creator<DetailPriceResult> CREATOR = new Parcelable.Creator<DetailPriceResult>() {
        @Override
        public DetailPriceResult createFromParcel(Parcel in) {
            return new DetailPriceResult(in);
        }

        @Override
        public DetailPriceResult[] newArray(int size) {
            return new DetailPriceResult[size];
        }
    };
}
