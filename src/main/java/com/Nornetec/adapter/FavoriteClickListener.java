/*
 * Click handler for a row's favorite icon. It keeps the adapter, the row's RoomType and its
 * position from bind time, and on click passes the favorite flag, hotel number, room type number
 * and position to the adapter's current favoriteListener, if one is set.
 */
package com.Nornetec.adapter;

import android.view.View;

import com.Nornetec.model.vo.RoomType;

class FavoriteClickListener implements View.OnClickListener {
    final RoomType roomType;
    final int position;
    final RoomTypeAdapter adapter;

    FavoriteClickListener(RoomTypeAdapter adapter, RoomType roomType, int position) {
        this.adapter = adapter;
        this.roomType = roomType;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (adapter.favoriteListener != null) {
            adapter.favoriteListener.collect(roomType.roomInfo.isFavorite,
                    roomType.roomInfo.realHotelNo, roomType.roomInfo.roomTypeNo, position);
        }
    }
}
