/*
 * Shows the room types of one hotel, taken from the "requestInfo" bundle entry, in a
 * pull-to-refresh list loaded page by page from the ROOM_LIST service, and lets the user toggle
 * each room type's favourite state through ADD_FAVORITE or REMOVE_FAVORITE. Every request uses the
 * shared callBack, and its answer comes back through onSuccess or the failure hooks. Those hooks
 * match ROOM_LIST answers against the latest mListParam, so answers to superseded requests are
 * dropped. pageNum is reset by a refresh and advanced after each non-empty page, and it decides
 * whether results replace or extend the adapter. Favourite changes made here or in the detail
 * screen set hasHotelFavourChange, which both back paths return as a result extra.
 */
package com.Nornetec.activity.detail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Nornetec.R;
import com.Nornetec.adapter.RoomTypeAdapter;
import com.Nornetec.adapter.RoomTypeAdapter2;
import com.Nornetec.base.QBaseActivity;
import com.Nornetec.model.param.RoomFavoriteParam;
import com.Nornetec.model.param.RoomInfoParam;
import com.Nornetec.model.result.RoomTypeListResult;
import com.Nornetec.model.vo.DetailListParam;
import com.Nornetec.model.vo.RecommendRequestInfo;
import com.Nornetec.model.vo.RoomType;
import com.Nornetec.netcenter.IServiceMap;
import com.Nornetec.netcenter.RequestParam;
import com.Nornetec.netcenter.RequestResult;
import com.Nornetec.netcenter.RequestServer;
import com.Nornetec.utils.Constant;
import com.Nornetec.utils.DialogUtils;
import com.Nornetec.utils.ServiceMap;
import com.Nornetec.utils.UserInfo;
import com.Nornetec.view.PullToRefreshLayout;
import com.Nornetec.view.PullToRefreshListener;
import com.Nornetec.viewinject.annotation.Find;

import java.util.ArrayList;

/**
 * 收藏的酒店的房型列表
 */
public class DetailListActivity extends QBaseActivity implements View.OnClickListener {

    @Find(R.id.detail_list_view)
    private PullToRefreshLayout listView;
    @Find(R.id.detail_list_address)
    private TextView addressText;
    @Find(R.id.detail_list_phone)
    private TextView phoneText;
    @Find(R.id.ll_loading)
    private View loadingView;
    @Find(R.id.ll_error)
    private View errorView;
    @Find(R.id.load_error_img)
    private ImageView loadErrorImg;
    @Find(R.id.load_error_text)
    private TextView loadErrorText;

