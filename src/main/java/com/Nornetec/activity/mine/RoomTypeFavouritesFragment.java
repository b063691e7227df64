/*
 * Shows the signed-in user's favourite room types in a paged pull-to-refresh list, opens a detail
 * screen on tap, and removes a favourite after a confirmed long press. getRoomList and
 * removeFavorite send requests through RequestServer with this fragment's callBack, and the
 * onStart, onSuccess and failure overrides branch on the ServiceMap value. List replies are
 * matched by identity against mListParam, and pageNum is the shared cursor that advances only when
 * the server reports more items. A login error records in errorAction which request to repeat when
 * onActivityResult later sees request code 1001 with the user logged in.
 */
package com.Nornetec.activity.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Nornetec.R;
import com.Nornetec.activity.detail.DetailActivity;
import com.Nornetec.adapter.RoomListAdapter;
import com.Nornetec.base.BaseFragment;
import com.Nornetec.model.param.RoomFavoriteParam;
import com.Nornetec.model.param.RoomInfoParam;
import com.Nornetec.model.result.RoomTypeListResult;
import com.Nornetec.model.vo.RoomType;
import com.Nornetec.netcenter.IServiceMap;
import com.Nornetec.netcenter.RequestParam;
import com.Nornetec.netcenter.RequestResult;
import com.Nornetec.netcenter.RequestServer;
import com.Nornetec.utils.DialogUtils;
import com.Nornetec.utils.ServiceMap;
import com.Nornetec.utils.UserInfo;
import com.Nornetec.utils.ViewStateHelper;
import com.Nornetec.view.PullToRefreshLayout;
import com.Nornetec.view.PullToRefreshListener;
import com.Nornetec.viewinject.annotation.Find;

/**
 * 房型收藏Fragment
 * 
 */
public class RoomTypeFavouritesFragment extends BaseFragment {

	@Find(R.id.recommend_info_listView)
	private PullToRefreshLayout listView;
	@Find(R.id.ll_error)
	private View errorView;
	@Find(R.id.ll_loading)
	private View loadingView;
	@Find(R.id.ll_empty)
	private View emptyView;
	@Find(R.id.load_error_text)
	private TextView errorText;
	@Find(R.id.load_empty_text)
	private TextView tvEmptyText;

