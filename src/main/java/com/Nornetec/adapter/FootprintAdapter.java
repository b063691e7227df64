package com.Nornetec.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Nornetec.ImageLoad.ImageLoad;
import com.Nornetec.R;
import com.Nornetec.model.vo.FootprintVo;
import com.Nornetec.view.recyclerView.BaseRecyclerAdapter;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * RecyclerView adapter for footprint records. Each row shows a title, a line with layout and
 * occupancy, and an image. The title is specialHotelName when that is set, and otherwise hotelName
 * followed by roomTypeName. Images load through the ImageLoad singleton, and a placeholder is used
 * when there is no headImg. The list is held by reference, and setFootprints replaces it and
 * refreshes the view.
 */
public class FootprintAdapter extends BaseRecyclerAdapter {
    private List<FootprintVo> footprints;
    private Context context;

    public FootprintAdapter(Context context, List<FootprintVo> footprints) {
        this.context = context;
        this.footprints = footprints;
    }

    public void setFootprints(List<FootprintVo> footprints) {
        this.footprints = footprints;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated without a parent, so the layout parameters of the root in the
        // layout file are not applied.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room_list, null);
        return new FootprintHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        FootprintHolder footprintHolder = (FootprintHolder)holder;
        // There is no bounds check, so the list must cover every position that getItemCount
        // reports.
        FootprintVo footprintVo = footprints.get(position);
        if(TextUtils.isEmpty(footprintVo.specialHotelName)) {
            // The two names are joined with no separator, and Java string concatenation turns a
            // null name into "null".
            footprintHolder.name.setText(footprintVo.hotelName+footprintVo.roomTypeName);
        } else {
            footprintHolder.name.setText(footprintVo.specialHotelName);
        }
        // The line is hidden only when both layout and personNum are empty.
        if(TextUtils.isEmpty(footprintVo.layout) && TextUtils.isEmpty(footprintVo.personNum)) {
            footprintHolder.desc.setVisibility(View.GONE);
        } else {
            footprintHolder.desc.setVisibility(View.VISIBLE);
            // With layout "2室1厅" and personNum "4" this gives "2室1厅 · 宜住4人". With an empty layout
            // it gives "宜住4人". A personNum of "0" leaves only the layout, and with an empty layout
            // too the line is visible but blank.
            footprintHolder.desc.setText((TextUtils.isEmpty(footprintVo.layout)?"":footprintVo.layout)+(TextUtils.isEmpty(footprintVo.personNum) || "0".equals(footprintVo.personNum)?"":((TextUtils.isEmpty(footprintVo.layout)?"":" · ")+"宜住"+footprintVo.personNum+"人")));
        }
        if(!TextUtils.isEmpty(footprintVo.headImg)) {
            ImageLoad.getInstance(context).loadImage(footprintVo.headImg).load(footprintHolder.image);
        } else {
            // A placeholder is set so that a recycled row does not show an earlier image.
            footprintHolder.image.setImageResource(R.mipmap.un_picture_small);
        }
    }

    @Override
    public int getItemCount() {
        return footprints==null?0:footprints.size();
    }

    class FootprintHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView image;
        TextView name;
        TextView desc;
        TextView price;

    	public FootprintHolder(View itemView) {
    		super(itemView);
            image = (SimpleDraweeView)itemView.findViewById(R.id.img_room);
            name = (TextView)itemView.findViewById(R.id.room_name);
            desc = (TextView)itemView.findViewById(R.id.room_name_desc);
            price = (TextView)itemView.findViewById(R.id.tv_price);
    	}
    }
}
