/*
 * Handles a tap on an order row's map button by logging it and passing the position captured at
 * construction to the owning OrderListAdapter's listener.
 */
package com.Nornetec.adapter;

import android.view.View;

import com.Nornetec.utils.OperationLogs;

class MapClickListener implements View.OnClickListener {
	
	final OrderListAdapter host;
	final int position;
	
	MapClickListener(OrderListAdapter host, int position) {
		this.host = host;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		OperationLogs.addLog(host.context, OperationLogs.OrderlistClkMap);
		host.listener.gotoMap(position);
	}
};
