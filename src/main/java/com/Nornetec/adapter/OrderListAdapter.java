package com.Nornetec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Nornetec.R;
import com.Nornetec.collect.ListUtils;
import com.Nornetec.model.vo.OrderInfo;
import com.Nornetec.utils.QTools;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows hotel orders in a ListView. Each row has name, stay dates, price, status, a static map
 * image and pay, phone, detail and comment buttons. getView reuses recycled rows through an
 * OrderViewHolder kept in the view's tag and sets row state from the order's status code. It
 * attaches a new click listener to each button. The listener classes are package-level and read
 * this adapter's package-visible listener and context fields. setOrders replaces the data with a
 * copy, and addOrders appends to it.
 */
public class OrderListAdapter extends BaseAdapter {
    private ArrayList<OrderInfo> orders;
    private LayoutInflater inflater;
    /**
     * Package-visible so the click listener classes can use it, for example when logging.
     */
    Context context;
    /**
     * Map image height in pixels: half the screen width minus 20dp converted by QTools.dip2px, so
     * a 1080px-wide screen gives 540 minus that value.
     */
    private int imageHeight;
    /**
     * When false, the comment button is never shown, whatever the order's state.
     */
    private boolean showComment;

    public OrderListAdapter(Context context, boolean showComment) {
        this.context = context;
        this.showComment = showComment;
        orders = new ArrayList<>();
        imageHeight = (context.getResources().getDisplayMetrics().widthPixels / 2) - QTools.dip2px(context, 20);
    }

    @Override
    public int getCount() {
        return orders == null ? 0 : orders.size();
    }

