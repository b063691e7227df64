/*
 * Handles a tap on an order's pay button. It disables the tapped view and then passes the order
 * number to the adapter listener's payOrder, which blocks repeat taps until OrderListAdapter
 * rebinds the row and re-enables it.
 */
package com.Nornetec.adapter;

import android.view.View;

import com.Nornetec.model.vo.OrderInfo;

class OrderPayClickListener implements View.OnClickListener {
    final OrderListAdapter adapter;
    final OrderInfo order;

    OrderPayClickListener(OrderListAdapter adapter, OrderInfo order) {
        this.adapter = adapter;
        this.order = order;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            v.setEnabled(false);
            adapter.listener.payOrder(order.orderNo);
        }
    }
}