    /**
     * Required input: it supplies the hotel name, hotel number and check-in/check-out times used
     * by every list request and by the detail screen.
     */
    private RecommendRequestInfo requestInfo;
    private String phone;
    private RoomTypeAdapter adapter;
    /**
     * Latest room-list request. Answers are compared to it by identity, so a refresh fired while
     * an older page is pending makes the older answer be ignored.
     */
    private DetailListParam mListParam;
    /**
     * Zero-based index of the next page to request. A value of 0 means the answer replaces the
     * list, and an empty or failed answer shows the full-screen error view.
     */
    private int pageNum = 0;
    /** 是否有房型的收藏变化，返回收藏的酒店列表时据此刷新 */
    private boolean hasHotelFavourChange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_detail_list);
        // Without request info nothing can be loaded, so the screen closes before touching any
        // other view.
        requestInfo = mBundle.getParcelable("requestInfo");
        if (requestInfo == null) {
            finish();
            return;
        }
        setTitle(requestInfo.hotelName);
        phone = mBundle.getString("phone");
        addressText.setText(mBundle.getString("address"));
        if (TextUtils.isEmpty(phone)) {
            phoneText.setVisibility(View.GONE);
        } else {
            phoneText.setText(phone);
            phoneText.setOnClickListener(this);
        }
        loadErrorImg.setOnClickListener(this);
        adapter = new RoomTypeAdapter(this, 0, true);
        adapter.setFavoriteListener(new RoomTypeAdapter2.CollectListener() {
            @Override
            public void collect(String isFavorite, String hotelNo, String roomTypeNo, int position) {
                // An isFavorite value of "1" means the room is already a favourite, so
                // changeFavorite sends a removal.
                changeFavorite("1".equals(isFavorite), hotelNo, roomTypeNo, position);
            }
        });
        // Load-more stays off until a page reports a total larger than the number of rows shown.
        listView.setCouldLoadMore(false);
        listView.setAdapter(adapter);
        listView.setPullToRefreshListener(new PullToRefreshListener() {
            @Override
            public void beginRefresh() {
                getRoomList(false);
            }

            @Override
            public void loadMore() {
                getRoomList(true);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or beyond the adapter count have no room type, so the click is
                // ignored.
                if (position >= adapter.getCount()) {
                    return;
                }
                RoomType roomType = adapter.getRoomType(position);
                RoomInfoParam param = new RoomInfoParam();
                param.mCityCode = roomType.roomInfo.cityCode;
                param.mHotelNo = roomType.roomInfo.hotelNo;
                param.mRoomTypeNo = roomType.roomInfo.roomTypeNo;
                param.hotelName = roomType.roomInfo.hotelName;
                param.mCheckIntime = requestInfo.checkInTime;
                param.mCheckOuttime = requestInfo.checkOutTime;
                Intent intent = new Intent(DetailListActivity.this, DetailActivity.class);
                intent.putExtra("detail", param);
                // The request code lets onActivityResult recognise the return from the detail
                // screen and reload if a favourite changed there.
                startActivityForResult(intent, Constant.REQUEST_FAVOURITE_ROOMTYPE);
            }
        });
        loadingView.setVisibility(View.VISIBLE);
        getRoomList(false);
    }

    /**
     * Builds a new param object on every call so the identity check in the callbacks can tell
     * requests apart. A refresh resets pageNum. Load-more reuses the value advanced by the last
     * success, e.g. after two pages it requests page "2".
     */
    final void getRoomList(boolean isLoadMore) {
        mListParam = new DetailListParam();
        mListParam.realHotelNo = requestInfo.realHotelNo;
        mListParam.checkInTime = requestInfo.checkInTime;
        mListParam.checkOutTime = requestInfo.checkOutTime;
        mListParam.imgSize = adapter.getImageSize();
        if (!isLoadMore) {
            pageNum = 0;
        }
        mListParam.pageNum = String.valueOf(pageNum);
        RequestServer.request(mListParam, ServiceMap.ROOM_LIST, this, callBack);
    }

    /**
     * Does nothing when the user is not logged in or either id is empty. The row position rides
     * along in extraObj so the success handler can update that row.
     */
    final void changeFavorite(boolean isFavorite, String hotelNo, String roomTypeNo, int position) {
        if (!UserInfo.hasLogin(this) || TextUtils.isEmpty(hotelNo) || TextUtils.isEmpty(roomTypeNo)) {
            return;
        }
        RoomFavoriteParam param = new RoomFavoriteParam();
        param.userId = UserInfo.getUserId(this);
        param.accessTicket = UserInfo.getToken(this);
        param.realHotelNo = hotelNo;
        param.roomTypeNo = roomTypeNo;
        param.extraObj = position;
        RequestServer.request(param, isFavorite ? ServiceMap.REMOVE_FAVORITE : ServiceMap.ADD_FAVORITE, this, callBack);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail_list_phone:
                try {
                    // ACTION_DIAL only opens the dialer with the number filled in. When no app can
                    // handle it, the exception is turned into a toast.
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                } catch (Exception e) {
                    Toast.makeText(this, "您还没有拨号应用", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.load_error_img:
                // Retry after an error: the error view is swapped for the loading view and the
                // first page is requested again.
                errorView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                getRoomList(false);
                break;
        }
    }

    @Override
    public void onSuccess(IServiceMap serviceMap, RequestParam param, RequestResult result) {
        super.onSuccess(serviceMap, param, result);
        switch ((ServiceMap) serviceMap) {
            case ROOM_LIST:
                // Stale answer from a superseded request, e.g. a page that was pending when a
                // refresh started.
                if (param != mListParam) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                listView.setToDefault();
                RoomTypeListResult listResult = (RoomTypeListResult) result;
                if (listResult.roomTypeList == null || listResult.roomTypeList.size() == 0) {
                    // An empty first page clears the list and shows the "no room types" message.
                    // An empty later page only turns off load-more.
                    if (pageNum == 0) {
                        adapter.setRoomTypes(new ArrayList<RoomType>());
                        loadErrorText.setText("暂无房型");
                        errorView.setVisibility(View.VISIBLE);
                    }
                    listView.setCouldLoadMore(false);
                    return;
                }
                if (pageNum == 0) {
                    adapter.setRoomTypes(listResult.roomTypeList);
                } else {
                    adapter.addRoomTypes(listResult.roomTypeList);
                }
                // total stays 0 when totalCount cannot be parsed, which turns load-more off.
                // Example: total 25 with 20 rows allows more; after the next 5 arrive, 25 > 25 is
                // false.
                int total = 0;
                try {
                    total = Integer.parseInt(listResult.totalCount);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Advanced only after a non-empty page, so a failed load-more retries the same
                // page.
                pageNum++;
                listView.setCouldLoadMore(total > adapter.getCount());
                break;
            case ADD_FAVORITE:
            case REMOVE_FAVORITE:
                hasHotelFavourChange = true;
                // The list may have been reloaded since the request was sent, hence the bound
                // check. The new flag comes from whichever service succeeded, not from the
                // previous value.
                int position = (Integer) ((RoomFavoriteParam) param).extraObj;
                if (position < adapter.getCount()) {
                    adapter.getRoomType(position).roomInfo.isFavorite = serviceMap == ServiceMap.ADD_FAVORITE ? "1" : "0";
                    adapter.notifyDataSetChanged();
                }
                Toast.makeText(this, serviceMap == ServiceMap.ADD_FAVORITE ? "已收藏" : "已取消收藏", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    private void onFailed(IServiceMap serviceMap, RequestParam param, String message) {
        // List failures count only for the current request. On the first page they show the error
        // view with the message; on later pages they mark the load-more footer as failed.
        if (serviceMap == ServiceMap.ROOM_LIST && param == mListParam) {
            loadingView.setVisibility(View.GONE);
            if (pageNum == 0) {
                listView.setToDefault();
                loadErrorText.setText(message);
                errorView.setVisibility(View.VISIBLE);
            } else {
                listView.setLoadMoreError();
            }
        } else if (serviceMap == ServiceMap.ADD_FAVORITE || serviceMap == ServiceMap.REMOVE_FAVORITE) {
            // Favourite failures leave the row unchanged and only show the message.
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResponseFailure(IServiceMap serviceMap, RequestParam param, String errorCode, String message) {
        super.onResponseFailure(serviceMap, param, errorCode, message);
        onFailed(serviceMap, param, message);
    }

    @Override
    public void onError(IServiceMap serviceMap, RequestParam param, RequestResult result) {
        super.onError(serviceMap, param, result);
        onFailed(serviceMap, param, getString(R.string.server_error));
    }

    @Override
    public void onRequestFailure(IServiceMap serviceMap, RequestParam param) {
        super.onRequestFailure(serviceMap, param);
        onFailed(serviceMap, param, getString(R.string.server_error));
    }

    @Override
    public void onNetworkInvalid(IServiceMap serviceMap, RequestParam param) {
        super.onNetworkInvalid(serviceMap, param);
        DialogUtils.showNetErrorToast(this);
        // Besides the shared net-error toast, the list or favourite state is handled the same way
        // as other failures.
        onFailed(serviceMap, param, getString(R.string.error));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail screen reports its own favourite change. The flag is passed upward and the
        // list reloads from the first page so the row states are current.
        if (requestCode == Constant.REQUEST_FAVOURITE_ROOMTYPE && data != null
                && data.getBooleanExtra("hasRoomTypeFavourChange", false)) {
            hasHotelFavourChange = true;
            getRoomList(false);
        }
    }

    private Intent resultIntent() {
        Intent intent = new Intent();
        intent.putExtra("hasHotelFavourChange", hasHotelFavourChange);
        return intent;
    }

    @Override
    public void onBackPressed() {
        // The result is set before super finishes the activity, so the caller receives the change
        // flag.
        setResult(RESULT_OK, resultIntent());
        super.onBackPressed();
    }

    @Override
    protected void homeBack() {
        // Same result as the back key, so the toolbar's back path also reports favourite changes.
        setResult(RESULT_OK, resultIntent());
        super.homeBack();
    }
}
