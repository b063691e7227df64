/*
 * Shows a paged list of room types for a search and lets the user change city, dates, keyword,
 * sort order and filters, or mark a room type as a favorite. The RoomTypeParam passed in under
 * "searchKey" holds all search state; each control edits it and calls requestList, which sends it
 * to ROOM_TYPE_LIST. The network callbacks (onStart, onSuccess, the failure handlers, onFinish)
 * switch on the service and drive the list, the empty and error views, and the favorite flag. Sort
 * and filter panels are fragments in mContainer, slid in and out by showFragment and hideFragment,
 * while changeButtonStatus blocks further clicks until each animation ends.
 */
package com.Nornetec.activity.roomType;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Nornetec.R;
import com.Nornetec.adapter.RoomTypeAdapter2;
import com.Nornetec.activity.CityListFragment;
import com.Nornetec.activity.SearchDialogFragment;
import com.Nornetec.activity.detail.DetailActivity;
import com.Nornetec.collect.ListUtils;
import com.Nornetec.base.BaseFilterFragment;
import com.Nornetec.base.DateChoiceDialog;
import com.Nornetec.base.QBaseActivity;
import com.Nornetec.base.NornetecApplication;
import com.Nornetec.model.param.RoomFavoriteParam;
import com.Nornetec.model.param.RoomInfoParam;
import com.Nornetec.model.param.RoomTypeParam;
import com.Nornetec.model.result.RoomTypeListResult;
import com.Nornetec.model.vo.LocationVo;
import com.Nornetec.model.vo.RoomType;
import com.Nornetec.netcenter.IServiceMap;
import com.Nornetec.netcenter.RequestParam;
import com.Nornetec.netcenter.RequestResult;
import com.Nornetec.netcenter.RequestServer;
import com.Nornetec.utils.DialogUtils;
import com.Nornetec.utils.OperationLogs;
import com.Nornetec.utils.QTools;
import com.Nornetec.utils.ServiceMap;
import com.Nornetec.utils.UserInfo;
import com.Nornetec.utils.ViewStateHelper;
import com.Nornetec.view.PullToRefreshListener;
import com.Nornetec.view.recyclerView.PullToRefreshRecyclerView;
import com.Nornetec.viewinject.annotation.Find;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 房型列表的界面,搜索框，排序和筛选等
 */
public class RoomTypeListActivity extends QBaseActivity implements View.OnClickListener {
    /**
     * Fragment tags used by showFragment, hideFragment, cleanFragment and onBackPressed to find
     * the sort and filter panels in the fragment manager.
     */
    public static final String FILTER_TAG = "filter";
    public static final String SORT_TAG = "sort";
    TextView tvCity, tvSearch;
    private TextView tvMenu;
    ImageView imgDelete;
    //是否为第一次加载数据，根据该标志确定是否显示加载中
    boolean isFirstLoad = true;
    private final String CITY_NAME_KEY = "city_name";
    private final String CITY_CODE_KEY = "city_code";
    //房型列表的请求参数
    RoomTypeParam mRoomTypeParam;
    //定位到的信息
    LocationVo locationInfo;
    // 展示房型列表的RecyclerView
    @Find(R.id.rv_hotel_list)
    private PullToRefreshRecyclerView recyclerView;
    //列表的适配器
    private RoomTypeAdapter2 mAdapter;
    //当前的页码
    private int pageNum;
    //存放房型列表的集合
    ArrayList<RoomType> mRoomTypes;
    //排序和筛选按钮
    @Find(R.id.ctv_sort)
    CheckedTextView ctvSort;
    @Find(R.id.ctv_filter)
    CheckedTextView ctvFilter;
    //是否显示了筛选,排序的Fragment，用来更改这几个按钮的状态
    boolean isSortShow, isFilterShow;
    @Find(R.id.ll_sort)
    private LinearLayout layoutSort;
    @Find(R.id.ll_filter)
    private LinearLayout layoutFilter;
    //筛选,排序按钮的展开收缩界面
    @Find(R.id.fl_container)
    FrameLayout mContainer;
    //加载中，加载失败，空界面
    @Find(R.id.ll_loading)
    private View loadingView;
    @Find(R.id.ll_error)
    private View errorView;
    @Find(R.id.ll_empty)
    private View emptyView;
    @Find(R.id.load_error_img)
    private ImageView imgRefresh;
    @Find(R.id.load_empty_text)
    private TextView tvEmptyText;
    @Find(R.id.load_error_text)
    private TextView errorTextView;
    private ViewStateHelper viewStateHelper;
    /**
     * 是否正在添加或取消收藏
     */
    boolean isFavoriting;
    /**
     * 选择检入检出时间的弹窗
     */
    DateChoiceDialog dateChoiceDialog;
    /**
     * 时间的格式化要求
     */
    private String formatter = "yyyy-MM-dd";
    /**
     * 切换城市时使用的
     */
    private CityListFragment cityListFragment;
    /**
     * 甩卖列表返回时，为false则清空返回的城市信息
     */
    boolean hasFroRoomChangeCity = false;
    /**
     * 城市名超过该长度时，超出部分将用... 代替
     */
    private int TEXT_MAX_LENGTH = 4;
    /**
     * 搜索关键词Fragment
     */
    SearchDialogFragment searchDialogFragment;

    /**
     * onCreate overwrites this from the bundle with a default of 0; 0 and 1 choose which list log
     * is written, and the value is passed on to DetailActivity.
     */
    private int fromType = -1;

    /**
     * 排序和筛选动画结束的callback
     */
    public static interface AnimationEnd {
        /**
         * Called from the animator listener once a panel's slide has ended; every caller that
         * passes null here gets no callback.
         */
        void end();
    }