    @Override
    public Object getItem(int position) {
        return getOrder(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            inflater = LayoutInflater.from(context);
            // Inflating with a null root means the row root's layout params from the XML are not
            // applied.
            convertView = inflater.inflate(R.layout.item_order_list, null);
            holder = new OrderViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_order_name);
            holder.time = (TextView) convertView.findViewById(R.id.tv_order_time);
            holder.price = (TextView) convertView.findViewById(R.id.tv_order_price);
            holder.status = (TextView) convertView.findViewById(R.id.tv_order_status);
            holder.mapImage = (SimpleDraweeView) convertView.findViewById(R.id.iv_order_map);
            holder.payButton = (TextView) convertView.findViewById(R.id.tv_order_pay);
            holder.telButton = (TextView) convertView.findViewById(R.id.tv_order_tel);
            holder.infoButton = (TextView) convertView.findViewById(R.id.tv_order_info);
            holder.commentButton = (TextView) convertView.findViewById(R.id.tv_order_comment);
            // The map height is set once when the row view is created, so recycled rows keep it.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.mapImage.getLayoutParams();
            params.height = imageHeight;
            holder.mapImage.setLayoutParams(params);
            convertView.setTag(holder);
        } else {
            holder = (OrderViewHolder) convertView.getTag();
        }
        OrderInfo info = getOrder(position);
        if (info != null) {
            holder.name.setText(info.hotelName + " " + info.roomTypeName);
            // The substring calls take characters 5-6 as the month and 8-9 as the day, so each
            // date string must use that layout and be at least 10 characters long, or a
            // StringIndexOutOfBoundsException is thrown.
            holder.time.setText(info.checkInTime.substring(5, 7) + "月" + info.checkInTime.substring(8, 10) + "日 - " + info.checkOutTime.substring(5, 7) + "月" + info.checkOutTime.substring(8, 10) + "日  共" + info.nights + "晚");
            holder.price.setText(info.price);
            holder.status.setText(info.statusName);
            // Reset before the switch because a recycled row may still show the comment button
            // from a previous order.
            holder.commentButton.setVisibility(View.GONE);
            // statusCode must be a numeric string; anything else throws NumberFormatException.
            // Only code 0 shows the pay button, and codes 6 and 7 can show the comment button.
            // Codes 1 and any code not listed fall to the default styling.
            switch (Integer.parseInt(info.statusCode)) {
                case 0:
                    holder.status.setBackgroundColor(context.getResources().getColor(R.color.theme_color_7));
                    holder.payButton.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    holder.status.setBackgroundColor(context.getResources().getColor(R.color.theme_color_5));
                    holder.payButton.setVisibility(View.GONE);
                    break;
                case 3:
                    holder.status.setBackgroundColor(context.getResources().getColor(R.color.theme_color_8));
                    holder.payButton.setVisibility(View.GONE);
                    break;
                case 4:
                    holder.status.setBackgroundColor(context.getResources().getColor(R.color.theme_color_8));
                    holder.payButton.setVisibility(View.GONE);
                    break;
                case 5:
                    holder.status.setBackgroundColor(context.getResources().getColor(R.color.theme_color_7));
                    holder.payButton.setVisibility(View.GONE);
                    break;
                case 6:
                    holder.status.setBackgroundColor(context.getResources().getColor(R.color.theme_color_1));
                    holder.payButton.setVisibility(View.GONE);
                    // The comment button appears only for orders not yet commented on (hasComment
                    // 0) and only when the adapter was built with showComment true.
                    if (info.hasComment == 0 && showComment) {
                        holder.commentButton.setVisibility(View.VISIBLE);
                    }
                    break;
                case 7:
                    holder.status.setBackgroundColor(context.getResources().getColor(R.color.theme_color_5));
                    holder.payButton.setVisibility(View.GONE);
                    if (info.hasComment == 0 && showComment) {
                        holder.commentButton.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    holder.status.setBackgroundColor(context.getResources().getColor(R.color.theme_color_1));
                    holder.payButton.setVisibility(View.GONE);
                    break;
            }
            holder.infoButton.setOnClickListener(new OrderDetailClickListener(this,info));
            holder.commentButton.setOnClickListener(new OrderCommentClickListener(this,info));
            // Re-enables the pay button, because OrderPayClickListener disables it on tap and the
            // view may be reused for another order.
            holder.payButton.setEnabled(true);
            holder.payButton.setOnClickListener(new OrderPayClickListener(this,info));
            holder.telButton.setOnClickListener(new HotelPhoneClickListener(this,info));

            // Hidden before QTools.setStaticMap so that the visibility check below shows whether
            // that call made the map visible for this order.
            holder.mapImage.setVisibility(View.GONE);
            QTools.setStaticMap(context, holder.mapImage, info.gaodePoint);
            // The map tap handler is only attached when the map is visible after the setStaticMap
            // call.
            if (holder.mapImage.getVisibility() == View.VISIBLE) {
                holder.mapImage.setOnClickListener(new MapClickListener(this, position));
            }
        }

        return convertView;
    }

    public OrderInfo getOrder(int position) {
        // Used by getItem as well, so both go through ListUtils.getClampedItem.
        return ListUtils.getClampedItem(orders, position);
    }

    public void setOrders(ArrayList<OrderInfo> orders) {
        // Shallow clone: later changes to the caller's list don't affect the adapter, but the
        // OrderInfo objects are shared.
        this.orders = (ArrayList<OrderInfo>) orders.clone();
        notifyDataSetChanged();
    }

    public void addOrders(List<OrderInfo> orders) {
        this.orders.addAll(orders);
        notifyDataSetChanged();
    }

    public void setListener(OrderActionListener listener) {
        this.listener = listener;
    }

    /**
     * Read directly by the click listener classes; when null, every button tap is ignored.
     */
    OrderActionListener listener;

    public interface OrderActionListener {
        void onClick(String orderNum);

        void payOrder(String orderNum);

        void gotoMap(int position);

        void gotoComment(OrderInfo order);
    }

    /**
     * Scratch reference to the holder of the row currently being bound; only meaningful inside
     * getView.
     */
    private OrderViewHolder holder;

    public class OrderViewHolder {
        TextView name;
        TextView time;
        TextView price;
        TextView status;
        SimpleDraweeView mapImage;
        TextView payButton;
        TextView telButton;
        TextView infoButton;
        TextView commentButton;
    }
}
