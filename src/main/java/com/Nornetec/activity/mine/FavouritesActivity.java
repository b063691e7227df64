/*
 * Shows the user's favourites as two tabs sharing one container: a room-type list and an apartment
 * list, each a fragment found by its tag ("RoomType" or "Apartment"). A fragment is created and
 * added the first time its tab is shown and is only shown or hidden after that, so each keeps its
 * state when the tabs switch. Tapping a tab label hides the other fragment, swaps the two labels'
 * text colours and animates the cursor view's x between the room-type label's left and right
 * edges.
 */
package com.Nornetec.activity.mine;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.Nornetec.R;
import com.Nornetec.base.QBaseActivity;
import com.Nornetec.utils.UserInfo;
import com.Nornetec.viewinject.annotation.Find;

public class FavouritesActivity extends QBaseActivity implements View.OnClickListener {
	@Find(R.id.tv_room_type)
	private TextView tvRoomType;
	@Find(R.id.tv_apartment)
	private TextView tvApartment;
	@Find(R.id.v_cursor)
	private View vCursor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("我的收藏");
		setContentView(R.layout.activity_layout_favourites);
		initView();
	}

	private void initView() {
		// The room-type list is added on open only when getUser returns non-null; otherwise the
		// container stays empty until a tab is tapped.
		if (UserInfo.getUser(this) != null) {
			showFragment("RoomType", RoomTypeFavouritesFragment.class.getName());
		}
		tvRoomType.setOnClickListener(this);
		tvApartment.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_room_type:
				// Both cursor positions come from tvRoomType: this case moves from its right edge
				// to its left, and the apartment case moves the other way.
				loadCursorAnimation(tvRoomType.getRight(), tvRoomType.getLeft());
				showFragment("RoomType", RoomTypeFavouritesFragment.class.getName());
				hideFragment("Apartment");
				tvRoomType.setTextColor(getResources().getColor(R.color.theme_color_1));
				tvApartment.setTextColor(getResources().getColor(R.color.theme_color_3));
				break;
			case R.id.tv_apartment:
				loadCursorAnimation(tvRoomType.getLeft(), tvRoomType.getRight());
				hideFragment("RoomType");
				showFragment("Apartment", HotelFavouritesFragment.class.getName());
				tvRoomType.setTextColor(getResources().getColor(R.color.theme_color_3));
				tvApartment.setTextColor(getResources().getColor(R.color.theme_color_1));
				break;
		}
	}

	/**
	 * 加载移动游标动画
	 */
	private void loadCursorAnimation(int start, int end) {
		ObjectAnimator oa = ObjectAnimator.ofFloat(vCursor, "x", start, end);
		oa.setDuration(400);
		oa.start();
	}

	private void showFragment(String tag, String className) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Looking the fragment up by tag means repeated taps reuse the existing instance instead
		// of adding a duplicate to the container.
		Fragment fg = getSupportFragmentManager().findFragmentByTag(tag);
		if (fg == null) {
			fg = Fragment.instantiate(this, className);
			ft.add(R.id.ll_container, fg, tag);
		} else {
			ft.show(fg);
		}

		// commitAllowingStateLoss lets the switch go through even after the activity has saved its
		// state, at the cost that the change may not be restored.
		ft.commitAllowingStateLoss();

	}

	/**
	 * Hiding a tag that was never shown does nothing, so the first tap on either tab is harmless.
	 */
	public void hideFragment(String tag) {
		Fragment fg = getSupportFragmentManager().findFragmentByTag(tag);
		if (fg != null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.hide(fg);
			ft.commitAllowingStateLoss();
		}
	}


}