    /**
     * Reads the search parameters from mBundle, wires the title bar, buttons, adapter and
     * pull-to-refresh, then fires the first page request; a missing "searchKey" ends the activity
     * before any of that.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitle("");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_type_list);
        setShadowAlpha(0);
        mRoomTypeParam = mBundle.getParcelable("searchKey");
        locationInfo = mBundle.getParcelable("location");
        // onSaveInstanceState writes the same "isFirstLoad" key, and the flag decides whether
        // onStart switches the view to the state used for a first load.
        isFirstLoad = mBundle.getBoolean("isFirstLoad", true);
        fromType = mBundle.getInt("fromType", 0);
        mContainer.getRootView().destroyDrawingCache();
        mContainer.destroyDrawingCache();
        // Every later step reads mRoomTypeParam, so without it the screen closes and returns at
        // once.
        if (mRoomTypeParam == null) {
            finish();
            return;
        } else {
            switch (fromType) {
                case 0:
                    OperationLogs.addQLogs(this, OperationLogs.QList_Normal);
                    break;
                case 1:
                    OperationLogs.addQLogs(this, OperationLogs.QList_Sale);
                    break;
            }
        }
        initTitle();
        // Copying the located city into the param lets requestList set sameCity and lets the sort
        // panel pick its row count by comparing cityCode with locationCityCode.
        if (locationInfo != null) {
            mRoomTypeParam.locationCityCode = locationInfo.cityCode;
            mRoomTypeParam.locationCityName = locationInfo.cityName;
            mRoomTypeParam.locationName = locationInfo.name;
        }
        //当房型存在筛选项时，此时，筛选按钮上会更改图标
        if (!TextUtils.isEmpty(mRoomTypeParam.fitPersons) || !TextUtils.isEmpty(mRoomTypeParam.roomNum)
                || !TextUtils.isEmpty(mRoomTypeParam.facilities)) {
            ctvFilter.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_filter_selected, 0, 0, 0);
        }
        // This is only the starting text; onSuccess sets the empty text again for each empty first
        // page.
        if (mRoomTypeParam.saleType == 1) {
            tvEmptyText.setText("今夜甩卖房源已售完，明天再来看看");

        } else {
            tvEmptyText.setText("暂无符合条件的房源，请调整搜索条件试试");

        }
        // Switches among list, error, loading and empty views by number: 1 on success, 2 after
        // errorTextView gets its message, 4 after an empty first page, and 3 for a first load.
        viewStateHelper = new ViewStateHelper(recyclerView, errorView, loadingView, emptyView);
        layoutSort.setOnClickListener(this);
        ctvSort.setOnClickListener(this);
        layoutFilter.setOnClickListener(this);
        ctvFilter.setOnClickListener(this);
        imgRefresh.setOnClickListener(this);
        mRoomTypes = new ArrayList<>();
        mAdapter = new RoomTypeAdapter2(this, mRoomTypes);
        // isFavoriting is set in onStart and cleared in onFinish for both favorite services, so a
        // tap is dropped while one favorite request is still running; "1" means the room is
        // already a favorite and is removed, any other value adds it.
        mAdapter.setCollectListener(new RoomTypeAdapter2.CollectListener() {
            @Override
            public void collect(String isFavorite, String hotelId, String roomTypeNo, int position) {
                if (!isFavoriting) {
                    if ("1".equals(isFavorite)) {
                        removeFavorite(roomTypeNo, hotelId, position);
                    } else {
                        addFavorite(roomTypeNo, hotelId, position);
                    }
                }
            }
        });
        mAdapter.setOnItemClickListener(new RoomTypeAdapter2.OnItemClickListener() {
            @Override
            public void onItemLongClick(int position) {
            }

            @Override
            public void onItemClick(int position) {
                // The size check stops a tap on a row beyond the current list from opening a
                // detail screen.
                if (mRoomTypes.size() > position) {
                    RoomType clampedItem = ListUtils.getClampedItem(mRoomTypes, position);
                    RoomInfoParam detailparam = new RoomInfoParam();
                    detailparam.mRoomTypeNo = clampedItem.roomInfo.roomTypeNo;
                    detailparam.mHotelNo = clampedItem.roomInfo.hotelNo;
                    detailparam.mCityCode = mRoomTypeParam.cityCode;
                    detailparam.saleType = mRoomTypeParam.saleType;
                    detailparam.mCheckIntime = mRoomTypeParam.checkInTime;
                    detailparam.mCheckOuttime = mRoomTypeParam.checkOutTime;
                    // Sale lists and all other lists open the detail screen, which returns to
                    // onActivityResult under code 12.
                    Intent intent = new Intent(RoomTypeListActivity.this, DetailActivity.class);
                    intent.putExtra("fromType", fromType);
                    intent.putExtra("detail_time", detailparam);
                    intent.putExtra("position", position);
                    startActivityForResult(intent, 12);
                }
            }
        });
        // Starts in the same state that onStart and the retry button use, before the first reply
        // arrives.
        viewStateHelper.setState(3);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A pull refresh always restarts at page 0, while loadMore sends the pageNum already
        // advanced by the last successful page.
        recyclerView.setPullToRefreshListener(new PullToRefreshListener() {

            @Override
            public void beginRefresh() {
                requestList(false);
            }

            @Override
            public void loadMore() {
                //页码在上一页请求成功时已经递增
                requestList(true);
            }
        });
        // Removes any sort or filter fragment the fragment manager already holds under these tags,
        // so the panel flags, both false here, match what is on screen and showFragment adds fresh
        // panels.
        cleanFragment();
        requestList(false);
    }

    /**
     * Shows the city name in the title, shortened by cutCityName when it is longer than
     * TEXT_MAX_LENGTH and not already shortened; an empty name shows "北京".
     */
    final void setCityText(TextView textView, String cityName) {
        if (!TextUtils.isEmpty(cityName)) {
            // The contains check keeps a name that already ends in "..." from being cut again, for
            // example when a shortened text is passed back in.
            if (cityName.length() > TEXT_MAX_LENGTH && !cityName.contains("...")) {
                textView.setText(cutCityName(cityName));
            } else {
                textView.setText(cityName);
            }
        } else {
            textView.setText("北京");
        }
    }

