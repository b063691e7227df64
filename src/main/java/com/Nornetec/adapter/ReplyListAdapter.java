/*
 * Shows the replies under a hotel group post in a pull-to-refresh RecyclerView. Adapter position 0
 * holds the view passed to setFooterView, and getItemCount adds one for it, so reply i is bound at
 * position i + 1. Each reply row shows a floor number counted down from setFloorCount, a relative
 * or absolute date, the author and the reply text. When the reply targets a user, the text is
 * prefixed with a highlighted reply marker. setReplies replaces the data with a copy, and
 * addReplies appends to it.
 */
package com.Nornetec.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Nornetec.R;
import com.Nornetec.base.NornetecApplication;
import com.Nornetec.collect.ListUtils;
import com.Nornetec.model.vo.HotelGroupReplyVo;
import com.Nornetec.model.vo.HotelGroupVo;
import com.Nornetec.utils.QTools;
import com.Nornetec.view.GroupDetailTitleLayout;
import com.Nornetec.view.recyclerView.PullToRefreshRecyclerAdapter;

import java.util.ArrayList;
import java.util.Calendar;

public class ReplyListAdapter extends PullToRefreshRecyclerAdapter {

    /**
     * Compared with each reply's userId to mark the current user's own replies.
     */
    private String currentUserId;
    private String dateTimeFormat = "yyyy.MM.dd HH:mm";
    private String dateFormat = "yyyy.MM.dd";
    /**
     * Labels for rows whose countdown floor number is zero or below, picked in turn by reply index
     * modulo 5.
     */
    private String[] floorNames = {"地下室", "火星", "外太空", "银河系", "下水道"};
    private ArrayList<HotelGroupReplyVo> replies;
    private HotelGroupVo hotelGroup;
    private LayoutInflater inflater;
    private int horizontalPadding;
    /**
     * Numbering starts from this value; until setFloorCount is called it is 0, so every row gets a
     * name from floorNames.
     */
    private int floorCount;
    private View footerView;

