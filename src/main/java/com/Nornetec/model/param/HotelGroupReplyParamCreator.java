/*
 * Rebuilds HotelGroupReplyParam objects from a Parcel through their protected constructor, and
 * allocates typed arrays for Parcelable array reads.
 */
package com.Nornetec.model.param;

import android.os.Parcel;
import android.os.Parcelable;

final class HotelGroupReplyParamCreator implements Parcelable.Creator<HotelGroupReplyParam> {

    @Override
    public HotelGroupReplyParam createFromParcel(Parcel source) {
        return new HotelGroupReplyParam(source);
    }

    @Override
    public HotelGroupReplyParam[] newArray(int size) {
        return new HotelGroupReplyParam[size];
    }

}
