package com.Nornetec.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.Nornetec.R;
import com.Nornetec.activity.detail.DetailActivity;
import com.Nornetec.adapter.RoomTypeAdapter;
import com.Nornetec.base.BaseFragment;
import com.Nornetec.model.param.RecommendRoomTypeParam;
import com.Nornetec.model.param.RoomInfoParam;
import com.Nornetec.model.result.RoomTypeListResult;
import com.Nornetec.model.vo.DetailListParam;
import com.Nornetec.model.vo.LocationVo;
import com.Nornetec.model.vo.RecommendRequestInfo;
import com.Nornetec.model.vo.RoomType;
import com.Nornetec.netcenter.IServiceMap;
import com.Nornetec.netcenter.RequestParam;
import com.Nornetec.netcenter.RequestResult;
import com.Nornetec.netcenter.RequestServer;
import com.Nornetec.utils.ServiceMap;
import com.Nornetec.utils.ViewStateHelper;
import com.Nornetec.viewinject.annotation.Find;

import java.util.ArrayList;

/**
 * 房型列表，分页加载：
 * type 3 房型专题（RECOMMEND_ROOM_TYPE），type 4 城市列表专题的一个城市（RECOMMEND_ROOM_TYPE_LIST），
 * type 5 附近地图上点中的酒店的房型（ROOM_LIST）。点一行打开房型详情。
 */
public class RecommendListFragment extends BaseFragment {

    @Find(R.id.lv_recommend)
    private ListView listView;
    @Find(R.id.ll_loading)
    private View loadingView;
    @Find(R.id.ll_error)
    private View errorView;
    @Find(R.id.ll_empty)
    private View emptyView;
    @Find(R.id.load_error_img)
    private ImageView refreshImage;

    private RecommendRequestInfo requestInfo;
    private LocationVo locationInfo;
    private int type;
    private int fromType = 0;
    private boolean bigImg = true;
    private RoomTypeAdapter adapter;
    private ViewStateHelper viewStateHelper;
    private int pageNum = 0;
    private int totalCount = 0;
    private boolean isLoading = false;

    public static RecommendListFragment initFragment(RecommendRequestInfo info, int type) {
        return initFragment(info, type, null);
    }

