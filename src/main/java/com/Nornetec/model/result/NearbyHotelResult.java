/*
 * Nearby-hotel response whose list holds NearbyHotelListResult entries, each a Parcelable so one
 * hotel can be handed between Android components. Only the nested entries are Parcelable; the
 * outer result is not. Each entry's Parcel constructor and writeToParcel must read and write its
 * twelve string fields in the same order.
 */
package com.Nornetec.model.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.Nornetec.netcenter.RequestResult;

import java.util.ArrayList;

public class NearbyHotelResult extends RequestResult {
    public ArrayList<NearbyHotelListResult> nearbyHotelList;

    /**
     * Static nested class, so it can be created and parceled without an outer NearbyHotelResult
     * instance.
     */
    public static class NearbyHotelListResult implements Parcelable {
        public String checkInTime;        //入住日期
        public String checkOutTime;        //离店日期
        public String lowestPrice;        //当前酒店房型中价格最低的（到付的价格数字前面无"¥"符号）
        public String hightLight;        //高亮搜索词
        public String hotelNo;            //酒店编号
        public String hotelName;        //酒店名称
        public String roomTypeName;        //房型名称
        public String roomTypeNo;        //房型码
        public String realHotelNo;        //真实编号
        public String baiduPoint;
        public String gaodePoint;
        public String saleType;            //底价/到付

        public NearbyHotelListResult() {

        }

        /**
         * The order here is hotelNo, hotelName, roomTypeNo, roomTypeName, realHotelNo, the two map
         * points, the dates, lowestPrice, hightLight and saleType. This differs from the
         * declaration order but matches writeToParcel, and changing one side alone shifts every
         * later value.
         */
        protected NearbyHotelListResult(Parcel in) {
            hotelNo = in.readString();
            hotelName = in.readString();
            roomTypeNo = in.readString();
            roomTypeName = in.readString();
            realHotelNo = in.readString();
            baiduPoint = in.readString();
            gaodePoint = in.readString();
            checkInTime = in.readString();
            checkOutTime = in.readString();
            lowestPrice = in.readString();
            hightLight = in.readString();
            saleType = in.readString();
        }

        /**
         * Android looks up this static CREATOR by name to rebuild entries, including arrays of
         * them through newArray.
         */
        public static final Parcelable.Creator<NearbyHotelListResult> CREATOR = new Creator<NearbyHotelListResult>() {
            @Override
            public NearbyHotelListResult createFromParcel(Parcel source) {
                return new NearbyHotelListResult(source);
            }

            @Override
            public NearbyHotelListResult[] newArray(int size) {
                return new NearbyHotelListResult[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Must stay in the same sequence as the Parcel constructor above; flags is not used.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(hotelNo);
            dest.writeString(hotelName);
            dest.writeString(roomTypeNo);
            dest.writeString(roomTypeName);
            dest.writeString(realHotelNo);
            dest.writeString(baiduPoint);
            dest.writeString(gaodePoint);
            dest.writeString(checkInTime);
            dest.writeString(checkOutTime);
            dest.writeString(lowestPrice);
            dest.writeString(hightLight);
            dest.writeString(saleType);
        }
    }

}
