/*
 * Android screen that, when created, shows the ensure layout under a customer-service title.
 */
package com.Nornetec.activity.detail;

import android.os.Bundle;

import com.Nornetec.R;
import com.Nornetec.base.QBaseActivity;

public class EnsureActivity extends QBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Base activity setup runs before the layout and title are applied.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_layout_ensure);
		setTitle("客户服务");
	}

}
