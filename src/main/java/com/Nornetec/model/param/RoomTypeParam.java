/*
 * Holds the state of a room-type listing request: city, stay dates, area and trading codes, price
 * and facility filters, sort order, distance, location, paging, search keyword, and guarantee or
 * certification flags. It can be copied with clone and passed between Android components as a
 * Parcelable, which writes 27 strings and then saleType. CREATOR hands reading to
 * RoomTypeParamCreator, whose calls land in the protected Parcel constructor.
 */
package com.Nornetec.model.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.Nornetec.netcenter.RequestParam;

/**
 * 房型集合
 */
public class RoomTypeParam extends RequestParam implements Parcelable, Cloneable {

    /** saleType销售方式(钟点房Time，立即订HD，全日房) */
    public int saleType = 0;

    public String cityCode;
    public String cityName;
    public String checkInTime;
    public String checkOutTime;
    public String areaCode;
    public String tradingCode;
    public String optionPrice;
    public String facilities;
    public String fitPersons;
    public String roomNum;
    /** 附近排序参数 */
    public String order;
    public String orderType;
    /** 距离区间 */
    public String requestDistance;
    /** 当前位置 维度 */
    public String lat;
    /** 当前位置 经度 */
    public String lng;
    /** 每页多少条记录 */
    public String pageSize = "10";
    /** 第几页 */
    public String pageNum = "0";
    /** 定位城市code */
    public String locationCityCode;
    /** 定位城市名称 */
    public String locationCityName;
    /** 定位小区等详细位置 */
    public String locationName;
    /** 需要的图片规格 */
    public String imgSize;
    /** 与定位城市的关系 */
    public String sameCity = "false";
    /** 搜索的关键字，可能是区/商圈/行政区等 */
    public String searchQuery;
    /** 搜索类型 */
    public String searchType = "0";
    /** 是否需要高亮标记 全面传递 */
    public String highlight = "1";
    /** 特权, 去哪儿担保，担保 */
    public String customerProtection;
    /** 认证,1-身份证，2-护照 */
    public String certification;

    /**
     * Keeps the field defaults, for example pageSize "10", pageNum "0", sameCity "false",
     * searchType "0" and highlight "1".
     */
    public RoomTypeParam() {

    }

    /**
     * Shallow copy: every field declared here is a String or an int, so reassigning a field on the
     * copy does not change the original.
     */
    @Override
    public RoomTypeParam clone() {
        RoomTypeParam roomTypeParam = null;
        try {
            roomTypeParam = (RoomTypeParam) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            // The fallback yields a default-valued object rather than null, so callers need no
            // null check, but the original's values are lost in that case.
            roomTypeParam = new RoomTypeParam();
        }
        return roomTypeParam;
    }

    /**
     * Reads in exactly writeToParcel's order: 27 strings from cityCode through certification, then
     * saleType as an int. Inserting a field into only one of the two lists shifts every later
     * value.
     */
    protected RoomTypeParam(Parcel in) {
        cityCode = in.readString();
        cityName = in.readString();
        checkInTime = in.readString();
        checkOutTime = in.readString();
        areaCode = in.readString();
        tradingCode = in.readString();
        optionPrice = in.readString();
        facilities = in.readString();
        fitPersons = in.readString();
        roomNum = in.readString();
        order = in.readString();
        orderType = in.readString();
        requestDistance = in.readString();
        lat = in.readString();
        lng = in.readString();
        // pageSize and pageNum are strings here, so a parcelled null stays null instead of taking
        // the defaults.
        pageSize = in.readString();
        pageNum = in.readString();
        locationCityCode = in.readString();
        locationCityName = in.readString();
        locationName = in.readString();
        imgSize = in.readString();
        sameCity = in.readString();
        searchQuery = in.readString();
        searchType = in.readString();
        highlight = in.readString();
        customerProtection = in.readString();
        certification = in.readString();
        saleType = in.readInt();
    }

    public static final Creator<RoomTypeParam> CREATOR = new RoomTypeParamCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cityCode);
        dest.writeString(cityName);
        dest.writeString(checkInTime);
        dest.writeString(checkOutTime);
        dest.writeString(areaCode);
        dest.writeString(tradingCode);
        dest.writeString(optionPrice);
        dest.writeString(facilities);
        dest.writeString(fitPersons);
        dest.writeString(roomNum);
        dest.writeString(order);
        dest.writeString(orderType);
        dest.writeString(requestDistance);
        dest.writeString(lat);
        dest.writeString(lng);
        dest.writeString(pageSize);
        dest.writeString(pageNum);
        dest.writeString(locationCityCode);
        dest.writeString(locationCityName);
        dest.writeString(locationName);
        dest.writeString(imgSize);
        dest.writeString(sameCity);
        dest.writeString(searchQuery);
        dest.writeString(searchType);
        dest.writeString(highlight);
        dest.writeString(customerProtection);
        dest.writeString(certification);
        dest.writeInt(saleType);

    }
}
