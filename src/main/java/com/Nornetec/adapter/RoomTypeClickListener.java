/*
 * Handles a click on a row's favorite icon: it keeps the adapter, room and bound position, and
 * passes the room's favorite flag and its hotel and room type numbers to the adapter's
 * CollectListener, if one is set.
 */
package com.Nornetec.adapter;

import android.view.View;

import com.Nornetec.model.vo.RoomType;

class RoomTypeClickListener implements View.OnClickListener {
    final RoomTypeAdapter2 adapter;
    final RoomType roomType;
    final int position;
    RoomTypeClickListener(RoomTypeAdapter2 adapterRoomType2, RoomType roomTypeleft, int positionleft) {
        this.adapter = adapterRoomType2;
        this.roomType = roomTypeleft;
        this.position = positionleft;
    }

    @Override
    public void onClick(View v) {
        // The listener is read at click time, so one set after binding still gets the click.
        if (adapter.collectListener != null) {
            adapter.collectListener.collect(roomType.roomInfo.isFavorite, roomType.roomInfo.realHotelNo,
                    roomType.roomInfo.roomTypeNo, position);
        }
    }
}
