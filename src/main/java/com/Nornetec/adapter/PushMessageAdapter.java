/*
 * Backs a list of push messages, showing each message's content and a time label shortened to suit
 * the message's date. The date string is cut to "yyyy-MM-dd HH:mm", parsed, and passed to
 * QTools.getCalendarsMessage, whose result picks how much of the string to show. Rows reuse views
 * through a shared holder.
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
import com.Nornetec.model.vo.PushMessage;
import com.Nornetec.utils.QTools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PushMessageAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private MessageViewHolder holder;
	private String dateFormat = "yyyy-MM-dd HH:mm";
	/**
	 * setMessages keeps the caller's list itself rather than a copy, so appendMessages then adds
	 * into that same caller-owned list.
	 */
	private ArrayList<PushMessage> messages = new ArrayList<PushMessage>();
	
	public PushMessageAdapter(Context context) {
		super();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setMessages(ArrayList<PushMessage> messages) {
		this.messages = messages;
		notifyDataSetChanged();
	}
	
	public void appendMessages(ArrayList<PushMessage> messages) {
		this.messages.addAll(messages);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return messages==null? 0: messages.size();
	}

	public PushMessage getMessage(int position) {
		return ListUtils.getClampedItem(messages, position);
	}
	
	@Override
	public Object getItem(int position) {
		return this.getMessage(position);
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PushMessage message = this.getMessage(position);
		
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_layout_push_message, parent, false);
			holder = new MessageViewHolder();
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_message_time);
			holder.contentView = (TextView) convertView.findViewById(R.id.tv_message_content);
			convertView.setTag(holder);
		}else{
			holder = (MessageViewHolder) convertView.getTag();
		}
		holder.contentView.setText(message.content);
		try {
			
			// A longer date such as "yyyy-MM-dd HH:mm:ss" (19 characters) is cut to 16 to match
			// dateFormat. This overwrites message.date on the model object itself.
			if (message.date.length() >=17) {
				message.date = message.date.substring(0,16);
			}
			Date first = QTools.parseDate(dateFormat, message.date);
			Calendar c1 = NornetecApplication.getCurrentTime();
			c1.setTime(first);

			// Results -1 and 0 show only "HH:mm" from index 11, with a prefix added for -1. Result
			// 2 shows "MM-dd HH:mm" from index 5, and anything else shows the full string.
			int type = QTools.getCalendarsMessage(c1);
			switch (type) {
			case -1:
				holder.timeView.setText("昨天 "+
						message.date.substring(11, message.date.length()));
				break;
				
			case 0:
				holder.timeView.setText(message.date.substring(11, message.date.length()));
				break;
	
			case 2:
				holder.timeView.setText(message.date.substring(5, message.date.length()));
				break;
			default:
				holder.timeView.setText(message.date);  
				break;
			}
		} catch (Exception e) {
			// A null date, a failed parse or a short string all leave the time label empty instead
			// of keeping a recycled value.
			holder.timeView.setText("");
		}
		
		return convertView;
	}

	private class MessageViewHolder{
		TextView timeView;
		TextView contentView;
	}
}
