/*
 * Handles a tap on an order row's hotel phone. It logs the tap, splits the order's hotelPhone with
 * QTools.analysisPhone and opens the system dialer with the first number found. Any exception is
 * logged rather than thrown, so a bad number cannot crash the list.
 */
package com.Nornetec.adapter;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.Nornetec.model.vo.OrderInfo;
import com.Nornetec.utils.OperationLogs;
import com.Nornetec.utils.QTools;

class HotelPhoneClickListener implements View.OnClickListener {
	

	final OrderInfo orderInfo;
	final OrderListAdapter host;
	
	HotelPhoneClickListener(OrderListAdapter host, OrderInfo orderInfo) {
		this.host = host;
		this.orderInfo = orderInfo;
	}
	
	@Override
	public void onClick(View v) {
		try {
			OperationLogs.addLog(host.context, OperationLogs.OrderlistClkCall);
			String phone[] = QTools.analysisPhone(orderInfo.hotelPhone);
			if (phone != null && phone.length > 0) {
				// ACTION_DIAL only fills in the dialer, and the user still has to place the call.
				Intent localIntent = new Intent("android.intent.action.DIAL",
			 			Uri.parse("tel:" + phone[0]));
				host.context.startActivity(localIntent);
			}	
		} catch (Exception e) {
			Log.e("HotelPhoneClickListener", "Unable to open dialer for hotel phone", e);
		}
	}
};
