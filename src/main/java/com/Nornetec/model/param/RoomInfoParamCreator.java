/*
 * Recreates RoomInfoParam from a Parcel via its protected constructor and supplies typed arrays
 * for Parcelable array reads.
 */
package com.Nornetec.model.param;

import android.os.Parcel;
import android.os.Parcelable;

final class RoomInfoParamCreator implements Parcelable.Creator<RoomInfoParam> {

    @Override
    public RoomInfoParam createFromParcel(Parcel source) {
        return new RoomInfoParam(source);
    }

    @Override
    public RoomInfoParam[] newArray(int size) {
        return new RoomInfoParam[size];
    }

}
