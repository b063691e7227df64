/*
 * Shows one order's details in a dialog fragment registered under the tag "orderInfoDialog",
 * passing the order number from the activity bundle key "orderNo" as the fragment's arguments. A
 * later intent either refreshes the dialog already attached or shows a new one with the same tag.
 */
package com.Nornetec.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.Nornetec.R;
import com.Nornetec.base.QBaseActivity;

public class OrderInfoActivity extends QBaseActivity {

	private String orderNo;

	private OrderInfoDialogFragment dialogFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A dialog restored after a configuration change reloads its order by itself; otherwise a
		// new one is shown with the order number in its arguments.
		setTitle("订单详情");
		setContentView(R.layout.activity_layout_order_info);
		orderNo = mBundle.getString("orderNo");
		dialogFragment = (OrderInfoDialogFragment) getSupportFragmentManager().findFragmentByTag("orderInfoDialog");
		if (dialogFragment == null) {
			dialogFragment = new OrderInfoDialogFragment();
			Bundle bundle = new Bundle();
			bundle.putString("orderNo", orderNo);
			dialogFragment.setArguments(bundle);
			dialogFragment.show(getSupportFragmentManager(), "orderInfoDialog");
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		orderNo = mBundle.getString("orderNo");
		// A missing or empty order number leaves whatever dialog is on screen untouched.
		if (!TextUtils.isEmpty(orderNo)) {
			// A dialog that was dismissed or never attached cannot be refreshed, so a fresh one is
			// built instead.
			if (dialogFragment != null && dialogFragment.isAdded()) {
				dialogFragment.refreshOrderInfo(orderNo);
			} else {
				dialogFragment = new OrderInfoDialogFragment();
				Bundle bundle = new Bundle();
				bundle.putString("orderNo", orderNo);
				dialogFragment.setArguments(bundle);
				dialogFragment.show(getSupportFragmentManager(), "orderInfoDialog");
			}
		}
	}

}
