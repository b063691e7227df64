/*
 * Shows a full-screen translucent dialog where the user picks room facilities, then either closes
 * or opens RoomTypeListActivity filtered by that choice. onActivityCreated wires the clicks, fills
 * the label layout from the parallel titles and tags arrays, blurs a screenshot of the activity as
 * the backdrop and plays staggered entry animations. Every exit goes through backAnim, which
 * slides the card out, fades the content and dismisses when the fade ends. The search flag, set
 * just after backAnim starts, decides whether setParam builds a RoomTypeParam from the labels and
 * switches and the list activity is launched.
 */
package com.Nornetec.activity.main;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.SwitchCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Nornetec.ImageLoad.blur.BlurCalculate;
import com.Nornetec.R;
import com.Nornetec.activity.roomType.RoomTypeListActivity;
import com.Nornetec.base.BaseDialogFragment;
import com.Nornetec.base.QBaseActivity;
import com.Nornetec.model.param.RoomTypeParam;
import com.Nornetec.utils.OperationLogs;
import com.Nornetec.view.SearchLabelLayout;
import com.Nornetec.viewinject.annotation.Find;

import java.util.ArrayList;
import java.util.HashMap;

public class FitLifeFragment extends BaseDialogFragment
{

	/* View */
	@Find(R.id.search_label_layout)
	private SearchLabelLayout labelLayout;
	private RelativeLayout fitLifeView;
	@Find(R.id.fit_life_content_layout)
	private RelativeLayout contentLayout;
	@Find(R.id.title_fit_life)
	private TextView mTitleText;
	@Find(R.id.fit_life_search_bth)
	private TextView searchBtn;
	@Find(R.id.close_btn)
	private View closeBtn;
	@Find(R.id.life_card_layout)
	private View cardView;
	@Find(R.id.fit_life_need_parlor)
	private SwitchCompat parlorSwitch;
	@Find(R.id.fit_life_need_cook)
	private SwitchCompat cookSwitch;

	@Find(R.id.reset_btn)
	View resetBtn;

	private Bitmap background;

	/**
	 * titles and tags are paired by index, so both arrays must keep the same length and order.
	 */
	private String[] titles = { "无线Wi-Fi ", "冰箱 ", "空调 ", "24小时热水 ", "洗衣机 ", "洗漱用品 " };
	private String[] tags = { "hasWifi", "hasRefrigerator", "hasAirCondition", "hasHeatWater", "hasWasher", "hasWashtool" };

	/**
	 * search tells the exit animation whether to launch the room list; backAnimRunning keeps a
	 * second exit from starting while one is playing.
	 */
	boolean search = false;
	boolean backAnimRunning = false;