    public ReplyListAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        replies = new ArrayList<>();
        horizontalPadding = QTools.dip2px(context, 20);
    }

    public void setHotelGroup(HotelGroupVo hotelGroup) {
        this.hotelGroup = hotelGroup;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        //第0项和超出数据的位置不用初始化
        if (position > getAdapterItemCount() || position == 0) {
            return;
        }
        ReplyViewHolder viewHolder = (ReplyViewHolder) holder;
        // Shifts by one for the view at position 0.
        int currentPosition = position - 1;
        HotelGroupReplyVo reply = ListUtils.getClampedItem(replies, currentPosition);

        // The floor label counts down from floorCount: with floorCount 10, index 0 shows 10 with
        // the floor suffix, and index 12 gives -2, so it shows floorNames[12 % 5], the third name.
        if (floorCount - currentPosition <= 0) {
            viewHolder.floorText.setText(floorNames[currentPosition % 5]);
        } else {
            viewHolder.floorText.setText((floorCount - currentPosition) + "楼");
        }
        if (reply.createTime > 0) {
            //显示时间
            viewHolder.dateText.setVisibility(View.VISIBLE);
            try {
                Calendar current = NornetecApplication.getCurrentTime();
                // The Calendar is set to the reply's create time before QTools.getCalendarsMessage
                // classifies it; any exception hides the date.
                current.setTimeInMillis(reply.createTime);
                int temp = QTools.getCalendarsMessage(current);
                switch (temp) {
                    case -1:
                        //昨天
                        viewHolder.dateText.setText("昨天");
                        break;
                    case 0:
                        //今天
                        viewHolder.dateText.setText("今天");
                        break;
                    default:
                        viewHolder.dateText.setText(QTools.formatDate(dateFormat, current.getTime()));
                        break;
                }
            } catch (Exception e) {
                viewHolder.dateText.setVisibility(View.GONE);
            }
        } else {
            viewHolder.dateText.setVisibility(View.GONE);
        }

        // An empty userName, or the literal text "null", shows a fixed placeholder name. userSex
        // must be numeric and userId non-null in every branch that uses them, or the bind throws.
        if (TextUtils.isEmpty(reply.userName) || "null".equals(reply.userName)) {
            viewHolder.titleLayout.setData(Integer.parseInt(reply.userSex), "神秘的大\u5c41", reply.userId.equals(currentUserId));
        } else {
            if ("1".equals(reply.publisherType)) {
                // Replies with publisherType "1" show a fixed label with the -2 marker, and are
                // never flagged as the current user's.
                viewHolder.titleLayout.setData(-2, "门店老板", false);
            } else if ("0".equals(reply.publisherType)) {
                viewHolder.titleLayout.setData(Integer.parseInt(reply.userSex), reply.userName, reply.userId.equals(currentUserId));
            } else {
                viewHolder.titleLayout.setData(Integer.parseInt(reply.userSex), reply.userName, reply.userId.equals(currentUserId));
            }
        }

        // A reply counts as addressed to someone only when toUserId is non-empty and replyTo is
        // not "0"; in that case the content is built as HTML with the target's name in green.
        if (TextUtils.isEmpty(reply.toUserId) || "0".equals(reply.replyTo)) {
            viewHolder.replyContent.setText(reply.replyContent);
        } else {
            if ("1".equals(reply.toPublisherType)) {
                viewHolder.replyContent.setText(Html.fromHtml("回复<font color=#54c963>" + "门店老板</font>：" + reply.replyContent));
            } else {
                viewHolder.replyContent.setText(Html.fromHtml("回复<font color=#54c963>" + reply.toUserName + "</font>：" + reply.replyContent));
            }
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.divider.getLayoutParams();
        // The last reply gets a full-width divider and shows bottomView; other rows inset the
        // divider by 20dp on both sides and hide bottomView, which has to be reset because rows
        // are recycled.
        if (currentPosition == getAdapterItemCount() - 1) {
            params.leftMargin = 0;
            params.rightMargin = 0;
            viewHolder.divider.setLayoutParams(params);
            viewHolder.bottomView.setVisibility(View.VISIBLE);
        } else {
            params.leftMargin = horizontalPadding;
            params.rightMargin = horizontalPadding;
            viewHolder.divider.setLayoutParams(params);
            viewHolder.bottomView.setVisibility(View.GONE);
        }
    }

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    public void setReplies(ArrayList<HotelGroupReplyVo> replies) {
        // Shallow clone, so the caller can keep changing its own list without affecting the
        // adapter.
        this.replies = (ArrayList<HotelGroupReplyVo>) replies.clone();
        notifyDataSetChanged();
    }

    public void addReplies(ArrayList<HotelGroupReplyVo> replies) {
        this.replies.addAll(replies);
        notifyDataSetChanged();
    }

    public void setFloorCount(int floorCount) {
        this.floorCount = floorCount;
    }

    public HotelGroupReplyVo getReply(int position) {
        return ListUtils.getClampedItem(replies, position);
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    /**
     * Counts replies only; getItemCount adds the extra row at position 0.
     */
    @Override
    public int getAdapterItemCount() {
        return replies.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // View type -1 wraps the supplied view at position 0, which must be set through
        // setFooterView before the list is laid out. The superclass's type 0 is treated as a reply
        // row, and any other type is created by the superclass.
        if (viewType == -1) {
            holder = new PullToRefreshRecyclerAdapter.PullToRefreshViewHolder(footerView);
        } else if (viewType == 0) {
            View view = inflater.inflate(R.layout.item_layout_group_reply, null);
            holder = new ReplyViewHolder(view);
        } else {
            holder = super.onCreateViewHolder(parent, viewType);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Forces position 0 to the -1 type; all other positions keep the superclass's type.
        return position == 0 ? -1 : super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // One extra row on top of the superclass count for the view at position 0.
        return super.getItemCount() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return null;
    }

    /**
     * Caches the reply row's child views; the ids must exist in the reply row layout.
     */
    public class ReplyViewHolder extends RecyclerView.ViewHolder {
        GroupDetailTitleLayout titleLayout;
        TextView replyContent;
        TextView floorText;
        TextView dateText;
        View divider;
        View bottomView;

        public ReplyViewHolder(View itemView) {
            super(itemView);
            replyContent = (TextView) itemView.findViewById(R.id.reply_content_text);
            floorText = (TextView) itemView.findViewById(R.id.reply_position_text);
            dateText = (TextView) itemView.findViewById(R.id.relay_date);
            divider = itemView.findViewById(R.id.reply_bottom_line);
            bottomView = itemView.findViewById(R.id.reply_bottom_view);
            titleLayout = (GroupDetailTitleLayout) itemView.findViewById(R.id.group_detail_title_layout);
        }
    }

}
