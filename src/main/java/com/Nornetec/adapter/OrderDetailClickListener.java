/*
 * Handles a tap on an order's detail button. When the adapter has a listener, it passes the order
 * number to onClick and then records an order-list detail-click entry through OperationLogs; with
 * no listener, the tap is ignored and nothing is logged.
 */
package com.Nornetec.adapter;

import android.view.View;

import com.Nornetec.model.vo.OrderInfo;
import com.Nornetec.utils.OperationLogs;

/**
 * Holds the adapter and order so the listener can be created per bound row.
 */
class OrderDetailClickListener implements View.OnClickListener{
    final OrderListAdapter adapter;
    final OrderInfo order;

    OrderDetailClickListener(OrderListAdapter adapter, OrderInfo order) {
        this.adapter = adapter;
        this.order = order;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onClick(order.orderNo);
            OperationLogs.addLog(adapter.context, OperationLogs.OrderlistClkDetail);
        }
    }
}
