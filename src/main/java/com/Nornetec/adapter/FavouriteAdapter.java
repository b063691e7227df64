package com.Nornetec.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Nornetec.R;
import com.Nornetec.collect.ListUtils;
import com.Nornetec.model.vo.HeadImg;
import com.Nornetec.model.vo.HotelType;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * ListView adapter for favourite hotels. Each row shows the hotel name, an optional room-type
 * count, a thumbnail and a divider that is hidden on the last row. Rows are reused through the
 * view-holder tag pattern, and the holder field always holds the holder of the row bound most
 * recently. setTypes stores a shallow clone of the caller's list, so later edits to that list are
 * not shown. appendTypes adds to the adapter's own list. Items are read through
 * ListUtils.getClampedItem.
 */
public class FavouriteAdapter extends BaseAdapter {
	
	private ArrayList<HotelType> types;

	private LayoutInflater inflater;
	private FavouriteHolder holder;
    private Context context;
	@Override
	public Object getItem(int position) {
		return getType(position);
	}

	public FavouriteAdapter(Context context) {
        this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.types = new ArrayList<HotelType>();
	}
	
	public void setTypes(ArrayList<HotelType> list) {
		// ArrayList.clone copies the list but not the HotelType objects, so the elements are still
		// shared with the caller.
		this.types = (ArrayList<HotelType>) list.clone();
		notifyDataSetChanged();
	}
	
	public void appendTypes(ArrayList<HotelType> list) {
		this.types.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return types == null ? 0 :types.size();
	}
	
	public HotelType getType(int position) {
		return ListUtils.getClampedItem(types, position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null)  {
			convertView = inflater.inflate(R.layout.item_hotel_favourites_list, null);
			holder = new FavouriteHolder();
			holder.image = (SimpleDraweeView)convertView.findViewById(R.id.img_apartment);
			holder.name = (TextView)convertView.findViewById(R.id.apartment_name);
			holder.desc = (TextView)convertView.findViewById(R.id.apartment_name_desc);
			holder.divider = convertView.findViewById(R.id.view_divider);
			convertView.setTag(holder);
		} else {
			holder = (FavouriteHolder)convertView.getTag();
		}
		
		HotelType type = ListUtils.getClampedItem(types, position);
		// When there is no item at this position, the method returns no view at all.
		if (type == null) return null;
		holder.name.setText(type.hotelName);
        if(TextUtils.isEmpty(type.roomTypeCount)) {
            holder.desc.setVisibility(View.GONE);
        } else {
            holder.desc.setVisibility(View.VISIBLE);
            // A count of "3" gives "共3个房型". A count of "0" leaves the line visible but empty.
            holder.desc.setText(TextUtils.isEmpty(type.roomTypeCount)||"0".equals(type.roomTypeCount)?"":"共"+type.roomTypeCount+"个房型");
        }
		// The image is cleared first so that a recycled row does not keep an earlier hotel's
		// picture when no suitable cut is found.
		holder.image.setImageURI((Uri) null);
		if(type != null && type.hotelImg != null && type.hotelImg.imgCutList !=null) {
			for(HeadImg.ImgCut img:type.hotelImg.imgCutList) {
				// Only the first cut whose width and height strings are exactly "242" and "182" is
				// shown.
				if("242".equals(img.width) && "182".equals(img.height)) {
					holder.image.setImageURI(Uri.parse(img.url));
					break;
				}
			}
		}
		// The divider is reset to visible because a recycled view may come from the row that was
		// last before.
		holder.divider.setVisibility(View.VISIBLE);
		if(position == types.size() -1) {
			holder.divider.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	private class FavouriteHolder {
		SimpleDraweeView image;
		TextView name;
		TextView desc;
		View divider;
	}
}
