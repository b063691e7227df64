/*
 * Supplies item views for a RecommendListLayout, which asks for each card through createItemView
 * instead of working as a BaseAdapter. setTopics copies the list and asks the layout to refresh,
 * while appendTopics adds to the list and asks it to reload. Each card shows text chosen by topic
 * type and an image loaded by URL. The last URL loaded is kept as a tag on the image view, so a
 * re-bound card does not load the same image again. Taps go through one shared listener that reads
 * the position from the card's view id.
 */
package com.Nornetec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Nornetec.ImageLoad.ImageLoad;
import com.Nornetec.R;
import com.Nornetec.collect.ListUtils;
import com.Nornetec.model.vo.RecommendTopicInfo;
import com.Nornetec.view.RecommendLabelText;
import com.Nornetec.view.main.RecommendListLayout;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class RecommendListAdapter{

	private LayoutInflater inflater;
	private RecommendViewHolder holder;
	private OnRecommendItemClickListener listener;
	private RecommendItemClickListener clickListener;
	private Context context;
	
	/**
	 * May be null. Every reload or refresh request is then skipped until setListLayout supplies a
	 * layout.
	 */
	private RecommendListLayout listLayout;
	private ArrayList<RecommendTopicInfo> topics = new ArrayList<RecommendTopicInfo>();
	
	public RecommendListAdapter(Context context) {
		super();
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		clickListener = new RecommendItemClickListener();
	}
	
	public void setListLayout(RecommendListLayout listLayout) {
		this.listLayout = listLayout;
		if(listLayout != null)
		 this.listLayout.reLoadView();
	}
	
	public RecommendTopicInfo getTopic(int position) {
		// Returns null for an index at or past the end, so callers must check before reading
		// fields.
		return topics == null || topics.size() <= position ? null : ListUtils.getClampedItem(topics, position);
	}
	
	public void reloadView() {
		if(listLayout != null)
		 this.listLayout.reLoadView();
	}
	
	public void refreshView() {
		if(listLayout != null)
		 this.listLayout.refreshView();
	}
	
	/**
	 * Takes a shallow copy, so later changes to the caller's list do not affect the cards.
	 */
	public void setTopics(ArrayList<RecommendTopicInfo> topics) {
		this.topics = (ArrayList<RecommendTopicInfo>) topics.clone();
		this.refreshView();
	}
	
	/**
	 * Adds into the current list, which is this adapter's own copy after setTopics.
	 */
	public void appendTopics(ArrayList<RecommendTopicInfo> topics) {
		this.topics.addAll(topics);
		this.reloadView();
	}
	
	public int getCount() {
		return topics==null? 0: topics.size();
	}

	private int getTopicType(int position) {
		// Parses the type string on each call. A type that is not numeric throws
		// NumberFormatException.
		return Integer.parseInt(getTopic(position).type);
	}

	/**
	 * Binds the topic at position into a new or recycled card. A position outside the list returns
	 * the view without binding it.
	 */
	public View createItemView(ViewGroup parent, View convertView, int position, int totalItemCount) {
		if(convertView == null){
			convertView = inflater.inflate(R.layout.card_recommend_item_layout, null);
			holder = new RecommendViewHolder();
			holder.image = (SimpleDraweeView) convertView.findViewById(R.id.recommend_image);
			holder.text = (RecommendLabelText) convertView.findViewById(R.id.recommend_text);
			convertView.setTag(holder);
		}else{
			holder = (RecommendViewHolder) convertView.getTag();
		}
		
		if(position < topics.size() && position>=0 && holder != null && holder.text != null && holder.image != null){
			// Type 1 shows no text. Type 2 pairs cityName with the introduction, and types 3 and 4
			// pair headline with the introduction. Any other type leaves the recycled text as it
			// was.
			if(getTopicType(position) == 2){
				holder.text.setText(ListUtils.getClampedItem(topics, position).cityName, ListUtils.getClampedItem(topics, position).introduction);
			}else if(getTopicType(position) == 3){
				holder.text.setText(ListUtils.getClampedItem(topics, position).headline, ListUtils.getClampedItem(topics, position).introduction);
			}else if(getTopicType(position) == 1){
				holder.text.setText(null, null);
			}else if (getTopicType(position) == 4) {
				holder.text.setText(ListUtils.getClampedItem(topics, position).headline, ListUtils.getClampedItem(topics, position).introduction);
			}

            // The loading placeholder appears only when the card has no URL tag yet or held a
            // different URL. Re-binding the same topic keeps the image already shown.
            if(holder.image.getTag(holder.image.getId()) == null
                    || !holder.image.getTag(holder.image.getId()).toString().equals(ListUtils.getClampedItem(topics, position).imgUrl)){
                holder.image.setImageResource(R.mipmap.ic_image_loading);
            }

            // the image view's tag holds the URL it last loaded
            if(holder.image.getTag(holder.image.getId()) != null){
                if(!holder.image.getTag(holder.image.getId()).toString().equals(ListUtils.getClampedItem(topics, position).imgUrl)){
                    ImageLoad.getInstance(context).loadImage(ListUtils.getClampedItem(topics, position).imgUrl)
                            .ignoreNetState(true)
                            .load(holder.image);
                }
            }else{
                ImageLoad.getInstance(context).loadImage(ListUtils.getClampedItem(topics, position).imgUrl)
                        .ignoreNetState(true)
                        .load(holder.image);
            }

            // The view id doubles as the position, which RecommendItemClickListener passes on as
            // the item index.
            convertView.setId(position);
            convertView.setOnClickListener(clickListener);

            // Recorded after the load is started, so the next bind of this view compares against
            // the URL requested here.
            holder.image.setTag(holder.image.getId(), ListUtils.getClampedItem(topics, position).imgUrl);
		}
		return convertView;
	}
	
	private class RecommendItemClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if(listener != null){
				// The position passed on is the view id set in createItemView, not an index looked
				// up from the layout.
				listener.onItemClick(v,v.getId());
			}
		}
		
	}
	
	public static interface OnRecommendItemClickListener{
		public void onItemClick(View recommendItem,int position);
	}
	
	
	public void setListener(OnRecommendItemClickListener listener) {
		this.listener = listener;
	}

	private class RecommendViewHolder{
		SimpleDraweeView image;
		RecommendLabelText text;
	}


}
