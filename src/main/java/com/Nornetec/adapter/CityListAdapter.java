/*
 * Shows a list of CityVo entries in a RecyclerView with sticky section headers. Each row is a
 * single TextView. Rows with showType 0 show the entry's name, and other rows show its content;
 * either falls back to cityName when that text is empty. Entries that share a non-empty prefix
 * share a header, which shows the prefix in upper case. The adapter keeps the caller's list by
 * reference, so setCities both swaps the list and refreshes the view.
 */
package com.Nornetec.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Nornetec.R;
import com.Nornetec.model.vo.CityVo;
import com.Nornetec.view.recyclerView.BaseRecyclerAdapter;
import com.Nornetec.view.recyclerView.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

public class CityListAdapter extends BaseRecyclerAdapter implements StickyRecyclerHeadersAdapter {

    private ArrayList<CityVo> cities;
    public CityListAdapter(ArrayList<CityVo> cities) {
        this.cities = cities;
    }

    public void setCities(ArrayList<CityVo> cities) {
        this.cities = cities;
        notifyDataSetChanged();
    }

    public List<CityVo> getCities() {
        return cities;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return cities == null ? 0 : cities.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so an id moves to another city whenever the list changes.
        return position;
    }

    public CityVo getCity(int position) {
        // Has no bounds or null check, so the position must lie within the current list.
        return cities.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public void bindItem(CityItemHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        TextView textView = (TextView) holder.itemView;
        if(cities.get(position).showType == 0) {
            // Each <cite> pair becomes a green font span before Html.fromHtml renders it. For
            // example, "<cite>Bei</cite>jing" shows "Bei" in green and then "jing".
            textView.setText(TextUtils.isEmpty(cities.get(position).name)?cities.get(position).cityName:Html.fromHtml(cities.get(position).name.replace("<cite>","<font color=\"#54c963\">").replace("</cite>","</font>")));
        } else {
            textView.setText(TextUtils.isEmpty(cities.get(position).content)?cities.get(position).cityName:Html.fromHtml(cities.get(position).content.replace("<cite>","<font color=\"#54c963\">").replace("</cite>","</font>")));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CityItemHolder) holder, position);
    }

    public CityItemHolder createItemHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city_list, parent, false);
        return new CityItemHolder(v);
    }

    @Override
    public int getHeaderId(int position) {
        // A null entry or an empty prefix gives -1. Different prefixes whose String hash codes
        // happen to match would be merged under one header.
        return cities.get(position) == null || TextUtils.isEmpty(cities.get(position).prefix) ? -1 : cities.get(position).prefix.hashCode();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return createHeaderHolder(parent);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHeader((CityHeaderHolder) holder, position);
    }

    public void bindHeader(CityHeaderHolder holder, int position) {
        TextView header = (TextView) holder.itemView;
        // When the prefix is null, the recycled header view keeps whatever text it had before.
        if(cities.get(position) != null && cities.get(position).prefix!=null) {
            header.setText(cities.get(position).prefix.toUpperCase());
        }
    }

    public CityHeaderHolder createHeaderHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city_header, parent, false);
        return new CityHeaderHolder(v);
    }

    public class CityHeaderHolder extends RecyclerView.ViewHolder {
        public CityHeaderHolder(View itemView) {
            super(itemView);
        }
    }

    public class CityItemHolder extends RecyclerView.ViewHolder {

        public CityItemHolder(View itemView) {
            super(itemView);
        }
    }
}
