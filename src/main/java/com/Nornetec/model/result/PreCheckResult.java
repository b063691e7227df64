/*
 * Pre-check result that extends RoomPrice and adds the booking check flag, a message, and any
 * changed daily price, total and price plan code. It parcels the RoomPrice part first through
 * super, then its own six strings.
 */
package com.Nornetec.model.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.Nornetec.model.vo.RoomPrice;

/**
 * 预校验数据 继承房价数据
 */
public class PreCheckResult extends RoomPrice implements Parcelable {

    //预校验标志
    public String flag;//00 可定
    public String message;//提示语
    public String totalPriceChanged;//总价是否有变化 propunchange
    public String newDailyPrice;//新的计划价格
    public String newTotalPrice;//新的总价
    public String newPricePlanCode;//新的计划代码

    public PreCheckResult() {

    }

    /**
     * super(in) must use up RoomPrice's fields before these reads. The order flag,
     * totalPriceChanged, message, then the three new-price fields matches writeToParcel, not the
     * declaration order.
     */
    protected PreCheckResult(Parcel in) {
        super(in);
        flag = in.readString();
        totalPriceChanged = in.readString();
        message = in.readString();
        newDailyPrice = in.readString();
        newTotalPrice = in.readString();
        newPricePlanCode = in.readString();
    }

    /**
     * Android reads this CREATOR by name, so it must return PreCheckResult instances.
     */
    public static final Parcelable.Creator<PreCheckResult> CREATOR = new Parcelable.Creator<PreCheckResult>() {
        @Override
        public PreCheckResult createFromParcel(Parcel in) {
            return new PreCheckResult(in);
        }

        @Override
        public PreCheckResult[] newArray(int size) {
            return new PreCheckResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(flag);
        dest.writeString(totalPriceChanged);
        dest.writeString(message);
        dest.writeString(newDailyPrice);
        dest.writeString(newTotalPrice);
        dest.writeString(newPricePlanCode);
    }

}
