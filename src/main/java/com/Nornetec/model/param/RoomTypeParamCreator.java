/*
 * Recreates RoomTypeParam from a Parcel via its protected constructor and allocates typed arrays
 * for Parcelable array reads.
 */
package com.Nornetec.model.param;

import android.os.Parcel;
import android.os.Parcelable;

final class RoomTypeParamCreator implements Parcelable.Creator<RoomTypeParam> {

    @Override
    public RoomTypeParam createFromParcel(Parcel source) {
        return new RoomTypeParam(source);
    }

    @Override
    public RoomTypeParam[] newArray(int size) {
        return new RoomTypeParam[size];
    }
}
