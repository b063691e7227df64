/*
 * Shows a hotel group's posts in a pull-to-refresh RecyclerView list, with a delete action on each
 * row. The adapter keeps its own copy of the list: setGroups replaces it and addGroups appends to
 * it, and both trigger a full redraw. onBindViewHolder fills each data row with the hotel name,
 * content, reply count and publish time. It also stores the row position in the delete view's tag.
 * DeleteClickListener reads that tag and passes the position to the DeleteListener given to the
 * constructor.
 */
package com.Nornetec.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Nornetec.R;
import com.Nornetec.base.NornetecApplication;
import com.Nornetec.collect.ListUtils;
import com.Nornetec.model.vo.HotelGroupVo;
import com.Nornetec.utils.QTools;
import com.Nornetec.view.recyclerView.BaseRecyclerAdapter;
import com.Nornetec.view.recyclerView.PullToRefreshRecyclerAdapter;

import java.util.ArrayList;
import java.util.Calendar;

public class GroupListAdapter extends PullToRefreshRecyclerAdapter {

    /**
     * Receives the position of the row whose delete view was tapped; may be null, in which case
     * delete taps do nothing.
     */
    private DeleteListener deleteListener;
    /**
     * Backing data; position N of the list maps directly to groups.get(N).
     */
    private ArrayList<HotelGroupVo> groups;
    private LayoutInflater inflater;
    private String dateTimeFormat = "yyyy.MM.dd HH:mm";
    /**
     * Left inset in pixels for every row's bottom line except the last data row's; read from a
     * dimension resource once, in the constructor.
     */
    private int padding;

    public GroupListAdapter(Context context, DeleteListener listener) {
        this.deleteListener = listener;
        this.groups = new ArrayList<>();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        padding = context.getResources().getDimensionPixelSize(R.dimen.group_item_padding);
    }

    public void setGroups(ArrayList<HotelGroupVo> groups) {
        // Clones the argument, so later changes to the caller's list don't reach the adapter until
        // it is set again; the clone is shallow, so the item objects are shared.
        this.groups = (ArrayList<HotelGroupVo>) groups.clone();
        notifyDataSetChanged();
    }

    /**
     * Appends without copying, for loading further pages after setGroups.
     */
    public void addGroups(ArrayList<HotelGroupVo> groups) {
        this.groups.addAll(groups);
        notifyDataSetChanged();
    }

    @Override
    public int getAdapterItemCount() {
        return groups.size();
    }

    /**
     * Returns null for any position outside 0..size-1 rather than throwing.
     */
    public HotelGroupVo getGroup(int position) {
        return position >= 0 && position < getAdapterItemCount() ? ListUtils.getClampedItem(groups, position) : null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        //屏蔽最后一个item.
        if (position < getItemCount() - 1) {
            HotelGroupVo group = ListUtils.getClampedItem(groups, position);
            GroupViewHolder viewHolder = (GroupViewHolder) holder;
            if (TextUtils.isEmpty(group.hotelName)) {
                // A fixed placeholder name is shown when the group has no hotel name.
                viewHolder.hotelName.setText("神秘的大\u5c41酒吧");
            } else {
                viewHolder.hotelName.setText(group.hotelName);
            }
            viewHolder.content.setText(group.noticeContent);
            viewHolder.replyCount.setText(group.publicReplyCount);
            // The position is stored on the view so the shared DeleteClickListener class can tell
            // which row was tapped; it is re-set on every bind because views are recycled.
            viewHolder.deleteText.setTag(position);
            viewHolder.deleteText.setOnClickListener(new DeleteClickListener());

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.bottomLine.getLayoutParams();
            // The last data row gets a full-width bottom line and the others are indented by
            // padding: with 3 groups, position 2 gets margin 0 and positions 0 and 1 get padding.
            if (position == getAdapterItemCount() - 1) {
                params.leftMargin = 0;
            } else {
                params.leftMargin = padding;
            }
            viewHolder.bottomLine.setLayoutParams(params);

            // A publishTime of zero or less counts as "no time", and the date view is hidden.
            if (group.publishTime > 0) {
                viewHolder.date.setVisibility(View.VISIBLE);
                try {
                    Calendar current = NornetecApplication.getCurrentTime();
                    // The Calendar is set to the publish time and formatted as "yyyy.MM.dd HH:mm";
                    // any exception while formatting hides the date instead of breaking the bind.
                    current.setTimeInMillis(group.publishTime);
                    viewHolder.date.setText(QTools.formatDate(dateTimeFormat, current.getTime()));
                } catch (Exception e) {
                    viewHolder.date.setVisibility(View.GONE);
                }
            } else {
                viewHolder.date.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setOnItemClickListener(BaseRecyclerAdapter.OnItemClickListener listener) {
        super.setOnItemClickListener(listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflates the group row layout and wraps it in a GroupViewHolder, which looks up its
        // child views once.
        View view = inflater.inflate(R.layout.item_layout_mygroup, null);
        RecyclerView.ViewHolder holder = new GroupViewHolder(view);
        return holder;
    }

    public interface DeleteListener {
        void onDelete(int position);
    }

    private class DeleteClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The Integer cast depends on onBindViewHolder having set the row position as the tag.
            if (deleteListener != null) {
                deleteListener.onDelete((Integer) v.getTag());
            }
        }
    }

    /**
     * Caches the row's child views so binding doesn't repeat findViewById; the ids must exist in
     * the group row layout or the fields stay null.
     */
    public class GroupViewHolder extends PullToRefreshRecyclerAdapter.PullToRefreshViewHolder {
        TextView hotelName;
        TextView content;
        TextView replyCount;
        TextView date;
        TextView deleteText;
        View bottomLine;

        public GroupViewHolder(View itemView) {
            super(itemView);
            hotelName = (TextView) itemView.findViewById(R.id.hotel_name_text);
            content = (TextView) itemView.findViewById(R.id.group_content_text);
            replyCount = (TextView) itemView.findViewById(R.id.group_reply_num);
            date = (TextView) itemView.findViewById(R.id.group_date);
            deleteText = (TextView) itemView.findViewById(R.id.delete_text);
            bottomLine = itemView.findViewById(R.id.bottom_line);
        }
    }
}
