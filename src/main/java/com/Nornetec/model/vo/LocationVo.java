/*
 * Carries a located city, the city code and name used for searches, coordinates and three status
 * flags, and can be parcelled and copied. A new instance starts on a fixed default city until
 * something overwrites name and the search fields. clone builds a separate instance with the same
 * field values, and the parcel constructor mirrors writeToParcel in order.
 */
package com.Nornetec.model.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class LocationVo implements Parcelable {
    public String name = "北京";                    // 定位后的城市名称
    public String searchCityCode = "beijing_city";  // 实际传给服务端的城市编号
    public String searchCityName = "北京";
    public String lat;
    public String lng;
    public String cityCode;
    public String cityName;
    public boolean hasSelectCityFroRoom = false;
    public boolean hasLocationCityFro = false;
    public boolean locationSuccess = false;

    public LocationVo() {

    }

    /**
     * Overrides Object.clone publicly without Cloneable or super.clone, so it never throws. It
     * copies all ten fields by assignment; since they are strings and booleans, the copy can be
     * changed without affecting the source.
     */
    public LocationVo clone() {
        LocationVo locationVo = new LocationVo();
        locationVo.lat = lat;
        locationVo.lng = lng;
        locationVo.name = name;
        locationVo.cityCode = cityCode;
        locationVo.cityName = cityName;
        locationVo.searchCityCode = searchCityCode;
        locationVo.searchCityName = searchCityName;
        locationVo.locationSuccess = locationSuccess;
        locationVo.hasSelectCityFroRoom = hasSelectCityFroRoom;
        locationVo.hasLocationCityFro = hasLocationCityFro;
        return locationVo;
    }

    /**
     * The defaults set by field initializers are overwritten here, so a name parcelled as null
     * stays null. The three flags come back as bytes, and any nonzero byte means true.
     */
    protected LocationVo(Parcel in) {
        lat = in.readString();
        lng = in.readString();
        name = in.readString();
        cityCode = in.readString();
        cityName = in.readString();
        searchCityCode = in.readString();
        searchCityName = in.readString();
        hasSelectCityFroRoom = in.readByte() != 0;
        hasLocationCityFro = in.readByte() != 0;
        locationSuccess = in.readByte() == 0 ? false : true;
    }


    public static final Creator<LocationVo> CREATOR = new Creator<LocationVo>() {
        @Override
        public LocationVo createFromParcel(Parcel in) {
            return new LocationVo(in);
        }

        @Override
        public LocationVo[] newArray(int size) {
            return new LocationVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lat);
        dest.writeString(lng);
        dest.writeString(name);
        dest.writeString(cityCode);
        dest.writeString(cityName);
        dest.writeString(searchCityCode);
        dest.writeString(searchCityName);
        dest.writeByte((byte) (hasSelectCityFroRoom ? 1 : 0));     //if myBoolean == true, byte == 1
        dest.writeByte((byte) (hasLocationCityFro ? 1 : 0));     //if myBoolean == true, byte == 1
        dest.writeByte((byte) (locationSuccess == false ? 0 : 1));             //if myBoolean == true, byte == 1
    }
}
