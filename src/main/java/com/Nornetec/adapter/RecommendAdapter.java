package com.Nornetec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.Nornetec.ImageLoad.ImageLoad;
import com.Nornetec.R;
import com.Nornetec.collect.ListUtils;
import com.Nornetec.model.vo.RecommendTopicInfo;
import com.Nornetec.utils.QTools;
import com.Nornetec.view.RecommendLabelText;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * Shows recommendation topics as image cards with a label in a ListView. Card image height is
 * worked out from the screen width, and a row's label text is chosen by the topic's numeric type.
 * An image is only requested again when the URL stored in the image view's tag differs from the
 * topic's URL, so rebinding the same row doesn't reload it. setTopics keeps the caller's list
 * itself, and addTopics appends into that list.
 */
public class RecommendAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private ArrayList<RecommendTopicInfo> topics;
    /**
     * padding is 10dp in pixels, used as the vertical padding of each card; screenWidth is read
     * once, in the constructor.
     */
    private int padding, screenWidth;
    /**
     * Scratch reference to the holder of the row being bound in getView.
     */
    private RecommendViewHolder holder;

    public RecommendAdapter(Context context) {
        this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        this.topics = new ArrayList<RecommendTopicInfo>();
        this.context = context;
        padding = QTools.dip2px(context, 10);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setTopics(ArrayList<RecommendTopicInfo> topics) {
        // The list is stored without copying, so it is shared with the caller and addTopics later
        // appends into it.
        this.topics = topics;
        notifyDataSetChanged();
    }


    public void addTopics(ArrayList<RecommendTopicInfo> topics) {
        this.topics.addAll(topics);
        notifyDataSetChanged();
    }

    public void attachViews(View general, View pinnedSectionHeader, View floatSectionHeader) {

    }

    private int getTopicType(int position) {
        // type must be a numeric string, or parseInt throws.
        return Integer.parseInt(getTopic(position).type);
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    public RecommendTopicInfo getTopic(int position) {
        // Returns null when position is at or past the end of the list.
        return topics != null && topics.size() > position ? ListUtils.getClampedItem(topics, position) : null;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        if (view == null) {
            view = inflater.inflate(R.layout.card_recommend_item_layout, null);
            holder = new RecommendViewHolder();
            view.setTag(holder);
            holder.image = (SimpleDraweeView) view.findViewById(R.id.recommend_image);
            holder.label = (RecommendLabelText) view.findViewById(R.id.recommend_text);
            // Image height comes from getCardHeight and is set only when the row view is first
            // created; recycled rows keep it.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getCardHeight());
            holder.image.setLayoutParams(params);
        } else {
            holder = (RecommendViewHolder) view.getTag();
        }

        // Every card gets top padding, and only the last one also gets bottom padding, so the
        // spacing below the final card matches the gaps between cards.
        if (position == (topics.size() - 1)) {
            view.setPadding(view.getPaddingLeft(), padding, view.getPaddingRight(), padding);
        } else {
            view.setPadding(view.getPaddingLeft(), padding, view.getPaddingRight(), 0);
        }

        // Type 2 shows city name and introduction, types 3 and 4 show headline and introduction,
        // and type 1 clears both. Any other type leaves the label as the recycled view last had
        // it.
        if (getTopicType(position) == 2) {
            holder.label.setText(ListUtils.getClampedItem(topics, position).cityName, ListUtils.getClampedItem(topics, position).introduction);
        } else if (getTopicType(position) == 3) {
            holder.label.setText(ListUtils.getClampedItem(topics, position).headline, ListUtils.getClampedItem(topics, position).introduction);
        } else if (getTopicType(position) == 1) {
            holder.label.setText(null, null);
        } else if (getTopicType(position) == 4) {
            holder.label.setText(ListUtils.getClampedItem(topics, position).headline, ListUtils.getClampedItem(topics, position).introduction);
        }

        // The tag holds the URL last requested for this image view; when it equals the topic's URL
        // the image is already loading or shown, so nothing is requested.
        if (holder.image.getTag(R.id.tag_main_pic) != null) {
            if (!holder.image.getTag(R.id.tag_main_pic).toString().equals(ListUtils.getClampedItem(topics, position).imgUrl)) {
                // The loading placeholder is shown first so a recycled view doesn't keep the
                // previous topic's picture while the new one loads.
                holder.image.setImageResource(R.mipmap.ic_image_loading);
                holder.image.setTag(R.id.tag_main_pic, ListUtils.getClampedItem(topics, position).imgUrl);
                ImageLoad.getInstance(context).loadImage(ListUtils.getClampedItem(topics, position).imgUrl).ignoreNetState(true).load(holder.image);
            }
        } else {
            holder.image.setImageResource(R.mipmap.ic_image_loading);
            ImageLoad.getInstance(context).loadImage(ListUtils.getClampedItem(topics, position).imgUrl).ignoreNetState(true).load(holder.image);
            holder.image.setTag(R.id.tag_main_pic, ListUtils.getClampedItem(topics, position).imgUrl);
        }
        return view;
    }

    private int getCardHeight() {
        // Cards are sized to the screen width with integer arithmetic: width 1080 gives
        // 1080*720/1080 = 720, and width 720 falls under the 900 threshold and gives 720*480/720 =
        // 480.
        if (screenWidth >= 900) {
            return (screenWidth * 720) / 1080;
        }
        return (screenWidth * 480) / 720;
    }

    private class RecommendViewHolder {
        SimpleDraweeView image;
        RecommendLabelText label;
    }
}