    public static RecommendListFragment initFragment(RecommendRequestInfo info, int type, LocationVo location) {
        RecommendListFragment fragment = new RecommendListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("requestInfo", info);
        bundle.putInt("type", type);
        bundle.putParcelable("location", location);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    /**
     * true 为大图行，false 为小图行
     */
    public void setBigImg(boolean bigImg) {
        this.bigImg = bigImg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recommend_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        requestInfo = mBundle.getParcelable("requestInfo");
        locationInfo = mBundle.getParcelable("location");
        type = mBundle.getInt("type", 3);
        viewStateHelper = new ViewStateHelper(listView, errorView, loadingView, emptyView);
        adapter = new RoomTypeAdapter(getActivity(), type, bigImg);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openDetail(adapter.getRoomType(position));
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 滑到底且还有下一页时加载下一页
                if (!isLoading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                        && adapter.getCount() < totalCount) {
                    pageNum++;
                    requestList();
                }
            }
        });
        refreshImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestList();
            }
        });
        if (requestInfo != null) {
            requestList();
        }
    }

    private void requestList() {
        isLoading = true;
        if (pageNum == 0) {
            viewStateHelper.setState(ViewStateHelper.STATE_LOADING);
        }
        if (type == 5) {
            DetailListParam param = new DetailListParam();
            param.realHotelNo = requestInfo.realHotelNo;
            param.personNum = requestInfo.personNum;
            param.optionPrice = requestInfo.optionPrice;
            param.checkInTime = requestInfo.checkInTime;
            param.checkOutTime = requestInfo.checkOutTime;
            param.from = requestInfo.from;
            param.saleType = requestInfo.saleType;
            param.cityCode = requestInfo.cityCode;
            if (locationInfo != null) {
                param.lat = locationInfo.lat;
                param.lng = locationInfo.lng;
            }
            param.imgSize = adapter.getImageSize();
            param.pageNum = "" + pageNum;
            RequestServer.request(param, ServiceMap.ROOM_LIST, getActivity(), callBack);
        } else {
            RecommendRoomTypeParam param = new RecommendRoomTypeParam();
            param.topicId = requestInfo.topicId;
            param.cityCode = requestInfo.cityCode;
            param.checkInTime = requestInfo.checkInTime;
            param.checkOutTime = requestInfo.checkOutTime;
            if (locationInfo != null) {
                param.lat = locationInfo.lat;
                param.lng = locationInfo.lng;
            }
            param.bigPic = bigImg ? "1" : "0";
            param.imgSize = adapter.getImageSize();
            param.pageNum = "" + pageNum;
            RequestServer.request(param, type == 4 ? ServiceMap.RECOMMEND_ROOM_TYPE_LIST : ServiceMap.RECOMMEND_ROOM_TYPE,
                    getActivity(), callBack);
        }
    }

    private void openDetail(RoomType roomType) {
        if (roomType == null || roomType.roomInfo == null) {
            return;
        }
        RoomInfoParam infoParam = new RoomInfoParam();
        infoParam.mCityCode = TextUtils.isEmpty(roomType.roomInfo.cityCode) ? requestInfo.cityCode : roomType.roomInfo.cityCode;
        infoParam.mHotelNo = roomType.roomInfo.hotelNo;
        infoParam.mRoomTypeNo = roomType.roomInfo.roomTypeNo;
        infoParam.mCheckIntime = requestInfo.checkInTime;
        infoParam.mCheckOuttime = requestInfo.checkOutTime;
        infoParam.hotelName = roomType.roomInfo.hotelName;
        infoParam.saleType = roomType.roomInfo.saleType;
        if (locationInfo != null) {
            infoParam.lat = locationInfo.lat;
            infoParam.lng = locationInfo.lng;
        }
        Intent intent = new Intent(getActivity(), DetailActivity.class);
        intent.putExtra("detail", infoParam);
        intent.putExtra("fromType", fromType);
        intent.putExtra("location", locationInfo);
        startActivity(intent);
    }

    @Override
    public void onSuccess(IServiceMap map, RequestParam params, RequestResult result) {
        super.onSuccess(map, params, result);
        switch ((ServiceMap) map) {
            case ROOM_LIST:
            case RECOMMEND_ROOM_TYPE:
            case RECOMMEND_ROOM_TYPE_LIST:
                RoomTypeListResult listResult = (RoomTypeListResult) result;
                if (listResult == null || listResult.roomTypeList == null) {
                    listResult = new RoomTypeListResult();
                    listResult.roomTypeList = new ArrayList<RoomType>();
                }
                try {
                    totalCount = Integer.parseInt(listResult.totalCount);
                } catch (Exception e) {
                    totalCount = 0;
                }
                if (pageNum == 0) {
                    adapter.setRoomTypes(listResult.roomTypeList);
                } else {
                    adapter.addRoomTypes(listResult.roomTypeList);
                }
                viewStateHelper.setState(adapter.getCount() == 0 ? ViewStateHelper.STATE_EMPTY : ViewStateHelper.STATE_SUCCESS);
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(IServiceMap map, RequestParam params, RequestResult result) {
        super.onError(map, params, result);
        failed();
    }

    @Override
    public void onResponseFailure(IServiceMap map, RequestParam params, String errorCode, String errorMsg) {
        super.onResponseFailure(map, params, errorCode, errorMsg);
        failed();
    }

    @Override
    public void onRequestFailure(IServiceMap map, RequestParam params) {
        super.onRequestFailure(map, params);
        failed();
    }

    @Override
    public void onNetworkInvalid(IServiceMap map, RequestParam params) {
        super.onNetworkInvalid(map, params);
        failed();
    }

    /**
     * 第一页失败时显示重试，后面的页失败时退回页码，滑到底再试
     */
    private void failed() {
        if (pageNum == 0) {
            viewStateHelper.setState(ViewStateHelper.STATE_ERROR);
        } else {
            pageNum--;
        }
    }

    @Override
    public void onFinish(IServiceMap map, RequestParam params) {
        super.onFinish(map, params);
        isLoading = false;
    }
}
