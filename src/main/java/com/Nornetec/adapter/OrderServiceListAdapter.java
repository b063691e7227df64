/*
 * Backs a list of orders, each with a row of up to four service buttons. The caller supplies rows
 * through setItems or appendItems, and getView binds each row through a recycled
 * ServiceViewHolder. Each service button stores its service code and row position as view tags,
 * and ServiceActionClickListener reads these back to call the registered OnServiceActionListener.
 * Every bind first resets all four buttons and new-flags, because recycled rows otherwise keep an
 * earlier order's services.
 */
package com.Nornetec.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Nornetec.R;
import com.Nornetec.collect.ListUtils;
import com.Nornetec.model.result.OrderServiceListResult;
import com.Nornetec.utils.ChannelStatusName;
import com.Nornetec.utils.QConstant;
import com.Nornetec.utils.QTools;

import java.util.ArrayList;
import java.util.List;

public class OrderServiceListAdapter extends BaseAdapter {
	/**
	 * Owned by the adapter: setItems stores a shallow copy, and appendItems adds into that copy.
	 */
	private ArrayList<OrderServiceListResult.OrderServiceListItem> items;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * One shared field, reassigned on every getView call, so it is only valid during the bind in
	 * progress.
	 */
	private ServiceViewHolder holder;
	private OnServiceActionListener actionListener;
	/**
	 * Indexed by service code minus one, modulo four. For example, code "2" selects index 1 and
	 * code "5" wraps to index 0.
	 */
	private int[] statusIcons = new int[]{R.mipmap.ic_order_call_board_normal,
			R.mipmap.ic_order_checkout_normal,R.mipmap.ic_order_opendoor_normal,R.mipmap.ic_group};

	
	public OrderServiceListAdapter(Context context) {
		super();
		this.context = context;
		this.items = new ArrayList<OrderServiceListResult.OrderServiceListItem>();
	}
	
	/**
	 * Cloning means a later change to the caller's list does not change the rows until setItems is
	 * called again.
	 */
	public void setItems(ArrayList<OrderServiceListResult.OrderServiceListItem> items) {
		this.items = (ArrayList<OrderServiceListResult.OrderServiceListItem>)items.clone();
		notifyDataSetChanged();
	}
	
	/**
	 * Unlike setItems, this adds the given elements to the existing list without copying it first.
	 */
	public void appendItems(List<OrderServiceListResult.OrderServiceListItem> items) {
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0: items.size();
	}
	
	
	
