/*
 * Lists the rooms the user has browsed. getFootPrintTask loads the list from FootprintTools off
 * the main thread and switches ViewStateHelper between its states. Tapping an item opens
 * DetailActivity for request code 1006, and the list reloads when it returns. A long press
 * confirms deleting one record. The delete menu action, inflated only while the list is non-empty,
 * confirms clearing all records. Every change reruns the task, which replaces footprintVoList and
 * rebuilds the menu so the delete action tracks whether any records remain.
 */
package com.Nornetec.activity.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.Nornetec.R;
import com.Nornetec.activity.detail.DetailActivity;
import com.Nornetec.adapter.FootprintAdapter;
import com.Nornetec.base.QBaseActivity;
import com.Nornetec.collect.ListUtils;
import com.Nornetec.model.param.RoomInfoParam;
import com.Nornetec.model.vo.FootprintVo;
import com.Nornetec.utils.DialogUtils;
import com.Nornetec.utils.FootprintTools;
import com.Nornetec.utils.ViewStateHelper;
import com.Nornetec.view.recyclerView.BaseRecyclerAdapter;
import com.Nornetec.viewinject.annotation.Find;

import java.util.ArrayList;
import java.util.List;

public class FootPrintActivity extends QBaseActivity {
	@Find(R.id.rv_footprint)
	private RecyclerView recyclerView;
	@Find(R.id.ll_error)
	private View errorView;
	@Find(R.id.ll_loading)
	private View loadingView;
	private ViewStateHelper viewStateHelper;
	/**
	 * The task reassigns this field on each load, so the click handlers always read the latest
	 * list, while the adapter receives it through setFootprints.
	 */
	List<FootprintVo> footprintVoList;
	private FootprintAdapter footPrintAdapter;
	@Find(R.id.ll_empty)
	private View emptyView;
	@Find(R.id.load_empty_text)
	private TextView tvEmptyText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTitle("我的足迹");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_footprint);

		tvEmptyText.setText("您暂未浏览过任何房源");
		// The helper takes the list, error, loading and empty views and toggles between them
		// through setState.
		viewStateHelper = new ViewStateHelper(recyclerView, errorView, loadingView, emptyView);
		footprintVoList=new ArrayList<>();
		footPrintAdapter = new FootprintAdapter(this, footprintVoList);
		footPrintAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// The bounds check runs before getClampedItem, so clamping never swaps in a
				// different record than the one tapped.
				if (position<0 || footprintVoList==null || position>=footprintVoList.size())
					return;
				FootprintVo vo = ListUtils.getClampedItem(footprintVoList, position);
				RoomInfoParam param = new RoomInfoParam();
				param.mCityCode = vo.cityCode;
				param.mHotelNo = vo.hotelNo;
				param.mRoomTypeNo = vo.roomTypeNo;
				param.hotelName=vo.hotelName;
				Intent intent = new Intent(FootPrintActivity.this, DetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("detail", param);
				intent.putExtras(bundle);
				// The result code and data are ignored; onActivityResult reloads on any return
				// with request code 1006.
				startActivityForResult(intent, 1006);
			}

			@Override
			public void onItemLongClick(int position) {
				if (position<0 || footprintVoList==null || position>=footprintVoList.size())
					return;
				final FootprintVo vo = ListUtils.getClampedItem(footprintVoList, position);
				DialogUtils.createConfirmDialog(FootPrintActivity.this, getResources().getString(R.string.dialog_tip),
						"确认删除此浏览记录？", "确认", "取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// The record to delete is identified by its roomTypeNo, and the
								// list is then reloaded from storage instead of edited in place.
								FootprintTools.removeFootprint(FootPrintActivity.this, vo.roomTypeNo);
								// A new task instance is needed each time because an AsyncTask can
								// be executed only once.
								new getFootPrintTask().execute();
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
			}
		});
		recyclerView.setAdapter(footPrintAdapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));

		new getFootPrintTask().execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean b;
		// Whether the delete action appears depends on the list at the moment the menu is built;
		// onPostExecute invalidates the menu so this is re-checked after every load.
		if (footprintVoList!=null && footprintVoList.size()>0){
			getMenuInflater().inflate(R.menu.menu_delete, menu);
			b=true;
		} else {
			b=super.onCreateOptionsMenu(menu);
		}
		return b;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean b;
		if (item.getItemId() == R.id.menu_delete) {
			DialogUtils.createConfirmDialog(this, "提示", "确认删除所有浏览记录吗？", "确认", "取消",
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					FootprintTools.deleteAllFootprints(FootPrintActivity.this);
					new getFootPrintTask().execute();
				}
			}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
			b=true;
		} else {
			b=super.onOptionsItemSelected(item);
		}
		return b;
	}

	class getFootPrintTask extends AsyncTask<String, String, List<FootprintVo>> {

		@Override
		protected List<FootprintVo> doInBackground(String... params) {
			// The background thread writes the shared field here, and the same list is also passed
			// on to onPostExecute.
			footprintVoList = FootprintTools.getFootprintVoList(FootPrintActivity.this);
			return footprintVoList;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// State 3 is set before loading; on finish state 1 is set, then replaced by state 4
			// when the result is null or empty.
			viewStateHelper.setState(3);
		}

		@Override
		protected void onPostExecute(List<FootprintVo> footprintVoList) {
			super.onPostExecute(footprintVoList);
			viewStateHelper.setState(1);
			if (footprintVoList != null && footprintVoList.size()>0) {
				footPrintAdapter.setFootprints(footprintVoList);
			} else {
				viewStateHelper.setState(4);
			}
			// Rebuilds the options menu so the delete action follows the newly loaded list.
			supportInvalidateOptionsMenu();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads after returning from the detail screen opened by an item tap.
		if (requestCode==1006) {
			new getFootPrintTask().execute();
		}
	}
}
