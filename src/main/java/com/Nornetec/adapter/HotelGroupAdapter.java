package com.Nornetec.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Nornetec.R;
import com.Nornetec.collect.ListUtils;
import com.Nornetec.model.vo.HotelGroupVo;
import com.Nornetec.utils.QTools;
import com.Nornetec.view.GroupTitleLayout;
import com.Nornetec.view.recyclerView.PullToRefreshRecyclerAdapter;

import java.util.ArrayList;
import java.util.Date;

/**
 * Pull-to-refresh RecyclerView adapter for group posts. Store notices (noticeType 1) get a colour
 * and a sawtooth bottom that rotate with position. User posts (noticeType 0) are white and show
 * the publisher's title layout. The data row count comes from getAdapterItemCount, and binding
 * skips the final position reported by getItemCount. setGroups stores a shallow clone of the given
 * list, and appendGroups adds the contents of another clone. Publish times are formatted with
 * QTools.formatDate.
 */
public class HotelGroupAdapter extends PullToRefreshRecyclerAdapter {

    /**
     * This array runs parallel to backgrounds. Indices 0 to 4 rotate for notices, and index 5
     * (white) is kept for user posts.
     */
    private int[] colors={0xff48d9e7,0xff46d8b1,0xffff72a1,0xff8087f0,0xffffb83d,0xffffffff};
    private int[] backgrounds={R.drawable.bg_sawtooth_blue,R.drawable.bg_sawtooth_green,R.drawable.bg_sawtooth_red,R.drawable.bg_sawtooth_purple,R.drawable.bg_sawtooth_yellow,R.drawable.bg_sawtooth_white};
    /**
     * This pattern gives the year, month, day, hour and minute, with dots between the date parts.
     */
    private String dateFormat="yyyy.MM.dd HH:mm";

	private ArrayList<HotelGroupVo> groups;
	private LayoutInflater inflater;
	private Context context;
	public HotelGroupAdapter(Context context) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        groups = new ArrayList<HotelGroupVo>();
	}
	
	public void setGroups(ArrayList<HotelGroupVo> list) {
		// Passing a null list throws here, because clone is called on it.
		this.groups = (ArrayList<HotelGroupVo>) list.clone();
		notifyDataSetChanged();
	}
	
	public void appendGroups(ArrayList<HotelGroupVo> list) {
		this.groups.addAll((ArrayList<HotelGroupVo>) list.clone());
		notifyDataSetChanged();
	}

    /**
     * 从 0 开始，直到 getAdapterItemCount() 这个返回值
     */
    @Override
    public int getAdapterItemCount() {
        // Counts only the data rows. It relies on groups being non-null, which both the
        // constructor and setGroups ensure.
        return groups.size();
    }

    @Override
    public View getCustomLoadMoreView() {
        return super.getCustomLoadMoreView();
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The view is inflated with a null parent, so the root's layout parameters from the layout
        // file are ignored.
        View convertView = inflater.inflate(R.layout.item_hotel_group, null);
		 return new GroupHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The last position reported by getItemCount is left to the superclass, and only positions
        // before it are bound as posts.
        if(position < getItemCount()-1){
            HotelGroupVo vo =ListUtils.getClampedItem(groups, position);
            GroupHolder groupHolder=(GroupHolder)holder;
            // Each branch sets every colour, visibility and text again, because holders are
            // recycled. A noticeType other than 0 or 1 leaves the recycled content unchanged.
            if(vo.noticeType ==1){
                // For example, position 7 gives cycleIndex 2, which selects pink 0xffff72a1 here
                // and bg_sawtooth_red further down.
                groupHolder.contentLayout.setBackgroundColor(colors[cycleIndex(position)]);
                // Notices use -1 for sex, a fixed label and no subtitle in place of the publisher
                // details.
                groupHolder.titleLayout.setData(-1,"门店公告",null);

                groupHolder.title.setTextColor(context.getResources().getColor(R.color.theme_color_6));
                groupHolder.content.setTextColor(context.getResources().getColor(R.color.theme_color_6));
                groupHolder.title.setVisibility(View.VISIBLE);
                groupHolder.title.setText(vo.noticeName);
                groupHolder.content.setText(vo.noticeContent);

                groupHolder.replyNum.setTextColor(context.getResources().getColor(R.color.color_white_t60));
                groupHolder.replyNum.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_reply_white, 0, 0, 0);
                groupHolder.replyNum.setText(vo.publicReplyCount);

                groupHolder.date.setTextColor(context.getResources().getColor(R.color.color_white_t60));
                Date time=new Date();
                // Date.setTime treats publishTime as milliseconds since the epoch.
                time.setTime(vo.publishTime);
                groupHolder.date.setText((QTools.formatDate(dateFormat,time)));

                groupHolder.bottomBg.setBackgroundResource(backgrounds[cycleIndex(position)]);
            }else if(vo.noticeType ==0){
                groupHolder.contentLayout.setBackgroundColor(colors[5]);
                groupHolder.titleLayout.setData(vo.sex,vo.publisher,vo.subTitle);
                // User posts hide the separate title, and only their content text is shown.
                groupHolder.title.setVisibility(View.GONE);

                groupHolder.title.setTextColor(context.getResources().getColor(R.color.theme_color_2));
                groupHolder.content.setTextColor(context.getResources().getColor(R.color.theme_color_2));
                groupHolder.content.setText(vo.noticeContent);

                groupHolder.replyNum.setTextColor(context.getResources().getColor(R.color.theme_color_4_t60));
                groupHolder.replyNum.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_reply_gray, 0, 0, 0);
                groupHolder.replyNum.setText(vo.publicReplyCount);

                groupHolder.date.setTextColor(context.getResources().getColor(R.color.theme_color_4_t60));
                Date time=new Date();
                time.setTime(vo.publishTime);
                groupHolder.date.setText((QTools.formatDate(dateFormat,time)));
                groupHolder.bottomBg.setBackgroundResource(backgrounds[5]);
            }


        }
    }

    private int cycleIndex(int index){
        // Always returns 0 to 4, so background index 5 is never reached for notices. For example,
        // 12 % 5 gives 2.
        return index%5;
    }
	
	public class GroupHolder extends RecyclerView.ViewHolder {
		GroupTitleLayout titleLayout;
		TextView title;
		TextView content;
		View contentLayout;
        View bottomBg;
        TextView date;
        TextView replyNum;
		public GroupHolder(View contentView) {
            super(contentView);
            titleLayout = (GroupTitleLayout)contentView.findViewById(R.id.group_title_layout);
            title = (TextView)contentView.findViewById(R.id.group_title);
            content = (TextView)contentView.findViewById(R.id.group_content);
            contentLayout = contentView.findViewById(R.id.group_content_layout);
            bottomBg = contentView.findViewById(R.id.group_bottom_bg);
            date = (TextView)contentView.findViewById(R.id.group_date);
            replyNum = (TextView)contentView.findViewById(R.id.group_reply_num);
		}
		
	}
	
	public HotelGroupVo getGroup(int position) {
		// Returns null for an empty list or a position at or past its end instead of clamping.
		if(groups == null || groups.size() == 0 || groups.size() <= position) return null;
		return ListUtils.getClampedItem(groups, position);
	}

}