    /**
     * 格式化城市的名字
     */
    private String cutCityName(String cityName) {
        // Keeps the first TEXT_MAX_LENGTH characters and adds "..."; with the limit of 4, "呼和浩特市"
        // becomes "呼和浩特...".
        cityName = cityName.substring(0, TEXT_MAX_LENGTH) + "...";
        return cityName;
    }

    /**
     * 初始化标题栏的效果
     */
    private void initTitle() {
        // Builds the custom title view and attaches listeners for the city, the dates, the keyword
        // search and the clear button; it must run after mRoomTypeParam is set because it reads
        // its city, dates, query and saleType.
        View titleView = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_title, null);
        tvCity = (TextView) titleView.findViewById(R.id.tv_title_text);
        tvMenu = (TextView) titleView.findViewById(R.id.tv_menu_text);
        tvSearch = (TextView) titleView.findViewById(R.id.tv_search);
        imgDelete = (ImageView) titleView.findViewById(R.id.img_search_close);
        setCityText(tvCity, mRoomTypeParam.cityName);
        tvCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCity();
            }
        });
        // Each date is cut after its first "-", so a value in the yyyy-MM-dd form shows as MM-dd
        // on the lines "住" and "离".
        if (!TextUtils.isEmpty(mRoomTypeParam.checkInTime) && !TextUtils.isEmpty(mRoomTypeParam.checkOutTime)) {
            tvMenu.setText("住 " + mRoomTypeParam.checkInTime.substring(mRoomTypeParam.checkInTime.indexOf("-") + 1) + "\n离 " + mRoomTypeParam.checkOutTime.substring(mRoomTypeParam.checkOutTime.indexOf("-") + 1));
        }
        tvMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateDialog();
            }
        });
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is made on every tap, seeded with the current city code and
                // keyword; on dismiss the chosen keyword replaces the query and page 0 is
                // reloaded.
                searchDialogFragment = new SearchDialogFragment();
                Bundle dataBundle = new Bundle();
                dataBundle.putString("cityCode", mRoomTypeParam.cityCode);
                dataBundle.putString("keyWord", mRoomTypeParam.searchQuery);
                searchDialogFragment.setArguments(dataBundle);
                searchDialogFragment.show(getSupportFragmentManager(), "");
                searchDialogFragment.setOnDismissListener(new SearchDialogFragment.OnDismissListener() {
                    @Override
                    public void onDismiss(String keyWord, boolean isSuggest) {
                        tvSearch.setText(keyWord);
                        // An empty keyword is stored as null so the request carries no query
                        // rather than an empty one.
                        mRoomTypeParam.searchQuery = TextUtils.isEmpty(keyWord) ? null : keyWord;
                        // Setting isFirstLoad makes onStart show the first-load state again for
                        // this new search.
                        isFirstLoad = true;
                        requestList(false);
                    }
                });
            }
        });
        // Clearing the search drops the keyword from the param and reloads from page 0, just like
        // an empty keyword from the dialog.
        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvSearch.setText("");
                mRoomTypeParam.searchQuery = null;
                isFirstLoad = true;
                requestList(false);
            }
        });
        tvSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is shown only while the search field holds text, including text
                // set by code such as formatText or the dialog's keyword.
                if (s.length() > 0) {
                    imgDelete.setVisibility(View.VISIBLE);
                } else {
                    imgDelete.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Runs after the watcher is attached, so a starting query also reveals the clear button.
        formatText(tvSearch, mRoomTypeParam.searchQuery);
        addToolsBarView(titleView);
        // In the sale list the search input is hidden and replaced by a fixed title, so the
        // keyword controls above cannot be reached there.
        if (mRoomTypeParam.saleType == 1) {
            TextView tvTitleText = (TextView) titleView.findViewById(R.id.title_text);
            View input = titleView.findViewById(R.id.input_layout);
            input.setVisibility(View.GONE);
            tvTitleText.setVisibility(View.VISIBLE);
            tvTitleText.setText("今夜甩卖专场");
        }
    }

    /**
     * 显示选择检入检出时间的弹窗
     */
    final void showDateDialog() {
        dateChoiceDialog = new DateChoiceDialog();
        Calendar inDate = NornetecApplication.getCurrentTime();
        Calendar outDate = NornetecApplication.getCurrentTime();
        // A parse failure leaves the calendars at their starting values, and if check-in fails,
        // check-out is not applied either, since both setTime calls come after both parses.
        try {
            Date checkIn = QTools.parseDate(formatter, mRoomTypeParam.checkInTime);
            Date checkOut = QTools.parseDate(formatter, mRoomTypeParam.checkOutTime);
            inDate.setTime(checkIn);
            outDate.setTime(checkOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dateChoiceDialog.setDate(inDate, outDate);
        dateChoiceDialog.setDateChangeListener(new DateChoiceDialog.OnDateChangeListener() {
            @Override
            public void onDateChanged(String startDate, String endDate,
                                      Calendar beginDate, Calendar endTime) {
                // The list is reloaded only when at least one date differs from the stored value,
                // so confirming the same dates sends no request.
                if (!startDate.equals(mRoomTypeParam.checkInTime) || !endDate.equals(mRoomTypeParam.checkOutTime)) {
                    mRoomTypeParam.checkInTime = startDate;
                    mRoomTypeParam.checkOutTime = endDate;
                    tvMenu.setText("住 " + mRoomTypeParam.checkInTime.substring(mRoomTypeParam.checkInTime.indexOf("-") + 1) + "\n" + "离 " + mRoomTypeParam.checkOutTime.substring(mRoomTypeParam.checkOutTime.indexOf("-") + 1));
                    recyclerView.setRefreshing(true);
                    requestList(false);
                }
            }
        });
        dateChoiceDialog.show(getSupportFragmentManager(), "", this);
        OperationLogs.addQLogs(this, OperationLogs.QCalendar_List);
    }

    /**
     * 从网络请求数据
     */
    public void requestList(boolean isLoadMore) {
        // The field is replaced by its clone before each request, so the object sent is the one
        // the list callbacks later compare with equals, and replies whose param no longer equals
        // the field are ignored.
        if (mRoomTypeParam == null) {
            mRoomTypeParam = new RoomTypeParam();
        } else {
            mRoomTypeParam = mRoomTypeParam.clone();
        }
        // sameCity is "true" only when the search city is set and equals the located city; an
        // empty or different city gives "false".
        if (!TextUtils.isEmpty(mRoomTypeParam.cityCode) && mRoomTypeParam.cityCode.equals(mRoomTypeParam.locationCityCode)) {
            mRoomTypeParam.sameCity = "true";
        } else {
            mRoomTypeParam.sameCity = "false";
        }
        // pageNum is a string in the param and an int here; a fresh load resets both to 0, and
        // loadMore sends the int that onSuccess last advanced.
        if (isLoadMore) {
            mRoomTypeParam.pageNum = String.valueOf(pageNum);
        } else {
            mRoomTypeParam.pageNum = String.valueOf(0);
            pageNum = 0;
        }
        // The adapter supplies the image size so the server can return pictures sized for the list
        // rows.
        mRoomTypeParam.imgSize = mAdapter.getImageSize();
        RequestServer.request(mRoomTypeParam, ServiceMap.ROOM_TYPE_LIST, this, callBack);
    }

    /**
     * 添加到我的收藏
     */
    final void addFavorite(String roomNo, String hotelNo, int index) {
        if (!UserInfo.hasLogin(this)) {
            return;
        }
        if (TextUtils.isEmpty(roomNo) || TextUtils.isEmpty(hotelNo)) {
            return;
        }
        RoomFavoriteParam param = new RoomFavoriteParam();
        param.userId = UserInfo.getUserId(this);
        param.accessTicket = UserInfo.getToken(this);
        param.roomTypeNo = roomNo;
        param.realHotelNo = hotelNo;
        param.extraObj = index;
        RequestServer.request(param, ServiceMap.ADD_FAVORITE, this, callBack);
    }

    /**
     * 从收藏列表中移除
     */
    final void removeFavorite(String roomNo, String hotelNo, int index) {
        if (!UserInfo.hasLogin(this)) {
            return;
        }
        if (TextUtils.isEmpty(roomNo) || TextUtils.isEmpty(hotelNo)) {
            return;
        }
        RoomFavoriteParam param = new RoomFavoriteParam();
        param.userId = UserInfo.getUserId(this);
        param.accessTicket = UserInfo.getToken(this);
        param.roomTypeNo = roomNo;
        param.realHotelNo = hotelNo;
        param.extraObj = index;
        RequestServer.request(param, ServiceMap.REMOVE_FAVORITE, this, callBack);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ctv_sort:
            case R.id.ll_sort:
                changeButtonStatus(false);
                if (isSortShow) {
                    hideFragment(SORT_TAG, new AnimationEnd() {
                        @Override
                        public void end() {
                            changeButtonStatus(true);
                        }
                    });
                } else {
                    if (isFilterShow) {
                        hideFragment(FILTER_TAG, new AnimationEnd() {
                            @Override
                            public void end() {
                                showFragment(SORT_TAG, SortFragment.class.getName(), new AnimationEnd() {
                                    @Override
                                    public void end() {
                                        changeButtonStatus(true);
                                    }
                                });
                            }
                        });
                    } else {
                        showFragment(SORT_TAG, SortFragment.class.getName(), new AnimationEnd() {
                            @Override
                            public void end() {
                                changeButtonStatus(true);

                            }
                        });
                    }
                }
                break;
            case R.id.ctv_filter:
            case R.id.ll_filter:
                OperationLogs.addLog(this, OperationLogs.ListClkFilter);
                changeButtonStatus(false);
                if (isFilterShow) {
                    hideFragment(FILTER_TAG, new AnimationEnd() {
                        @Override
                        public void end() {
                            changeButtonStatus(true);
                        }
                    });
                } else {
                    if (isSortShow) {
                        hideFragment(SORT_TAG, new AnimationEnd() {
                            @Override
                            public void end() {
                                showFragment(FILTER_TAG, FilterFragment.class.getName(), new AnimationEnd() {
                                    @Override
                                    public void end() {
                                        changeButtonStatus(true);
                                    }
                                });
                            }
                        });
                    } else {
                        showFragment(FILTER_TAG, FilterFragment.class.getName(), new AnimationEnd() {
                            @Override
                            public void end() {
                                changeButtonStatus(true);
                            }
                        });
                    }
                }
                break;
            // Retry from the error view shows the first-load state again and reloads page 0.
            case R.id.load_error_img:
                viewStateHelper.setState(3);
                isFirstLoad = true;
                requestList(false);
                break;
        }
    }

    /**
     * Toggles clicks on both panel buttons, their rows and the city title together, so a panel
     * cannot be opened or the city changed mid-animation.
     */
    final void changeButtonStatus(boolean enable) {
        ctvFilter.setClickable(enable);
        ctvSort.setClickable(enable);
        tvCity.setClickable(enable);
        layoutSort.setClickable(enable);
        layoutFilter.setClickable(enable);
    }

    /**
     * For the list, a failed first page fills the error view and switches to it, while a failed
     * later page only marks load-more as failed; favorite requests just show a toast.
     */
    @Override
    public void onNetworkInvalid(IServiceMap serviceMap, RequestParam param) {
        super.onNetworkInvalid(serviceMap, param);
        switch ((ServiceMap) serviceMap) {
            case ROOM_TYPE_LIST:
                if (param.equals(mRoomTypeParam)) {
                    DialogUtils.showNetErrorToast(this);
                    // pageNum "0" tells a fresh load from a load-more here and in each failure
                    // handler below, since requestList writes "0" for every fresh load.
                    if ("0".equals(mRoomTypeParam.pageNum)) {
                        errorTextView.setText(getResources().getString(R.string.error));
                        viewStateHelper.setState(2);
                    } else {
                        recyclerView.setLoadMoreError();
                    }
                }
                break;
            case ADD_FAVORITE:
                DialogUtils.showNetErrorToast(this);
                break;
            case REMOVE_FAVORITE:
                DialogUtils.showNetErrorToast(this);
                break;
        }
    }

    /**
     * Same split as onNetworkInvalid, but the first-page error shows the server error string and
     * no network toast is shown.
     */
    @Override
    public void onError(IServiceMap serviceMap, RequestParam param, RequestResult data) {
        super.onError(serviceMap, param, data);
        switch ((ServiceMap) serviceMap) {
            case ROOM_TYPE_LIST:
                if (param.equals(mRoomTypeParam)) {
                    if ("0".equals(mRoomTypeParam.pageNum)) {
                        errorTextView.setText(getResources().getString(R.string.server_error));
                        viewStateHelper.setState(2);
                    } else {
                        recyclerView.setLoadMoreError();
                    }
                }
                break;
            case ADD_FAVORITE:
                Toast.makeText(this, "出现异常请重试", Toast.LENGTH_SHORT).show();
                break;
            case REMOVE_FAVORITE:
                Toast.makeText(this, "出现异常请重试", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Same handling as onError, except the favorite toasts use the server error string.
     */
    @Override
    public void onRequestFailure(IServiceMap serviceMap, RequestParam param) {
        super.onRequestFailure(serviceMap, param);
        switch ((ServiceMap) serviceMap) {
            case ROOM_TYPE_LIST:
                if (param.equals(mRoomTypeParam)) {
                    if ("0".equals(mRoomTypeParam.pageNum)) {
                        errorTextView.setText(getResources().getString(R.string.server_error));
                        viewStateHelper.setState(2);
                    } else {
                        recyclerView.setLoadMoreError();
                    }
                }
                break;
            case ADD_FAVORITE:
                Toast.makeText(this, getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                break;
            case REMOVE_FAVORITE:
                Toast.makeText(this, getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Shows the server's own message, in the error view for a failed first page or in a toast for
     * favorites.
     */
    @Override
    public void onResponseFailure(IServiceMap serviceMap, RequestParam param, String errorCode, String message) {
        super.onResponseFailure(serviceMap, param, errorCode, message);
        switch ((ServiceMap) serviceMap) {
            case ROOM_TYPE_LIST:
                if (param.equals(mRoomTypeParam)) {
                    if ("0".equals(mRoomTypeParam.pageNum)) {
                        errorTextView.setText(message);
                        viewStateHelper.setState(2);
                    } else {
                        recyclerView.setLoadMoreError();
                    }
                }
                break;
            case ADD_FAVORITE:
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                break;
            case REMOVE_FAVORITE:
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * On a list request, shows the first-load state only once per isFirstLoad, then clears the
     * flag so later pages and pull refreshes keep the list visible; favorite requests set
     * isFavoriting.
     */
    @Override
    public void onStart(IServiceMap serviceMap, RequestParam param) {
        super.onStart(serviceMap, param);
        switch ((ServiceMap) serviceMap) {
            case ROOM_TYPE_LIST:
                if (isFirstLoad) {
                    isFirstLoad = false;
                    viewStateHelper.setState(3);
                }
                break;
            case ADD_FAVORITE:
                isFavoriting = true;
                break;
            case REMOVE_FAVORITE:
                isFavoriting = true;
                break;
        }
    }

    /**
     * A list reply that matches the current param replaces or extends the list and works out
     * whether another page exists; favorite replies flip the row's isFavorite and redraw that one
     * row.
     */
    @Override
    public void onSuccess(IServiceMap serviceMap, RequestParam param, RequestResult data) {
        super.onSuccess(serviceMap, param, data);
        switch ((ServiceMap) serviceMap) {
            case ROOM_TYPE_LIST:
                if (param.equals(mRoomTypeParam)) {

                    viewStateHelper.setState(1);
                    RoomTypeListResult result = (RoomTypeListResult) data;
                    if (result != null && result.roomTypeList != null && result.roomTypeList.size() > 0) {
                        // Page 0 replaces the list with the reply's own list and scrolls to the
                        // top; later pages append to that same list.
                        if ("0".equals(mRoomTypeParam.pageNum)) {
                            recyclerView.scrollToPosition(0);
                            mRoomTypes = result.roomTypeList;
                        } else {
                            mRoomTypes.addAll(result.roomTypeList);
                        }
                        mAdapter.updateRoomTypes(mRoomTypes);
                        try {
                            // More pages exist while totalCount exceeds (page + 1) × pageSize;
                            // with pageSize 20 and totalCount 45, page 0 gives 45 > 20 and page 1
                            // gives 45 > 40, so pageNum goes to 1 and then 2, while page 2 gives
                            // 45 > 60 false and load-more stops.
                            if (!TextUtils.isEmpty(result.totalCount) && Integer.parseInt(result.totalCount) > (Integer.parseInt(mRoomTypeParam.pageNum) + 1) * Integer.parseInt(mRoomTypeParam.pageSize)) {
                                pageNum++;
                                recyclerView.setCanLoadMore(true);
                            } else {
                                recyclerView.setCanLoadMore(false);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            recyclerView.setCanLoadMore(false);
                        }
                    } else if ("0".equals(mRoomTypeParam.pageNum)) {
                        viewStateHelper.setState(4);
                        if (mRoomTypeParam.saleType == 1) {
                            // The sold-out text is shown only when no area, trading area,
                            // facility, guest count, room count or price other than "0,6" is set
                            // and searchType is "0"; any narrower search gets the
                            // adjust-conditions text.
                            if (TextUtils.isEmpty(mRoomTypeParam.areaCode) && TextUtils.isEmpty(mRoomTypeParam.tradingCode)
                                    && (TextUtils.isEmpty(mRoomTypeParam.optionPrice) || "0,6".equals(mRoomTypeParam.optionPrice))
                                    && TextUtils.isEmpty(mRoomTypeParam.facilities)
                                    && TextUtils.isEmpty(mRoomTypeParam.fitPersons) && TextUtils.isEmpty(mRoomTypeParam.roomNum)
                                    && "0".equals(mRoomTypeParam.searchType)) {
                                tvEmptyText.setText("今夜甩卖房源已售完，明天再来看看");
                            } else {
                                tvEmptyText.setText("暂无符合条件的房源，请调整搜索条件试试");
                            }
                        } else {
                            tvEmptyText.setText("暂无符合条件的房源，请调整搜索条件试试");
                        }
                    }
                }
                break;
            case ADD_FAVORITE:
                Toast.makeText(this, "已收藏", Toast.LENGTH_SHORT).show();
                // extraObj holds the row index put there by addFavorite; the size and roomInfo
                // checks skip the update if the list has since shrunk or the row has no room info.
                int addItemIndex = (int) ((RoomFavoriteParam) param).extraObj;
                if (mRoomTypes != null && mRoomTypes.size() > addItemIndex && ListUtils.getClampedItem(mRoomTypes, addItemIndex).roomInfo != null) {
                    ListUtils.getClampedItem(mRoomTypes, addItemIndex).roomInfo.isFavorite = "1";
                    mAdapter.notifyItemChanged(addItemIndex);
                }
                break;
            case REMOVE_FAVORITE:
                Toast.makeText(this, "已取消收藏", Toast.LENGTH_SHORT).show();
                // Reuses addItemIndex from the add case for the row index from removeFavorite.
                addItemIndex = (int) ((RoomFavoriteParam) param).extraObj;
                if (mRoomTypes != null && mRoomTypes.size() > addItemIndex && ListUtils.getClampedItem(mRoomTypes, addItemIndex).roomInfo != null) {
                    ListUtils.getClampedItem(mRoomTypes, addItemIndex).roomInfo.isFavorite = "0";
                    mAdapter.notifyItemChanged(addItemIndex);
                }
                break;
        }
    }

    /**
     * Stops the refresh spinner for the current list request and releases the favorite guard,
     * whether the request succeeded or failed.
     */
    @Override
    public void onFinish(IServiceMap serviceMap, RequestParam param) {
        super.onFinish(serviceMap, param);
        switch ((ServiceMap) serviceMap) {
            case ROOM_TYPE_LIST:
                if (param.equals(mRoomTypeParam)) {
                    recyclerView.setRefreshing(false);
                }
                break;
            case ADD_FAVORITE:
                isFavoriting = false;
                break;
            case REMOVE_FAVORITE:
                isFavoriting = false;
                break;
        }
    }

    /**
     * 动态展示筛选,排序的fragment
     */
    final void showFragment(String currentTag, String instatneTag, AnimationEnd animationEnd) {
        mContainer.setVisibility(View.VISIBLE);
        if (!isFinishing()) {
            if (!isDestroyed && !isSaveState) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                BaseFilterFragment baseFilterFragment = (BaseFilterFragment) getSupportFragmentManager().findFragmentByTag(currentTag);
                // hideFragment only hides a panel, so the second opening finds it by tag and shows
                // the same instance, keeping its choices.
                if (baseFilterFragment == null) {
                    transaction.add(R.id.fl_container, (BaseFilterFragment) BaseFilterFragment.instantiate(this, instatneTag), currentTag);
                } else {
                    transaction.show(baseFilterFragment);
                }
                transaction.commitAllowingStateLoss();
                if (SORT_TAG.equals(currentTag)) {
                    // The sort panel has 4 rows in the located city and 3 elsewhere; with 4 rows
                    // it is 196 dp high, starts at y = -152 dp and slides to y = 44 dp, so its
                    // bottom starts at the same 44 dp line.
                    int row = 4;
                    if (!mRoomTypeParam.cityCode.equals(mRoomTypeParam.locationCityCode)) {
                        row = 3;
                    }
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, QTools.dip2px(this, 49 * row));
                    mContainer.setLayoutParams(params);
                    mContainer.setY(-QTools.dip2px(this, 49 * row - 44));
                    startShowAnim(mContainer, (int) mContainer.getY(), QTools.dip2px(this, 44), 0, animationEnd);
                    isSortShow = true;
                    ctvSort.setChecked(true);
                } else if (FILTER_TAG.equals(currentTag)) {
                    // The filter panel takes the list's full height and starts so that its bottom
                    // sits 44 dp from the top, then slides to y = 44 dp.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, recyclerView.getHeight());
                    mContainer.setLayoutParams(params);
                    mContainer.setY(-recyclerView.getHeight() + QTools.dip2px(this, 44));
                    startShowAnim(mContainer, (int) mContainer.getY(), QTools.dip2px(this, 44), 0, animationEnd);
                    isFilterShow = true;
                    ctvFilter.setChecked(true);
                }
            }
        }
    }

    /**
     * 清除fragment
     */
    private void cleanFragment() {
        Fragment sortFragment = getSupportFragmentManager().findFragmentByTag(SORT_TAG);
        Fragment filterFragment = getSupportFragmentManager().findFragmentByTag(FILTER_TAG);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (sortFragment != null) {
            transaction.remove(sortFragment);
        }
        if (filterFragment != null) {
            transaction.remove(filterFragment);
        }
        if (sortFragment != null || filterFragment != null) {
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Flags and checked states are cleared at once, before the slide, so the next click already
     * sees the panel as closed; the fragment itself is hidden in startHideAnim once the slide
     * ends.
     */
    public void hideFragment(String tag, AnimationEnd animationEnd) {
        if (SORT_TAG.equals(tag)) {
            isSortShow = false;
            ctvSort.setChecked(false);
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(SORT_TAG);
            int row = 4;
            if (!mRoomTypeParam.cityCode.equals(mRoomTypeParam.locationCityCode)) {
                row = 3;
            }
            // The end position is the same start position showFragment used, so the panel slides
            // back out of sight the way it came in.
            startHideAnim(fragment, mContainer, (int) mContainer.getY(), -QTools.dip2px(this, 49 * row - 44), 0, animationEnd);
        } else if (FILTER_TAG.equals(tag)) {
            isFilterShow = false;
            ctvFilter.setChecked(false);
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(FILTER_TAG);
            startHideAnim(fragment, mContainer, (int) mContainer.getY(), -recyclerView.getHeight() + QTools.dip2px(this, 44), 0, animationEnd);

        }
    }

    /**
     * Slides the view's "y" property from start to end over 400 ms after the given delay and calls
     * animationEnd when it ends.
     */
    private void startShowAnim(View v, int startValue, int endValue, long delayTime, final AnimationEnd animationEnd) {
        ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(v, "y", startValue, endValue);
        alphaAnimation.setStartDelay(delayTime);
        alphaAnimation.setDuration(400);
        alphaAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animationEnd != null) {
                    animationEnd.end();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        alphaAnimation.start();
    }

    /**
     * Slides the view the same way and, once it ends, hides the fragment if one was found and the
     * activity is not finishing, then calls animationEnd.
     */
    private void startHideAnim(final Fragment fragment, View v, int startValue, int endValue, long delayTime, final AnimationEnd animationEnd) {
        ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(v, "y", startValue, endValue);
        alphaAnimation.setStartDelay(delayTime);
        alphaAnimation.setDuration(400);
        alphaAnimation.start();
        alphaAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //收起动画结束后隐藏对应的fragment
                if (fragment != null && !isFinishing()) {
                    getSupportFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
                }
                if (animationEnd != null) {
                    animationEnd.end();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Returns the object now held in the field; requestList replaces it with a clone on every
     * request, so a reference kept from an earlier call can point to an older param.
     */
    public RoomTypeParam getRoomTypeParam() {
        return mRoomTypeParam;
    }

    /**
     * 排序结束后，更改排序按钮的文字
     */
    public void toSort(String order, String orderBy, int position, boolean enable) {
        hideFragment(SORT_TAG, null);
        mRoomTypeParam.order = order;
        mRoomTypeParam.orderType = orderBy;
        String[] sorts = getResources().getStringArray(R.array.array_sort);
        // When there is no located city or the search city differs from it, a position above 0 is
        // shown with the next entry, so position 1 shows sorts[2]; position 0, or any position in
        // the located city, shows sorts[position].
        if (position > 0 && (mRoomTypeParam.locationCityCode == null || (mRoomTypeParam.locationCityCode != null && !mRoomTypeParam.locationCityCode.equals(mRoomTypeParam.cityCode)))) {
            ctvSort.setText(sorts[position + 1]);
        } else {
            ctvSort.setText(sorts[position]);
        }
        if (enable) {
            isFirstLoad = true;
            requestList(false);
        }
    }

    /**
     * hide filter fragment and change filter icon
     */
    public void toFilter(RoomTypeParam roomTypeParam) {
        hideFragment(FILTER_TAG, null);
        mRoomTypeParam.optionPrice = roomTypeParam.optionPrice;
        mRoomTypeParam.roomNum = roomTypeParam.roomNum;
        mRoomTypeParam.fitPersons = roomTypeParam.fitPersons;
        mRoomTypeParam.tradingCode = roomTypeParam.tradingCode;
        mRoomTypeParam.areaCode = roomTypeParam.areaCode;
        mRoomTypeParam.facilities = roomTypeParam.facilities;
        mRoomTypeParam.customerProtection = roomTypeParam.customerProtection;
        mRoomTypeParam.certification = roomTypeParam.certification;
        // The plain icon is used only when all filter fields are null, the price is null or "0,6",
        // and both protection and certification are not "1"; any other value shows the selected
        // icon.
        if (mRoomTypeParam.roomNum == null && (mRoomTypeParam.optionPrice == null || "0,6".equals(mRoomTypeParam.optionPrice))
                && mRoomTypeParam.fitPersons == null && mRoomTypeParam.tradingCode == null
                && mRoomTypeParam.areaCode == null && mRoomTypeParam.facilities == null
                && !"1".equals(mRoomTypeParam.customerProtection)
                && !"1".equals(mRoomTypeParam.certification)) {
            ctvFilter.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_filter, 0, 0, 0);
        } else {
            ctvFilter.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_filter_selected, 0, 0, 0);
        }
        isFirstLoad = true;
        requestList(false);
    }

    /**
     * Handles the detail screen's return: result 14 takes its dates and always reloads, result 15
     * reloads when the dates changed or the detail reports "isChanged"; other codes do nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12 && resultCode == 14) {
            if (data != null) {
                RoomInfoParam time = data.getParcelableExtra("detail_time");
                if (time != null) {
                    mRoomTypeParam.checkInTime = time.mCheckIntime;
                    mRoomTypeParam.checkOutTime = time.mCheckOuttime;
                }
                setTime();
            }
            recyclerView.setRefreshing(true);
            requestList(false);
        } else if (requestCode == 12 && resultCode == 15) {
            if (data != null) {
                RoomInfoParam time = data.getParcelableExtra("detail_time");
                // Compares the returned dates with the stored ones before copying them over, since
                // after the copy they would always match.
                if (mRoomTypeParam != null && time != null && (!TextUtils.equals(mRoomTypeParam.checkInTime, time.mCheckIntime) || !TextUtils.equals(mRoomTypeParam.checkOutTime, time.mCheckOuttime))) {
                    recyclerView.setRefreshing(true);
                    requestList(false);
                }
                if (time != null) {
                    mRoomTypeParam.checkInTime = time.mCheckIntime;
                    mRoomTypeParam.checkOutTime = time.mCheckOuttime;
                }
                setTime();
                boolean isChange = data.getBooleanExtra("isChanged", false);
                if (isChange) {
                    recyclerView.setRefreshing(true);
                    requestList(false);
                }
            }
        }
    }

    /**
     * 更新标题栏上的入住、离店日期
     */
    final void setTime() {
        tvMenu.setText("住 " + mRoomTypeParam.checkInTime.substring(mRoomTypeParam.checkInTime.indexOf("-") + 1) + "\n离 " + mRoomTypeParam.checkOutTime.substring(mRoomTypeParam.checkOutTime.indexOf("-") + 1));
    }

    /**
     * Saves isFirstLoad under the key onCreate reads back from mBundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isFirstLoad", isFirstLoad);
    }

    /**
     * 如果展示了排序和筛选，那么将这两个界面消除
     */
    @Override
    public void onBackPressed() {
        if (isFilterShow) {
            hideFragment(FILTER_TAG, null);
        } else if (isSortShow) {
            hideFragment(SORT_TAG, null);
        } else {
            // The result carries the city and the whole param under "detail_time" with result code
            // 1001; a sale list whose city was not changed here clears city name and code in the
            // param before it is added, while the two city extras keep the values read first.
            Intent intent = new Intent();
            intent.putExtra("cityCode", mRoomTypeParam.cityCode);
            intent.putExtra("cityName", mRoomTypeParam.cityName);
            if (mRoomTypeParam.saleType == 1 && !hasFroRoomChangeCity) {
                mRoomTypeParam.cityName = null;
                mRoomTypeParam.cityCode = null;
            }
            intent.putExtra("detail_time", mRoomTypeParam);
            setResult(1001, intent);
            super.onBackPressed();
        }
    }

    /**
     * Returns the same result as onBackPressed but leaves open panels alone and never clears the
     * city for the sale list.
     */
    @Override
    protected void homeBack() {
        Intent intent = new Intent();
        intent.putExtra("cityCode", mRoomTypeParam.cityCode);
        intent.putExtra("cityName", mRoomTypeParam.cityName);
        intent.putExtra("detail_time", mRoomTypeParam);
        setResult(1001, intent);
        super.homeBack();
    }

    /**
     * A text holding <cite> tags has those tags removed and the rest rendered as HTML; other text
     * is set as is, and null leaves the view unchanged.
     */
    final void formatText(TextView tvCity, String mCity) {
        if (mCity != null) {
            if (mCity.contains("<cite>") || mCity.contains("</cite>")) {
                tvCity.setText(Html.fromHtml(mCity.replace("<cite>", "").replace("</cite>", "")));
            } else {
                tvCity.setText(mCity);
            }
        }
    }


    /**
     * 触发切换城市的动作
     */
    final void changeCity() {
        // A second tap while the city list is already added returns at once so the dialog is not
        // shown twice.
        if (cityListFragment != null && cityListFragment.isAdded()) {
            return;
        }
        cityListFragment = CityListFragment.createFragment(true);
        cityListFragment.setCityChoiceCallback(new CityListFragment.CityChoiceCallback() {
            @Override
            public void cityChoiced(String cityName, String airTicketCode, String cityCode, String lat, String lng, boolean isPreRegisterCity) {
                // A choice without a name, a code or both coordinates is ignored, leaving the
                // search unchanged.
                if (TextUtils.isEmpty(cityName) || TextUtils.isEmpty(cityCode) || lat == null || lng == null) {
                    return;
                }
                mRoomTypeParam.cityName = cityName;
                mRoomTypeParam.cityCode = cityCode;
                mRoomTypeParam.lat = lat;
                mRoomTypeParam.lng = lng;
                //更改城市名显示的文字
                setCityText(tvCity, cityName);
                //请求网络刷新列表
                isFirstLoad = true;
                requestList(false);
                // Marks that the city was chosen here, so onBackPressed keeps the city in the
                // returned param for the sale list.
                hasFroRoomChangeCity = true;
            }

            @Override
            public void onCityUpdated(boolean isUpdated) {

            }

            @Override
            public void onChoiceHotelCity(boolean isPreRegisterCity) {

            }
        });
        Bundle bundle = new Bundle();
        // The located city and place are passed to the city list so it can show them.
        bundle.putString("locationCityCode", mRoomTypeParam.locationCityCode);
        bundle.putString("locationCityName", mRoomTypeParam.locationCityName);
        bundle.putString("locationName", mRoomTypeParam.locationName);
        cityListFragment.setArguments(bundle);
        cityListFragment.show(getSupportFragmentManager(), "");
        OperationLogs.addQLogs(RoomTypeListActivity.this, OperationLogs.QCityList_List);
    }
}
