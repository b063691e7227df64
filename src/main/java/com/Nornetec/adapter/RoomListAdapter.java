/*
 * Adapter for a list of room types. Each row shows a name, a layout and guest count line, a price
 * or availability label, a 242x182 image cut, and a divider that is hidden on the last row.
 * setRoomTypes installs a copy of the given list and addRoomTypes appends to it; both trigger a
 * redraw. getView reuses recycled rows through a holder in the view tag and rebinds the fields
 * from the RoomType at that position. When the item or its roomInfo is null, the row's text and
 * image are blanked instead.
 */
package com.Nornetec.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Nornetec.R;
import com.Nornetec.collect.ListUtils;
import com.Nornetec.model.vo.HeadImg;
import com.Nornetec.model.vo.RoomType;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class RoomListAdapter extends BaseAdapter {

    private Context context;
    LayoutInflater inflater;
    private List<RoomType> roomTypes;
    private RoomListViewHolder holder;

    public RoomListAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        roomTypes = new ArrayList<RoomType>();
    }

    public void setRoomTypes(ArrayList<RoomType> roomTypes) {
        // ArrayList.clone makes a shallow copy, so later changes to the caller's list do not
        // change the rows. The RoomType objects themselves are still shared.
        this.roomTypes = (ArrayList<RoomType>)roomTypes.clone();
        notifyDataSetChanged();
    }

    /**
     * Appends into the adapter's own copy made by setRoomTypes, not into the caller's list.
     */
    public void addRoomTypes(ArrayList<RoomType> roomTypes) {
        this.roomTypes.addAll(roomTypes);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return roomTypes == null ? 0 : roomTypes.size();
    }

    public RoomType getRoomType(int position) {
        return ListUtils.getClampedItem(roomTypes, position);
    }

    @Override
    public Object getItem(int position) {

        return getRoomType(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View currentView = convertView;
        if (convertView == null) {
            currentView = inflater.inflate(R.layout.item_room_list, null);

            holder = new RoomListViewHolder();
            holder.roomImage = (SimpleDraweeView) currentView.findViewById(R.id.img_room);
            holder.nameText = (TextView) currentView.findViewById(R.id.room_name);
            holder.nameDescText = (TextView) currentView.findViewById(R.id.room_name_desc);
            holder.priceText = (TextView) currentView.findViewById(R.id.tv_price);
            holder.dividerView = currentView.findViewById(R.id.view_divider);

            currentView.setTag(holder);


        } else {
            holder = (RoomListViewHolder) convertView.getTag();

        }
        // The item is looked up again through ListUtils.getClampedItem. Only a non-null item with
        // non-null roomInfo gets its fields bound.
        RoomType type = ListUtils.getClampedItem(roomTypes, position);
        if (type != null && type.roomInfo != null) {
            if (type != null && type.roomInfo != null) {
                // A non-empty specialHotelName replaces the name; otherwise the name is hotelName
                // followed by roomTypeName, with empty parts dropped.
                if (TextUtils.isEmpty(type.roomInfo.specialHotelName) ) {
                    holder.nameText.setText((TextUtils.isEmpty(type.roomInfo.hotelName)? "" : type.roomInfo.hotelName) + (TextUtils.isEmpty(type.roomInfo.roomTypeName)? "" : type.roomInfo.roomTypeName));
                } else {

                    holder.nameText.setText(type.roomInfo.specialHotelName);
                }
                if ( TextUtils.isEmpty(type.roomInfo.layout) && TextUtils.isEmpty(type.roomInfo.personNum)) {
                    holder.nameDescText.setVisibility(View.GONE);
                } else {
                    holder.nameDescText.setVisibility(View.VISIBLE);
                    // Joins layout and guest count with " · " only when both are present, and
                    // skips a guest count of "0". For example, layout "A" with personNum "2" gives
                    // "A · 宜住2人", and layout empty with personNum "2" gives "宜住2人".
                    holder.nameDescText.setText((TextUtils.isEmpty(type.roomInfo.layout) ? "" : type.roomInfo.layout) + ((TextUtils.isEmpty(type.roomInfo.personNum) || "0".equals(type.roomInfo.personNum)) ? ""
                            : (TextUtils.isEmpty(type.roomInfo.layout) ? "" : " · ") + "宜住" + type.roomInfo.personNum + "人"));
                }
            }
            if(type.roomPriceState!=null){
                // Availability is checked before the price state, so an empty or "0" roomNum shows
                // the sold-out label whatever partPriceZero holds. Only partPriceZero "1" shows a
                // price; "2" and "0" have their own labels, and anything else falls back to no
                // quote.
                if(TextUtils.isEmpty(type.roomPriceState.roomNum)||"0".equals(type.roomPriceState.roomNum)){
                    holder.priceText.setText("已订完");
                }else if("0".equals(type.roomPriceState.partPriceZero)){
                    holder.priceText.setText("暂无报价");
                }else if("2".equals(type.roomPriceState.partPriceZero)){
                    holder.priceText.setText("部分日期无报价");
                }else if("1".equals(type.roomPriceState.partPriceZero)){
                    // The spans are measured from the string's ends. With jhAvgPrice "300",
                    // "￥300/晚" has length 6, so the 16dp size span covers indices 1–3 ("300") and
                    // the theme color covers 0–3 ("￥300"), leaving "/晚" unstyled.
                    String strPrice = "￥"+type.roomPriceState.jhAvgPrice+"/晚";
                    SpannableString strspan = new SpannableString(strPrice);
                    strspan.setSpan(new AbsoluteSizeSpan(16, true), 1,
                            strPrice.length()-2,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    strspan.setSpan(
                            new ForegroundColorSpan(context.getResources()
                                    .getColor(R.color.theme_color_7)), 0, strPrice.length()-2,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.priceText.setText(strspan);
                }else{
                    holder.priceText.setText("暂无报价");
                }
            }else{
                holder.priceText.setText("暂无报价");
            }
            // The image is cleared first so a recycled row never keeps the previous item's
            // picture. Then the first cut whose width is "242" and height is "182" is loaded; if
            // none matches, the row has no image.
            holder.roomImage.setImageURI((Uri) null);
            if (type != null && type.headImg != null && type.headImg.imgCutList != null) {
                for (HeadImg.ImgCut imgCut : type.headImg.imgCutList) {
                    if ("242".equals(imgCut.width)&&"182".equals(imgCut.height)) {
                        holder.roomImage.setImageURI(Uri.parse(imgCut.url));
                        break;
                    }
                }
            }
            holder.dividerView.setVisibility(View.VISIBLE);
            // The divider is made visible on every bind and hidden again only for the last
            // position, because recycled rows may carry a hidden divider.
            if(position==roomTypes.size()-1){
                holder.dividerView.setVisibility(View.GONE);
            }
        }else{
            // Blanks the text, hides the description and clears the image for an item that is null
            // or has no roomInfo.
            holder.nameText.setText("");
            holder.nameDescText.setVisibility(View.GONE);
            holder.priceText.setText("");
            holder.roomImage.setImageURI((Uri) null);
        }
        return currentView;
    }

    private class RoomListViewHolder {
        SimpleDraweeView roomImage;
        TextView nameText;
        TextView nameDescText;
        TextView priceText;
        View dividerView;
    }

}