	/**
	 * Clears text, icon and background, and sets the code tag to -1. A slot the current order does
	 * not fill is left showing nothing.
	 */
	public void resetServiceView(TextView view) {

		view.setText("");
		view.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
		view.setTag(R.id.tag_first,-1);
		view.setBackgroundColor(0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflating without a parent lets the row layout's own size apply. The holder caches every
		// lookup, so recycled rows skip findViewById.
		if(convertView == null) {
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.item_order_service_list,null);
			holder = new ServiceViewHolder();
			holder.itemLayout = (LinearLayout)convertView.findViewById(R.id.ll_item_layout);
			holder.serviceName = (TextView)convertView.findViewById(R.id.tv_order_service_name);
			holder.serviceTime = (TextView)convertView.findViewById(R.id.tv_order_service_time);
			holder.channelName = (TextView)convertView.findViewById(R.id.tv_order_channel);
			holder.channelLogo = (ImageView)convertView.findViewById(R.id.tv_image_logo);
			holder.statusText = (TextView)convertView.findViewById(R.id.tv_order_service_status);
			holder.serviceViews = new TextView[4];
			holder.serviceViews[0] = (TextView)convertView.findViewById(R.id.tv_order_item_opendoor);
			holder.serviceViews[1] = (TextView)convertView.findViewById(R.id.tv_order_item_payment);
			holder.serviceViews[2] = (TextView)convertView.findViewById(R.id.tv_order_publish);
			holder.serviceViews[3] = (TextView)convertView.findViewById(R.id.tv_goodsSell);
			
			holder.newFlags = new ImageView[4];
			holder.newFlags[0] = (ImageView) convertView.findViewById(R.id.img_group_new_flag1);
			holder.newFlags[1] = (ImageView) convertView.findViewById(R.id.img_group_new_flag2);
			holder.newFlags[2] = (ImageView) convertView.findViewById(R.id.img_group_new_flag3);
			holder.newFlags[3] = (ImageView) convertView.findViewById(R.id.img_group_new_flag4);
			// Attached once per inflated row rather than on every bind, because the listener keeps
			// no per-position state.
			holder.itemLayout.setOnClickListener(new ServiceListClickListener(this));
			convertView.setTag(holder);
		}
		else {
			holder = (ServiceViewHolder)convertView.getTag();
		}
		
		// The first row gets top padding and the last row gets bottom padding, which spaces out
		// the list's edges. With a single row, only the first-row case applies.
		if(position == 0) {
			convertView.setPadding(QTools.dip2px(context, 4),QTools.dip2px(context, 4), 
					QTools.dip2px(context, 4), 0);
		}
		else if (position == this.getCount() - 1) {
			convertView.setPadding(QTools.dip2px(context, 4),0,
					QTools.dip2px(context, 4), QTools.dip2px(context, 6));
		}
		else {
			convertView.setPadding(QTools.dip2px(context, 4),0,
					QTools.dip2px(context, 4), 0);
		}
		// Clearing all four slots before filling any of them keeps a recycled row from showing a
		// previous order's extra services.
		resetServiceView(holder.serviceViews[0]);
		resetServiceView(holder.serviceViews[1]);
		resetServiceView(holder.serviceViews[2]);
		resetServiceView(holder.serviceViews[3]);
		
		for (int k=0; k<4; k++) {
			holder.newFlags[k].setVisibility(View.GONE);
		}
		
		OrderServiceListResult.OrderServiceListItem orderServiceItem = getServiceItem(position);
		if(orderServiceItem != null) {
			// An order with no services hides its whole item layout. Its name, dates and status
			// are still bound below.
			if(orderServiceItem.services== null || orderServiceItem.services.size()==0){
                holder.itemLayout.setVisibility(View.GONE);
            }else {
                holder.itemLayout.setVisibility(View.VISIBLE);
                for(int k = 0 ; k <4; k++){
                    // Fills slot k only when the order has more than k services. Any services past
                    // the fourth are not shown.
                    if (orderServiceItem.services.size()>k) {
                        // service codes start at 1; the icon table wraps every four entries
                        holder.serviceViews[k].setCompoundDrawablesWithIntrinsicBounds(0, statusIcons[((Integer.parseInt(ListUtils.getClampedItem(orderServiceItem.services,k).code))-1)%4], 0, 0);
                        holder.serviceViews[k].setBackgroundResource(R.drawable.bg_list_item);
                        // These two tags are what ServiceActionClickListener later turns back into
                        // the order and the service code.
                        holder.serviceViews[k].setTag(R.id.tag_first, ListUtils.getClampedItem(orderServiceItem.services, k).code);
                        holder.serviceViews[k].setTag(R.id.tag_second, position);
                        holder.serviceViews[k].setText(ListUtils.getClampedItem(orderServiceItem.services, k).name);
                        // A new listener instance is made per bind. It holds no state, because
                        // everything it needs comes from the tags.
                        holder.serviceViews[k].setOnClickListener(new ServiceActionClickListener());
                        
                        // The new-flag appears only for a service with this exact name, and only
                        // while the global QConstant.hasOrderFlagShow is set.
                        if ("住客圈".equals(ListUtils.getClampedItem(orderServiceItem.services, k).name)) {
                        	if (QConstant.hasOrderFlagShow) {
                        		holder.newFlags[k].setVisibility(View.VISIBLE);
                        	}
                        }
                        
                    } else {
                        // Removes any listener left over from an earlier bind, so an empty slot
                        // does nothing when tapped.
                        holder.serviceViews[k].setOnClickListener(null);
                    }
                }
            }
			holder.serviceName.setText(orderServiceItem.hotelName + " " + orderServiceItem.roomTypeName);
			// Takes characters 5–6 as month and 8–9 as day, so both times must start with a
			// "yyyy-MM-dd" prefix of at least ten characters.
			holder.serviceTime.setText(orderServiceItem.checkinTime.substring(5, 7) + "月" + orderServiceItem.checkinTime.substring(8, 10) + "日" + 
					" - " + orderServiceItem.checkoutTime.substring(5, 7) + "月" + orderServiceItem.checkoutTime.substring(8, 10) + "日");


			// A logo and the channel's name appear only when ChannelStatusName knows a logo for
			// the channel id. A named channel with no logo falls back to the generic other-channel
			// text.
			if (!TextUtils.isEmpty(orderServiceItem.orderChannelName)) {
				if (ChannelStatusName.getImageLogo(orderServiceItem.orderChannelId)!= -1) {
					holder.channelLogo.setImageResource(ChannelStatusName.getImageLogo(orderServiceItem.orderChannelId));
					holder.channelName.setText("来自"+ orderServiceItem.orderChannelName + "的订单");
					holder.channelLogo.setVisibility(View.VISIBLE);
				}else {
					holder.channelLogo.setVisibility(View.GONE);
					holder.channelName.setText("来自其他渠道的订单");
				}
			}else {
				holder.channelLogo.setVisibility(View.GONE);
				holder.channelName.setText("");
			}
			
			// Sets the text color from the status name. These checks are independent ifs, and a
			// status matching none of them keeps whatever color the view already had.
			if ("待支付".equals(orderServiceItem.statusName)|| "已预订".equals(orderServiceItem.statusName) ||
					"待入住".equals(orderServiceItem.statusName)) {
                holder.statusText.setTextColor(context.getResources().getColor(R.color.theme_color_7));
			}
			
			if ("已支付".equals(orderServiceItem.statusName)|| "部分退款成功".equals(orderServiceItem.statusName) ||
					"全额退款成功".equals(orderServiceItem.statusName)) {
                holder.statusText.setTextColor(context.getResources().getColor(R.color.color_room_ensure));
			}
			if("在店".equals(orderServiceItem.statusName)){
				holder.statusText.setTextColor(context.getResources().getColor(R.color.theme_color_1));
			}if ("已离店".equals(orderServiceItem.statusName)||"已取消".equals(orderServiceItem.statusName)) {
				holder.statusText.setTextColor(context.getResources().getColor(R.color.theme_color_5));
			}
            
        	holder.statusText.setText(orderServiceItem.statusName);
			
		}
		return convertView;
	}

