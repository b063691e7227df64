/*
 * Opens a new DetailActivity for a tapped room type. The view's tag is the index into
 * mDetailListResult.roomTypeList. A fresh RoomInfoParam copies the city, dates, location and hotel
 * name from the current activity and takes the room type number and sale type from that entry. The
 * Bundle carries it as "detail" together with the current fromType.
 */
package com.Nornetec.activity.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.Nornetec.collect.ListUtils;
import com.Nornetec.model.param.RoomInfoParam;
import com.Nornetec.utils.OperationLogs;

class RoomClickListener implements View.OnClickListener {
    private final DetailActivity activity;

    RoomClickListener(DetailActivity detailActivity) {
        activity = detailActivity;
    }

    /**
     * 房型item点击事件
     */
    @Override public void onClick(View v) {
        OperationLogs.addLog(activity, OperationLogs.DetailClkOther);
        // The tag must be an Integer index set when the item was bound; a null or non-Integer tag
        // throws here.
        int position = (int) v.getTag();
        RoomInfoParam infoParam = new RoomInfoParam();
        infoParam.mCityCode = activity.mInfoParam.mCityCode;
        infoParam.mRoomTypeNo = activity.mDetailListResult.roomTypeList.get(position).roomInfo.roomTypeNo;
        infoParam.mCheckIntime = activity.mInfoParam.mCheckIntime;
        infoParam.mCheckOuttime = activity.mInfoParam.mCheckOuttime;
        infoParam.saleType = activity.mDetailListResult.roomTypeList.get(position).roomInfo.saleType;
        infoParam.lng = activity.mInfoParam.lng;
        infoParam.lat = activity.mInfoParam.lat;
        infoParam.hotelName = activity.mInfoParam.hotelName;
        // This second assignment overwrites the one above, so the sale type sent is the one read
        // through ListUtils.getClampedItem.
        infoParam.saleType = ListUtils.getClampedItem(activity.mDetailListResult.roomTypeList, position).roomInfo.saleType;
        Intent intent = new Intent(activity, DetailActivity.class);
        Bundle data = new Bundle();
        data.putParcelable("detail", infoParam);
        data.putInt("fromType", activity.fromType);
        intent.putExtras(data);
        activity.startActivity(intent);
    }
}