	private SearchFragment searchFragment;

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		search = false;
		backAnimRunning = false;
		ClickListener clickListener = new ClickListener();
		mTitleText.setOnClickListener(clickListener);
		searchBtn.setOnClickListener(clickListener);
		closeBtn.setOnClickListener(clickListener);
		resetBtn.setOnClickListener(clickListener);
		addLabel();
		// The screenshot is tinted with main_filter_blur_color and blurred at radius 10; if either
		// step yields null, the content falls back to plain white.
		BlurCalculate blur = new BlurCalculate(getActivity());
		blur.setRadius(10);
		background = ((QBaseActivity) getActivity()).getScreenBitmap(getResources().getColor(R.color.main_filter_blur_color));
		background = blur.blurBitmap(background);
		if (contentLayout != null && background != null)
		{
			// setBackground exists only from API 16, so older devices use setBackgroundDrawable.
			if (Build.VERSION.SDK_INT < 16)
				contentLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), background));
			else
				contentLayout.setBackground(new BitmapDrawable(getResources(), background));
		}
		else
		{
			if (contentLayout != null) contentLayout.setBackgroundColor(0xFFFFFFFF);
		}
		Animation contentAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha_in);
		contentLayout.startAnimation(contentAnim);
		labelLayout.setAnim();
		labelLayout.setRemoveListener(new SearchLabelLayout.LabelRemoveListener()
		{

			@Override
			public void remove(int nowSelectCount)
			{
				// Once no label is selected, the reset button appears so the user can restore the
				// full label set.
				if (nowSelectCount <= 0)
					resetBtn.setVisibility(View.VISIBLE);
			}
		});

		Animation cardAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_in_from_bottom_by_parent);
		// The card slides in after 400 ms and the close button fades in after 800 ms, so they
		// arrive one after the other.
		cardAnim.setStartOffset(400);
		cardView.startAnimation(cardAnim);
		cardAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha_in);
		cardAnim.setStartOffset(800);
		closeBtn.startAnimation(cardAnim);

		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener()
		{
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				// Back is always consumed here; during a running exit animation it does nothing,
				// otherwise it starts a non-searching exit.
				if (keyCode == KeyEvent.KEYCODE_BACK)
				{
					if (!backAnimRunning)
					{
						search = false;
						backAnim();
					}
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		super.onDismiss(dialog);
		if (Build.VERSION.SDK_INT < 16)
			contentLayout.setBackgroundDrawable(null);
		else
			contentLayout.setBackground(null);
		// onDestroy runs the same release, and the isRecycled check turns the second call into a
		// no-op.
		if (background != null && !background.isRecycled()) background.recycle();
	}

	final void backAnim()
	{
		// A search exit needs search to be false on entry, which is why the search click calls
		// this method before setting the flag.
		if (!search && !backAnimRunning)
		{
			backAnimRunning = true;
			Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_out_to_bottom_by_parent);
			cardView.startAnimation(animation);
			closeBtn.startAnimation(animation);
			animation.setFillAfter(true);

			Animation animation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha_out);
			// The content fade waits for the card slide's duration, so the card is gone before the
			// backdrop fades; fillAfter keeps both hidden until dismiss.
			animation2.setStartOffset(animation.getDuration());
			animation2.setFillAfter(true);

			contentLayout.startAnimation(animation2);

			animation2.setAnimationListener(new Animation.AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation animation)
				{}

				@Override
				public void onAnimationRepeat(Animation animation)
				{}

				@Override
				public void onAnimationEnd(Animation animation)
				{
					dismiss();
					// search is read at the end of the animation, not at its start, so the flag
					// set right after backAnim() in the search click is seen here.
					if (search)
					{
						RoomTypeParam param = new RoomTypeParam();
						setParam(param);
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putParcelable("searchKey", param);
						intent.putExtras(bundle);
						intent.setClass(getActivity(), RoomTypeListActivity.class);
						startActivityForResult(intent, 1001);
					}
				}
			});
		}
	}

	private class ClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.fit_life_search_bth:
				// Order matters: setting search first would make backAnim skip the exit, because
				// it only runs while search is false.
				backAnim();
				search = true;
				OperationLogs.addLog(getActivity(), OperationLogs.CardClkHomeSearch);
				break;
			case R.id.close_btn:
				search = false;
				backAnim();
				break;
			case R.id.reset_btn:
				resetBtn.setVisibility(View.GONE);
				// addLabel clears the layout first, so a reset rebuilds the six default labels
				// rather than appending to them.
				addLabel();
				labelLayout.setAnim();
				break;
			default:
				break;
			}
		}
	}

	public void setSearchFragment(SearchFragment searchFragment)
	{
		this.searchFragment = searchFragment;
	}

	private void addLabel()
	{
		labelLayout.clearLabel();
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < titles.length; i++)
		{
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("title", titles[i]);
			map.put("tag", tags[i]);
			list.add(map);
		}
		labelLayout.addLabels(list);
	}

	@TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN)
	public void show(FragmentManager manager, String tag, Context act)
	{
		show(manager, tag);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// STYLE_NO_FRAME with a translucent theme lets the blurred screenshot stand in for the
		// screen behind the dialog.
		setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		fitLifeView = (RelativeLayout) inflater.inflate(R.layout.card_layout_fit_life, container, false);
		// The empty listener makes the root clickable, so taps on blank areas are consumed by it.
		fitLifeView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

			}
		});
		return fitLifeView;
	}

	/**
	 * Joins the labels from labelLayout.getLabel() with commas, then appends livingRoom and
	 * isCooking for the checked switches; for example, labels hasWifi and hasWasher with only the
	 * parlor switch on give "hasWifi,hasWasher,livingRoom".
	 */
	public void setParam(RoomTypeParam param)
	{
		param.facilities = "";
		String[] facility = labelLayout.getLabel();
		if (facility != null && facility.length > 0)
		{
			for (int i = 0; i < facility.length; i++)
			{
				if (i == 0)
				{
					param.facilities = facility[i];
				}
				else
				{
					param.facilities += ("," + facility[i]);
				}
			}
		}
		if (parlorSwitch.isChecked())
		{
			// The empty check decides whether a leading comma is needed, so the list never starts
			// with one.
			if ("".equals(param.facilities))
			{
				param.facilities += ("livingRoom");
			}
			else
			{
				param.facilities += (",livingRoom");
			}
		}
		if (cookSwitch.isChecked())
		{
			if ("".equals(param.facilities))
			{
				param.facilities += ("isCooking");
			}
			else
			{
				param.facilities += (",isCooking");
			}
		}
		// With nothing selected, facilities is set to null rather than left empty.
		if ("".equals(param.facilities))
		{
			param.facilities = null;
		}
	}

	@Override
	public boolean hasBack()
	{
		// Back handling always runs a non-searching exit and reports the event as consumed.
		search = false;
		backAnim();
		return true;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (Build.VERSION.SDK_INT < 16)
			contentLayout.setBackgroundDrawable(null);
		else
			contentLayout.setBackground(null);
		if (background != null && !background.isRecycled()) background.recycle();
	}
}