	@Find(R.id.load_error_img)
	private ImageView loadAgain;
	/**
	 * Holds the loaded room types: a page "0" reply replaces its contents and later pages are
	 * appended.
	 */
	RoomListAdapter adapter;
	/**
	 * The most recent list request, rebuilt on every getRoomList call so that callbacks can tell
	 * it apart from earlier requests by reference.
	 */
	private RoomFavoriteParam mListParam;
	/**
	 * Created once and reused; it is kept so that a removal interrupted by a login error can be
	 * sent again from onActivityResult.
	 */
	RoomFavoriteParam removeParam;
	/**
	 * True for the first load and after the retry image is tapped, so onStart switches to state 3
	 * once; pull-refresh and load-more leave the list visible.
	 */
	boolean isShowLoading = true;
	private ViewStateHelper viewStateHelper;
	// 当前页码
	private int pageNum = 0;
	// 未登录错误发生时执行的操作：0为加载数据，1为删除收藏
	private int errorAction = 0;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listView.setPullToRefreshListener(new MyRefreshListener());
		adapter = new RoomListAdapter(getActivity());
		loadingView.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.GONE);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position >= 0 && position < adapter.getCount()) {
					RoomType roomType = adapter.getRoomType(position);
					// Items without room info or a hotel number cannot open the detail screen and
					// are reported as offline.
					if (roomType != null && roomType.roomInfo != null && !TextUtils.isEmpty(roomType.roomInfo.hotelNo)) {
						RoomInfoParam detailParam = new RoomInfoParam();
						detailParam.mCityCode = roomType.roomInfo.cityCode;
						detailParam.mHotelNo = roomType.roomInfo.hotelNo;
						detailParam.mRoomTypeNo = roomType.roomInfo.roomTypeNo;
						detailParam.hotelName = roomType.roomInfo.hotelName;
						// Check-in and check-out times are copied only when price state is
						// present; otherwise the detail param leaves them unset.
						if (roomType.roomPriceState != null) {
							detailParam.mCheckIntime = roomType.roomPriceState.checkInTime;
							detailParam.mCheckOuttime = roomType.roomPriceState.checkOutTime;
						}
						Intent intent = new Intent(getActivity(), DetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putParcelable("detail", detailParam);
						intent.putExtras(bundle);
						// Request code 1006 is matched in onActivityResult, which reloads the list
						// when the detail screen reports a favourite change.
						startActivityForResult(intent, 1006);
					} else {
						Toast.makeText(getActivity(), "该公寓已经下线", Toast.LENGTH_SHORT).show();
					}
				}

			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (position >= 0 && adapter != null && position < adapter.getCount()) {
					final RoomType roomType = adapter.getRoomType(position);
					// Removal needs both the hotel number and the room type number, because
					// removeFavorite sends the room type number to the server.
					if (roomType != null && roomType.roomInfo != null
							&& !TextUtils.isEmpty(roomType.roomInfo.hotelNo)
							&& !TextUtils.isEmpty(roomType.roomInfo.roomTypeNo)) {
						DialogUtils.createConfirmDialog(getActivity(),
								getResources().getString(R.string.dialog_tip), "确认删除此收藏的房型？", "确认", "取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										removeFavorite(roomType);
									}
								}, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).show();
					} else {
						Toast.makeText(getActivity(), "该房型已经下线", Toast.LENGTH_SHORT).show();
					}
				}
				// Returns true even for out-of-range positions, so the long press is always
				// consumed.
				return true;
			}
		});
		tvEmptyText.setText("抱歉，您还没有收藏的房型");
		viewStateHelper = new ViewStateHelper(listView, errorView, loadingView, emptyView);
		getRoomList(false);
		loadAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting the flag again makes onStart show state 3 for this retry.
				isShowLoading = true;
				getRoomList(false);
			}
		});
	}

	/**
	 * 获取房型列表
	 * 
	 */
	final void getRoomList(boolean isLoadMore) {
		// A fresh object is made on every call, so a reply to an earlier request no longer equals
		// mListParam and is dropped in the callbacks.
		this.mListParam = new RoomFavoriteParam();
		mListParam.userId = UserInfo.getUserId(getActivity());
		mListParam.accessTicket = UserInfo.getToken(getActivity());
		// A refresh resets the cursor to 0; load-more sends pageNum, which the previous success
		// has already advanced. For example, after page 0 reports more items pageNum is 1, so the
		// next loadMore requests "1".
		if (!isLoadMore) {
			pageNum = 0;
			mListParam.pageNum = "0";
		} else {
			mListParam.pageNum = String.valueOf(pageNum);
		}
		mListParam.imgSize = "242*182";
		RequestServer.request(mListParam, ServiceMap.MINE_FAVORITEROOM, getActivity(), callBack);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_layout_room_type, container, false);
	}

	/**
	 * 删除收藏
	 * 
	 */
	final void removeFavorite(RoomType roomType) {
		if (removeParam == null) {
			removeParam = new RoomFavoriteParam();
		}
		removeParam.userId = UserInfo.getUserId(getActivity());
		removeParam.accessTicket = UserInfo.getToken(getActivity());
		removeParam.roomTypeNo = roomType.roomInfo.roomTypeNo;
		removeParam.realHotelNo = roomType.roomInfo.realHotelNo;
		// The reply arrives in the REMOVE_FAVORITE branches of the same callback overrides.
		RequestServer.request(removeParam, ServiceMap.REMOVE_FAVORITE, getActivity(), callBack);
	}

	/**
	 * Pulling down reloads page 0; reaching the end asks for the page held in pageNum.
	 */
	private class MyRefreshListener implements PullToRefreshListener {

		@Override
		public void beginRefresh() {
			getRoomList(false);
		}

		@Override
		public void loadMore() {
			getRoomList(true);
		}
	}

	@Override
	public void onSuccess(IServiceMap serviceMap, RequestParam param, RequestResult result) {
		super.onSuccess(serviceMap, param, result);
		ServiceMap service = (ServiceMap) serviceMap;
		switch (service) {
			case MINE_FAVORITEROOM:
				// Only the reply to the latest list request updates the screen.
				if (mListParam == param) {
					viewStateHelper.setState(1);
					RoomTypeListResult roomTypeListResultResult = (RoomTypeListResult) result;
					listView.setToDefault();
					if (roomTypeListResultResult != null && roomTypeListResultResult.roomTypeList != null
							&& roomTypeListResultResult.roomTypeList.size() > 0) {
						if ("0".equals(mListParam.pageNum)) {
							adapter.setRoomTypes(roomTypeListResultResult.roomTypeList);
						} else {
							adapter.addRoomTypes(roomTypeListResultResult.roomTypeList);
						}
						// More pages exist when totalCount exceeds (page + 1) × pageSize. With
						// totalCount 25 and pageSize 10: page 0 gives 25 > 10 and pageNum becomes
						// 1, page 1 gives 25 > 20 and it becomes 2, page 2 gives 25 > 30 false and
						// load-more is turned off.
						if (!TextUtils.isEmpty(roomTypeListResultResult.totalCount)
								&& Integer.parseInt(roomTypeListResultResult.totalCount) 
								> (Integer.parseInt(mListParam.pageNum)+1)*Integer.parseInt(mListParam.pageSize)) {
							listView.setCouldLoadMore(true);
							pageNum++;
						} else {
							listView.setCouldLoadMore(false);
						}
					} else if ("0".equals(mListParam.pageNum)) {
						// An empty or missing first page sets state 4.
						viewStateHelper.setState(4);
					} else {
						// An empty later page only stops load-more and keeps the items already
						// shown.
						listView.setCouldLoadMore(false);
					}
				}
				break;
			case REMOVE_FAVORITE:
				Toast.makeText(getActivity(), "收藏已删除", Toast.LENGTH_SHORT).show();
				// Reloads from page 0 so the removed item disappears; isShowLoading is not set, so
				// state 3 is not shown.
				getRoomList(false);
				break;
			default:
				break;
		}
	}

	@Override
	public void onStart(IServiceMap serviceMap, RequestParam param) {
		super.onStart(serviceMap, param);
		ServiceMap service = (ServiceMap) serviceMap;
		switch (service) {
			case MINE_FAVORITEROOM:
				if (isShowLoading) {
					viewStateHelper.setState(3);
					isShowLoading = false;
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onError(IServiceMap serviceMap, RequestParam param, RequestResult result) {
		super.onError(serviceMap, param, result);
		ServiceMap service = (ServiceMap) serviceMap;
		switch (service) {
			case MINE_FAVORITEROOM:
				if (mListParam == param) {
					// A first-page failure switches the whole view to state 2; a later page only
					// marks load-more as failed and keeps loaded items.
					if ("0".equals(mListParam.pageNum)) {
						viewStateHelper.setState(2);
					} else {
						listView.setLoadMoreError();
					}
				}
				break;
			case REMOVE_FAVORITE:
				Toast.makeText(getActivity(), "出现异常,请重试", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
		}
	}

	@Override
	public void onNetworkInvalid(IServiceMap serviceMap, RequestParam param) {
		super.onNetworkInvalid(serviceMap, param);
		ServiceMap service = (ServiceMap) serviceMap;
		switch (service) {
			case MINE_FAVORITEROOM:
				// The error text is set even when the reply belongs to a superseded request.
				errorText.setText(getString(R.string.error));
				if (mListParam == param) {
					if ("0".equals(mListParam.pageNum)) {
						viewStateHelper.setState(2);
					} else {
						listView.setLoadMoreError();
					}
				}
				break;
			case REMOVE_FAVORITE:
				DialogUtils.showNetErrorToast(getActivity());
				break;
			default:
				break;
		}
	}

	@Override
	public void onResponseFailure(IServiceMap serviceMap, RequestParam param, String errorCode, String msg) {
		super.onResponseFailure(serviceMap, param, errorCode, msg);
		ServiceMap service = (ServiceMap) serviceMap;
		switch (service) {
			case MINE_FAVORITEROOM:
				if (mListParam == param) {
					if ("0".equals(mListParam.pageNum)) {
						viewStateHelper.setState(2);
					} else {
						listView.setLoadMoreError();
					}
					errorText.setText("加载错误，点击重新加载");
				}
				break;
			case REMOVE_FAVORITE:
				// The message from the server is shown as received.
				Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
		}
	}

	@Override
	public void onRequestFailure(IServiceMap serviceMap, RequestParam param) {
		super.onRequestFailure(serviceMap, param);
		ServiceMap service = (ServiceMap) serviceMap;
		switch (service) {
			case MINE_FAVORITEROOM:
				if (mListParam == param) {
					if ("0".equals(mListParam.pageNum)) {
						viewStateHelper.setState(2);
					} else {
						listView.setLoadMoreError();
					}
				}
				break;
			case REMOVE_FAVORITE:
				Toast.makeText(getActivity(), "出现异常请重试", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
		}
	}

	@Override
	protected boolean loginError(IServiceMap serviceMap, RequestParam param) {
		super.loginError(serviceMap, param);
		ServiceMap service = (ServiceMap) serviceMap;
		switch (service) {
			case MINE_FAVORITEROOM:
				// errorAction decides what onActivityResult repeats after login: 0 reloads the
				// list, 1 resends the removal.
				errorAction = 0;
				// The page is read from the failed request itself, not from mListParam.
				if ("0".equals(((RoomFavoriteParam) param).pageNum)) {
					loadingView.setVisibility(View.GONE);
					errorView.setVisibility(View.VISIBLE);
					errorText.setText("加载错误，点击重新加载");
					loadAgain.setEnabled(true);
				} else {
					listView.setLoadMoreError();
				}
				break;
			case REMOVE_FAVORITE:
				errorAction = 1;
				break;
			default:
				break;
		}
		return super.loginError(serviceMap, param);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1001 is handled as a return from login; without a logged-in user the login
		// error dialog is shown instead.
		if (requestCode == 1001) {
			if (UserInfo.hasLogin(getActivity()))// 在登录页面是成功状态
			{
				if (errorAction == 0) {
					mListParam.pageNum = "0";
					if (mListParam != null) {
						if ("0".equals(mListParam.pageNum)) {
							getRoomList(false);
						} else {
							getRoomList(true);
						}
					}
				} else {
					if (removeParam != null) {
						// The stored removeParam is sent again exactly as it was built before the
						// login error.
						RequestServer.request(removeParam, ServiceMap.REMOVE_FAVORITE, getActivity(), callBack);
					}
				}
			}
			else {
				showLoginErrorDialog();
			}

		}
		else if(data!=null&&requestCode == 1006&&data.getBooleanExtra("hasRoomTypeFavourChange", false)){
			// Scrolls to the top and shows the refresh indicator before reloading page 0.
			listView.setSelection(0);
			listView.setRefreshing(true);
			getRoomList(false);
		}
	}

	@Override
	protected void show() {
		super.show();
		// Each call from the base class reloads the list from page 0.
		getRoomList(false);
	}
}
