/*
 * List adapter for push/recommend messages that shows each message's content and a time label.
 * setMessages replaces the backing list and addMessages appends to it, and both ask the list view
 * to redraw. getView reuses recycled rows through a holder kept in the view tag. It then reformats
 * the message's date string according to a code that QTools.getCalendarsMessage returns for that
 * date.
 */
package com.Nornetec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Nornetec.R;
import com.Nornetec.base.NornetecApplication;
import com.Nornetec.collect.ListUtils;
import com.Nornetec.model.vo.RecommendMessage;
import com.Nornetec.utils.QTools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PushMessageAdapter2 extends BaseAdapter {
    private ArrayList<RecommendMessage> messages = new ArrayList<>();
    private LayoutInflater inflater;
    private PushMessageViewHolder holder;
    private String dateFormat = "yyyy-MM-dd HH:mm";

    public PushMessageAdapter2(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Keeps the caller's list object itself, not a copy, so later addMessages calls append into
     * that same list.
     */
    public void setMessages(ArrayList<RecommendMessage> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    public void addMessages(ArrayList<RecommendMessage> messages) {
        this.messages.addAll(messages);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    public RecommendMessage getMessage(int position) {
        return ListUtils.getClampedItem(messages, position);
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecommendMessage message = getMessage(position);
        View currentView = convertView;
        // A new row is inflated and its text views are cached in a holder in the tag; a recycled
        // row reads them back from the tag instead of calling findViewById again.
        if (convertView == null) {
            currentView = inflater.inflate(R.layout.item_layout_push_message,parent, false);
            holder = new PushMessageViewHolder();
            holder.timeText = (TextView)currentView.findViewById(R.id.tv_message_time);
            holder.contentText = (TextView)currentView.findViewById(R.id.tv_message_content);
            currentView.setTag(holder);
        } else {
            holder = (PushMessageViewHolder) currentView.getTag();
        }
        holder.contentText.setText(message.content);
        try{
            // Parses the date with the same "yyyy-MM-dd HH:mm" pattern the substrings below depend
            // on. The Calendar from getCurrentTime is then set to the message time before it is
            // classified.
            Date date = QTools.parseDate(dateFormat, message.date);
            Calendar calendar = NornetecApplication.getCurrentTime();
            calendar.setTime(date);
            switch(QTools.getCalendarsMessage(calendar)){
                case -1 :
                    // Index 11 is where "HH:mm" starts in "yyyy-MM-dd HH:mm", so code -1 shows the
                    // yesterday label followed by the time, and code 0 shows only the time.
                    holder.timeText.setText("昨天 " + message.date.substring(11,message.date.length()));
                    break;
                case 0:
                    holder.timeText.setText(message.date.substring(11,message.date.length()));
                    break;
                case 2:
                    // Index 5 drops "yyyy-", leaving "MM-dd HH:mm". Any other code shows the full
                    // stored string.
                    holder.timeText.setText(message.date.substring(5,message.date.length()));
                    break;
                default:
                    holder.timeText.setText(message.date);
                    break;
            }
        }catch(Exception e){
            // A parse failure, a null date, or a string too short for substring all leave the time
            // blank instead of failing the row.
            holder.timeText.setText("");
        }
        return currentView;
    }

    private class PushMessageViewHolder{
        TextView timeText;
        TextView contentText;
    }
}
