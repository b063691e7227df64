/*
 * Holds the room detail response, made up of room info, images, four facility lists and the
 * booking notice, together with the Parcelable item types those lists use. DetailEquipBath defines
 * the name and valid pair and its parcel format. DetailEquipNet and DetailEquipOther inherit both
 * unchanged and only add their own CREATOR, while ShortUrl has no fields at all.
 */
package com.Nornetec.model.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.Nornetec.model.vo.HeadImg;
import com.Nornetec.model.vo.RoomInfo;
import com.Nornetec.netcenter.RequestResult;

import java.util.ArrayList;

/**
 * 房间详情 (DETAIL_INFO), with the parts other screens hand on: share short URLs and the facility
 * lists shown by EquipmentActivity.
 */
public class DetailResult extends RequestResult {

    /**
     * No field is initialised here, so each list stays null until something assigns it.
     */
    public RoomInfo roomInfo;
    /** 房间图片，tagName为图片名称 */
    public ArrayList<HeadImg> imgList;
    public ArrayList<DetailEquipBath> bathEquip;
    public ArrayList<DetailEquipNet> netEquip;
    public ArrayList<DetailEquipOther> roomServiceEquip;
    public ArrayList<DetailEquipOther> hotelEquip;
    /** 预订须知 */
    public String bookNotice;

    /**
     * 分享短链接, carried in HotelShareInfo and RoomTypeListResult.
     */
    public static class ShortUrl implements Parcelable {

        public ShortUrl() {
        }

        /**
         * ShortUrl has no fields, so this constructor reads nothing and writeToParcel writes
         * nothing; any field added later must be read here in the order writeToParcel writes it.
         */
        protected ShortUrl(Parcel in) {
        }

        public static final Parcelable.Creator<ShortUrl> CREATOR = new Creator<ShortUrl>() {
            @Override
            public ShortUrl createFromParcel(Parcel source) {
                return new ShortUrl(source);
            }

            @Override
            public ShortUrl[] newArray(int size) {
                return new ShortUrl[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }
    }

    /**
     * 浴室设施; valid "0" shows the facility as missing.
     */
    public static class DetailEquipBath implements Parcelable {
        public String name;
        public String valid;

        public DetailEquipBath() {
        }

        /**
         * Reads name then valid, the exact order writeToParcel writes them; reordering either side
         * would swap the two strings after a round trip.
         */
        protected DetailEquipBath(Parcel in) {
            name = in.readString();
            valid = in.readString();
        }

        public static final Parcelable.Creator<DetailEquipBath> CREATOR = new Creator<DetailEquipBath>() {
            @Override
            public DetailEquipBath createFromParcel(Parcel source) {
                return new DetailEquipBath(source);
            }

            @Override
            public DetailEquipBath[] newArray(int size) {
                return new DetailEquipBath[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(valid);
        }
    }

    /**
     * 网络设施; valid "0" shows the facility as missing.
     */
    public static class DetailEquipNet extends DetailEquipBath {

        public DetailEquipNet() {
        }

        /**
         * Reuses the parent's read of name and valid, and the inherited writeToParcel writes the
         * same pair, so the parcel format is identical to DetailEquipBath.
         */
        protected DetailEquipNet(Parcel in) {
            super(in);
        }

        /**
         * A separate CREATOR lets unparcelling through this class build a DetailEquipNet rather
         * than the parent type.
         */
        public static final Parcelable.Creator<DetailEquipNet> CREATOR = new Creator<DetailEquipNet>() {
            @Override
            public DetailEquipNet createFromParcel(Parcel source) {
                return new DetailEquipNet(source);
            }

            @Override
            public DetailEquipNet[] newArray(int size) {
                return new DetailEquipNet[size];
            }
        };
    }

    /**
     * 客房服务 and 酒店服务; valid "0" shows the service as missing.
     */
    public static class DetailEquipOther extends DetailEquipBath {

        public DetailEquipOther() {
        }

        protected DetailEquipOther(Parcel in) {
            super(in);
        }

        /**
         * Same scheme as DetailEquipNet, with its own CREATOR and the parent's two-string format;
         * both roomServiceEquip and hotelEquip use it.
         */
        public static final Parcelable.Creator<DetailEquipOther> CREATOR = new Creator<DetailEquipOther>() {
            @Override
            public DetailEquipOther createFromParcel(Parcel source) {
                return new DetailEquipOther(source);
            }

            @Override
            public DetailEquipOther[] newArray(int size) {
                return new DetailEquipOther[size];
            }
        };
    }
}
