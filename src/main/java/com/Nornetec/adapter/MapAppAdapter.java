/*
 * Lists the installed apps given as ResolveInfo entries, each row showing the app's label and
 * icon. Labels and icons are loaded through the application context's PackageManager on every
 * getView call. getCount and getItem treat a null list as empty, and recycled row views are reused
 * when available.
 */
package com.Nornetec.adapter;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Nornetec.R;
import com.Nornetec.base.NornetecApplication;
import com.Nornetec.collect.ListUtils;

import java.util.List;

public class MapAppAdapter extends BaseAdapter {

    private List<ResolveInfo> apps;
    private LayoutInflater inflater;

    public MapAppAdapter(Context context, List<ResolveInfo> apps) {
        this.inflater = LayoutInflater.from(context);
        this.apps = apps;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is not called for it.
        return apps == null ? 0 : apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps == null ? null : ListUtils.getClampedItem(apps, position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with the parent but attachToRoot false keeps the row's layout params
            // without adding it to the list twice.
            convertView = inflater.inflate(R.layout.item_map_apps, parent, false);
        }
        ImageView choiceIcon = (ImageView) convertView.findViewById(R.id.map_choice_image);
        TextView name = (TextView) convertView.findViewById(R.id.map_app_name);
        // Reads the list directly by position; getView only receives positions below getCount.
        ResolveInfo resolveInfo = apps.get(position);
        name.setText(resolveInfo.loadLabel(NornetecApplication.getContext().getPackageManager()));
        choiceIcon.setImageDrawable(resolveInfo.loadIcon(NornetecApplication.getContext().getPackageManager()));
        return convertView;
    }
}