	public class ServiceViewHolder {
		LinearLayout itemLayout;
		TextView serviceName;
		TextView serviceTime;
		TextView channelName;
		ImageView channelLogo;
		TextView statusText;
		TextView serviceViews[];
		ImageView newFlags[];
	}
	
	@Override
	public Object getItem(int position) {
		
		return getServiceItem(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}
	
	public OrderServiceListResult.OrderServiceListItem getServiceItem(int position) {
		
		return ListUtils.getClampedItem(items, position);
	}
	
	private class ServiceActionClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			 if(actionListener != null) {
	                // The code tag was set as the service's code in getView, so toString yields
	                // that code string. The position tag is the row that was bound.
	                String type = view.getTag(R.id.tag_first).toString();
	                int    position  = (Integer)view.getTag(R.id.tag_second);
	               	actionListener.actionClick(getServiceItem(position), type);
			 }
			
		}
		
	}
	
	/**
	 * Implemented by the screen that owns this list. It receives the tapped order and the code of
	 * the service that was pressed.
	 */
	public interface OnServiceActionListener {
		void actionClick(OrderServiceListResult.OrderServiceListItem orderServiceItem, String type);
	}
	
	
	/**
	 * Optional: until a listener is set, service button taps are ignored.
	 */
	public void setActionListener(OnServiceActionListener listener) {
		actionListener = listener;
	}

	
}
