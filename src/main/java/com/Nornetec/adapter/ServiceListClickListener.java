/*
 * Click listener that createItemView's sibling adapter attaches to each order-service row layout,
 * holding a reference to that adapter.
 */
package com.Nornetec.adapter;

import android.view.View;

class ServiceListClickListener implements View.OnClickListener {
	
	final OrderServiceListAdapter adapter;
	
	ServiceListClickListener(OrderServiceListAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		
	}
};
