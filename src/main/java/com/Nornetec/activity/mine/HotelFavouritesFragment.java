/*
 * Lists the signed-in user's favourite stores in a paged pull-to-refresh list. A tap opens a
 * store's detail screen, and a long press removes the favourite after a confirm dialog. Every list
 * load goes through getHotelList, which sends a fresh RoomFavoriteParam with the shared callback;
 * the overridden callbacks act on list results only when the returned param is the current
 * mListParam. A reload resets pageNum to 0, and a successful page with rows left advances it. On a
 * login error, errorAction records which request onActivityResult resends after login.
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
import com.Nornetec.activity.detail.DetailListActivity;
import com.Nornetec.adapter.FavouriteAdapter;
import com.Nornetec.base.BaseFragment;
import com.Nornetec.base.NornetecApplication;
import com.Nornetec.model.param.RoomFavoriteParam;
import com.Nornetec.model.result.HotelTypeList;
import com.Nornetec.model.vo.HotelType;
import com.Nornetec.model.vo.RecommendRequestInfo;
import com.Nornetec.netcenter.IServiceMap;
import com.Nornetec.netcenter.RequestParam;
import com.Nornetec.netcenter.RequestResult;
import com.Nornetec.netcenter.RequestServer;
import com.Nornetec.utils.DialogUtils;
import com.Nornetec.utils.QTools;
import com.Nornetec.utils.ServiceMap;
import com.Nornetec.utils.UserInfo;
import com.Nornetec.utils.ViewStateHelper;
import com.Nornetec.view.PullToRefreshLayout;
import com.Nornetec.view.PullToRefreshListener;
import com.Nornetec.viewinject.annotation.Find;

import java.util.Calendar;

//门店收藏
public class HotelFavouritesFragment extends BaseFragment{
	 @Find(R.id.ll_loading)
	 private View loadingView;
	 @Find(R.id.ll_error)
	 private View errorView;
	 @Find(R.id.load_error_text)
	 private TextView errorText;
	 @Find(R.id.ll_empty)
	 private View emptyView;
	 private ViewStateHelper viewStateHelper;
	 /**
	  * True only until the first list request starts, or after the retry image is tapped, so the
	  * loading state appears for those loads and not for pull-to-refresh, load-more or reloads
	  * after a removal.
	  */
	 boolean isShowLoading = true;
	 /**
	  * Param of the most recent list request; callbacks compare against it by identity, so a
	  * response to an older request that a newer getHotelList call has replaced is ignored.
	  */
	 private RoomFavoriteParam mListParam;
	 FavouriteAdapter adapter;
	
	@Find(R.id.recommend_info_listView)
    private PullToRefreshLayout listView;

	@Find(R.id.load_error_img)
	private ImageView loadAgain;
	
	@Find(R.id.load_empty_text)
	private TextView tvEmptyText;

	//pageNum：从0开始起。则第一页为0，第二页为1，依次
	private int pageNum = 0;
	/**
	 * Pattern used to format the check-in and check-out dates sent to the detail screen.
	 */
	String df = "yyyy-MM-dd";
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listView.setPullToRefreshListener(new MyRefreshListener());
		adapter = new FavouriteAdapter(getActivity());
		loadingView.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.GONE);
		// Load-more stays off until a response reports more rows than have been loaded.
		listView.setCouldLoadMore(false);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The bounds check keeps adapter.getType from being called with a position outside
				// the adapter's rows.
				if(position >= 0 && position < adapter.getCount()){
					final HotelType hotelType = adapter.getType(position);
					// A favourite with an empty hotelNo is treated as offline: a toast is shown
					// instead of opening it.
					if(hotelType != null && !TextUtils.isEmpty(hotelType.hotelNo)){
						RecommendRequestInfo requestInfo = new RecommendRequestInfo();
						requestInfo.realHotelNo = hotelType.realHotelNo;
						requestInfo.hotelName = hotelType.hotelName;

						// Adding 0 days leaves the date unchanged, so check-in is the current day;
						// the next add moves the same calendar forward one day, so check-out is
						// the following day.
						Calendar calendar = NornetecApplication.getCurrentTime();
						calendar.add(Calendar.DATE, 0);
						requestInfo.checkInTime = QTools.formatDate(df, calendar.getTime());
						calendar.add(Calendar.DATE, 1);
						requestInfo.checkOutTime = QTools.formatDate(df, calendar.getTime());
						
						// This request's result, code 1005, is handled in onActivityResult, which
						// reloads the list when the detail screen reports a favourite change.
						Intent intent = new Intent(getActivity(), DetailListActivity.class);
						intent.putExtra("requestInfo", requestInfo);
						intent.putExtra("phone", hotelType.phoneNumber);
						intent.putExtra("address", hotelType.hotelAddress);
						// 1005: detail list request code
						startActivityForResult(intent,1005);
					}else{
						Toast.makeText(getActivity(), "该公寓已经下线", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(position >= 0 && position < adapter.getCount()){
					final HotelType hotelType = adapter.getType(position);
					if(hotelType != null && !TextUtils.isEmpty(hotelType.hotelNo)){
						// The removal runs only from the confirm button; cancel just dismisses the
						// dialog.
						DialogUtils.createConfirmDialog(getActivity(), "", "确认删除此收藏的门店？", "确认", "取消", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								removeFavorite(hotelType);
							}
						}, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
					}else{
						Toast.makeText(getActivity(), "该公寓已经下线", Toast.LENGTH_SHORT).show();
					}
				}
				// Returning true consumes every long press so the item click listener does not
				// also fire.
				return true;
			}
		});

		tvEmptyText.setText("抱歉，您还没有收藏的门店");
		// The helper switches among the list, error, loading and empty views through the numeric
		// states set in the callbacks below.
		viewStateHelper = new ViewStateHelper(listView, errorView, loadingView, emptyView);
		getHotelList(false);
		
		loadAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Re-arming isShowLoading lets onStart show the loading state again for this
				// retry.
				isShowLoading = true;
				getHotelList(false);
			}
		});
	}
	
	/**
	 * With isNext false, pageNum is reset so page 0 is requested; with true, the page pageNum
	 * already points to is sent, which onSuccess advanced after the previous page. A new param
	 * object is built on every call so the identity checks in the callbacks can tell this request
	 * from earlier ones.
	 */
	final void getHotelList(boolean isNext){
		mListParam = new RoomFavoriteParam();
		mListParam.userId = UserInfo.getUserId(getActivity());
	    mListParam.accessTicket = UserInfo.getToken(getActivity());
	    if(!isNext){
	    	pageNum = 0;
	    	mListParam.pageNum = pageNum+"";
	    }else{
	    	mListParam.pageNum = pageNum+"";
	    }
	    mListParam.imgSize = "242*182";
	    RequestServer.request(mListParam, ServiceMap.MINE_FAVORITEHOTEL, getActivity(), callBack);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_layout_room_type, container, false);
	}
	
	/**
	 * The remove param is kept in a field rather than a local so onActivityResult can resend the
	 * same request after a login error on removal.
	 */
	final void removeFavorite(HotelType hotelType){
		if(removeParam == null){
			removeParam = new RoomFavoriteParam();
		}
		removeParam.userId = UserInfo.getUserId(getActivity());
		removeParam.accessTicket = UserInfo.getToken(getActivity());
		removeParam.realHotelNo = hotelType.realHotelNo;

		RequestServer.request(removeParam, ServiceMap.REMOVE_FAVORITE, getActivity(), callBack);
	}
	
	@Override
	public void onSuccess(IServiceMap serviceMap, RequestParam param,
			RequestResult result) {
		super.onSuccess(serviceMap, param, result);
		switch ((ServiceMap)serviceMap) {
		case MINE_FAVORITEHOTEL:
			// Responses for params replaced by a later getHotelList call fall through to the break
			// untouched.
			if(mListParam == param){
				viewStateHelper.setState(1);
				HotelTypeList re = (HotelTypeList)result;
				listView.setToDefault();
				if(re != null && re.hotelInfoList != null && re.hotelInfoList.size() > 0){
					// The first page replaces the adapter's rows; later pages are appended.
					if("0".equals(mListParam.pageNum)){
						adapter.setTypes(re.hotelInfoList);
					}else{
						adapter.appendTypes(re.hotelInfoList);
					}
					//总个数大于(已下个请求加1)*pageSize，说明可继续加载
					if(!TextUtils.isEmpty(re.totalCount) && Integer.parseInt(re.totalCount) > (Integer.parseInt(mListParam.pageNum)+1) * Integer.parseInt(mListParam.pageSize)){
						// Reached when totalCount exceeds (pageNum+1)*pageSize. With totalCount 25
						// and a pageSize of 10: page 0 gives 25 > 10, so pageNum becomes 1; page 1
						// gives 25 > 20, so pageNum becomes 2; page 2 gives 25 > 30, false, so
						// load-more is turned off.
						listView.setCouldLoadMore(true);
						// pageNum advances only here, so after a failed load-more the next attempt
						// asks for the same page again.
						pageNum ++ ;
					}else{
						listView.setCouldLoadMore(false);
					}
				}else if("0".equals(mListParam.pageNum)){
					// This state replaces the one set above when the first page has no items.
					viewStateHelper.setState(4);
				}else{
					// A later page that returns no rows ends paging.
					listView.setCouldLoadMore(false);
				}
			}
			break;
		case REMOVE_FAVORITE:
			// Removal successes are not matched against removeParam; each one shows a toast and
			// reloads from page 0.
			Toast.makeText(getActivity(), "收藏已删除", Toast.LENGTH_SHORT).show();
			getHotelList(false);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onError(IServiceMap serviceMap,
			RequestParam param, RequestResult result) {
		super.onError(serviceMap, param, result);
		switch ((ServiceMap)serviceMap) {
		case MINE_FAVORITEHOTEL:
			if(mListParam == param){
				// A failure on the first page shows the error state with its retry image; on a
				// later page only the list's load-more shows an error, keeping the rows already
				// loaded.
				if("0".equals(mListParam.pageNum)){
					viewStateHelper.setState(2);
				}else{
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
	public void onNetworkInvalid(IServiceMap serviceMap,
			RequestParam param) {
		super.onNetworkInvalid(serviceMap, param);
		switch ((ServiceMap)serviceMap) {
		case MINE_FAVORITEHOTEL:
			if(mListParam == param){
				// Same handling as onError when the network is unavailable.
				if("0".equals(mListParam.pageNum)){
					viewStateHelper.setState(2);
				}else{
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
	public void onResponseFailure(IServiceMap serviceMap,
			RequestParam param, String errorCode, String errorMessage) {
		super.onResponseFailure(serviceMap, param, errorCode, errorMessage);
		switch ((ServiceMap)serviceMap) {
		case MINE_FAVORITEHOTEL:
			// The generic text is set for any list failure and then replaced by the retry prompt
			// when the failure belongs to the current request.
			errorText.setText(getString(R.string.error));
			if(mListParam == param){
				if("0".equals(mListParam.pageNum)){
					viewStateHelper.setState(2);
				}else{
					listView.setLoadMoreError();
				}
				errorText.setText("加载错误，点击重新加载");
			}
			break;
		case REMOVE_FAVORITE:
			Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onRequestFailure(IServiceMap serviceMap,
			RequestParam param) {
		super.onRequestFailure(serviceMap, param);
		switch ((ServiceMap)serviceMap) {
		case MINE_FAVORITEHOTEL:
			if(mListParam == param){
				// Same first-page or load-more split as the other failure callbacks.
				if("0".equals(mListParam.pageNum)){
					viewStateHelper.setState(2);
				}else{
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
	public void onStart(IServiceMap serviceMap, RequestParam param) {
		super.onStart(serviceMap, param);
		switch ((ServiceMap)serviceMap) {
		case MINE_FAVORITEHOTEL:
			if(mListParam == param){
				// The flag is cleared here so later loads keep the current view instead of
				// switching to loading.
				if(isShowLoading){
					viewStateHelper.setState(3);
					isShowLoading = false;
				}
			}
			break;
		default:
			break;
		}
	}
	
	RoomFavoriteParam removeParam;
	private int errorAction = 0; //0仅刷新收藏列表，1刷新删除列表
	@Override
	protected boolean loginError(IServiceMap serviceMap, RequestParam param) {
		switch ((ServiceMap) serviceMap) {
		case MINE_FAVORITEHOTEL:
			errorAction = 0;
			if("0".equals(((RoomFavoriteParam)param).pageNum)){
				loadingView.setVisibility(View.GONE);
				errorView.setVisibility(View.VISIBLE);
				errorText.setText("加载错误，点击重新加载");
				loadAgain.setEnabled(true);
			}else{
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
		// 1001: login request code
		if(requestCode == 1001){
			// Once the user is signed in, the failed request is resent: errorAction 0 reloads the
			// list, 1 resends the saved removeParam. Otherwise a login error dialog is shown.
			if(UserInfo.hasLogin(getActivity())){
				if(errorAction == 0){
					mListParam.pageNum = "0";
					if(mListParam != null){
						if("0".equals(mListParam.pageNum)){
							getHotelList(false);
						}else{
							getHotelList(true);
						}
					}
				}else if(errorAction == 1){
					if(removeParam != null){
						RequestServer.request(removeParam, ServiceMap.REMOVE_FAVORITE, getActivity(), callBack);
					}
				}
			}else{
				showLoginErrorDialog();
			}
		}else if(data != null && requestCode == 1005){
			if(data.getBooleanExtra("hasHotelFavourChange", false)){
				listView.setSelection(0);
				listView.setRefreshing(true);
				getHotelList(false);
			}
		}
	}
	
	@Override
	protected void show() {
		super.show();
		getHotelList(false);
	}
	
	/**
	 * Pull-down refresh reloads from page 0; load-more requests the page pageNum currently points
	 * to.
	 */
	private class MyRefreshListener implements PullToRefreshListener{
		@Override
		public void beginRefresh() {
			getHotelList(false);
		}
		@Override
		public void loadMore() {
			getHotelList(true);
		}
	} 
}
