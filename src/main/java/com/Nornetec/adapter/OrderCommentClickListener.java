/*
 * Forwards a tap on an order's comment button to the owning OrderListAdapter's listener along with
 * that order, and does nothing when no listener is set.
 */
package com.Nornetec.adapter;

import android.view.View;

import com.Nornetec.model.vo.OrderInfo;

class OrderCommentClickListener implements View.OnClickListener{
    final OrderListAdapter adapter;
    final OrderInfo order;

    OrderCommentClickListener(OrderListAdapter adapter, OrderInfo order) {
        this.adapter = adapter;
        this.order = order;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.gotoComment(order);
        }
    }
}
