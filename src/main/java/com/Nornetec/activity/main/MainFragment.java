/*
 * Shows the home recommendation list, which has a search header, topics loaded page by page from
 * the server, a load-status footer and a "load more" footer. onActivityCreated builds the list,
 * fills it from a cached first page, sends the first request and attaches a child SearchFragment.
 * Answers come back through onSuccess and the failure callbacks, which update the adapter, the
 * footers and the couldLoadMore and isLoading flags. One shared param object carries pageNum
 * between requests, and "0" marks the first page, which is cached, broadcast and has its first
 * three topics dropped. Clicking a topic opens one of four screens, using dates and location from
 * the search fragment.
 */
package com.Nornetec.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Nornetec.R;
import com.Nornetec.adapter.RecommendAdapter;
import com.Nornetec.activity.roomType.RoomTypeListActivity;
import com.Nornetec.collect.ListUtils;
import com.Nornetec.base.BaseFragment;
import com.Nornetec.base.QBaseActivity;
import com.Nornetec.base.QWebActivity;
import com.Nornetec.base.NornetecApplication;
import com.Nornetec.dataStore.DataStore;
import com.Nornetec.model.param.RecommendListParam;
import com.Nornetec.model.param.RoomTypeParam;
import com.Nornetec.model.result.RecommendListResult;
import com.Nornetec.model.vo.CityVo;
import com.Nornetec.model.vo.LocationVo;
import com.Nornetec.model.vo.RecommendTopicInfo;
import com.Nornetec.netcenter.IServiceMap;
import com.Nornetec.netcenter.RequestParam;
import com.Nornetec.netcenter.RequestResult;
import com.Nornetec.netcenter.RequestServer;
import com.Nornetec.utils.DialogUtils;
import com.Nornetec.utils.OperationLogs;
import com.Nornetec.utils.QTools;
import com.Nornetec.utils.ServiceMap;
import com.Nornetec.view.QProgressBar;
import com.Nornetec.viewinject.annotation.Find;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 首页fragment
 */
public class MainFragment extends BaseFragment {

    /**
     * 推荐列表
     */
    @Find(R.id.recyclerView)
    private ListView listView;

    /**
     * Child fragment that supplies search dates, search parameters and location. It stays null
     * until the end of onActivityCreated, so getSearchData, gotoCityList, hasBack and
     * onActivityResult all check it before using it.
     */
    private SearchFragment searchFragment;
    /**
     * 是否正在加载
     */
    private boolean isLoading = false;

    /**
     * 是否可以加载更多
     */
    private boolean couldLoadMore = false;

    /**
     * 列表的设配器
     */
    private RecommendAdapter mainAdapter;

    /**
     * listview内容的布局
     */
    private View searchView;
    /**
     * Loading area inside the status footer. It is made visible only when there are no cached
     * topics, and the first successful response that carries a topic list hides it.
     */
    private View loadView;

    /**
     * 加载更多文字按钮
     */
    private TextView loadMoreText;

    /**
     * Holds the latest recommendation response, or the cached first page until a response arrives.
     * The failure handlers read it to decide whether anything is on screen.
     */
    private RecommendListResult result;

    private TextView noDataText;

    private ImageView noDataBtn;

    private LinearLayout noDataLayout;

    private QProgressBar progressBar;

    /**
     * One request object reused for every page. Its pageNum tells each callback whether an answer
     * is the first page ("0") or a later one, and its autoLoad tells onNetworkInvalid whether to
     * show a toast.
     */
    private RecommendListParam param;

    private int color;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.color = getResources().getColor(R.color.color_trans);
        listView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        searchView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_layout_main_search_content, null);
        //初始化loadSatatusView
        View loadSatatusView = LayoutInflater.from(getActivity()).inflate(R.layout.item_recommend_load_status, null);
        loadView = loadSatatusView.findViewById(R.id.main_load_error_content_layout);
        //获取更多布局
        View loadMoreView = LayoutInflater.from(getActivity()).inflate(R.layout.card_layout_load_more, null);

        progressBar = (QProgressBar) loadSatatusView.findViewById(R.id.recommend_pb);
        noDataText = (TextView)  loadSatatusView.findViewById(R.id.recommend_no_data_text);
        noDataLayout = (LinearLayout) loadSatatusView.findViewById(R.id.recommend_no_data_layout);

        //加载更多文字按钮
        loadMoreText = (TextView) loadMoreView.findViewById(R.id.recommend_load_more_text);

        noDataBtn = (ImageView) loadSatatusView.findViewById(R.id.recommendRefreshBtn);
        MyClickListener listener = new MyClickListener();
        loadMoreText.setOnClickListener(listener);
        noDataBtn.setOnClickListener(listener);
        //初始化适配器
        mainAdapter = new RecommendAdapter(getActivity());
        mainAdapter.attachViews(searchView, null, null);
        //将搜索头部和加载状态、加载更多布局加到listview
        listView.addHeaderView(searchView);
        listView.addFooterView(loadSatatusView);
        listView.addFooterView(loadMoreView);

        listView.setAdapter(mainAdapter);

        // Restores the last cached first page, so the list shows something before the network
        // answers.
        result = (RecommendListResult) DataStore.getInstance(getActivity()).getObjectData("recommend_cache", RecommendListResult.class);

        if (result != null && result.topicInfoList != null && result.topicInfoList.size() > 0) {
            // On the cached copy totalCount is set to "0". Until a fresh response arrives,
            // onNetworkInvalid therefore sees no further pages and does not offer the load-more
            // button.
            result.totalCount = "0";
            if (result.topicInfoList != null && result.topicInfoList.size() > 0) {
                progressBar.setVisibility(View.GONE);
            }
            // The three leading topics are dropped here, just as onSuccess drops them from a fresh
            // first page. A cached list of 8 leaves 5 in the adapter, and a list shorter than
            // three is kept whole.
            if (result.topicInfoList.size() >= 3) {
                result.topicInfoList.remove(0);
                result.topicInfoList.remove(0);
                result.topicInfoList.remove(0);
            }
            mainAdapter.setTopics(result.topicInfoList);
        }

        ((QBaseActivity)getActivity()).setStatusBarColor(getResources().getColor(R.color.color_trans));

        ((QBaseActivity) getActivity()).setStatusBarColor(this.color);

        ((QBaseActivity) getActivity()).setStatusBarColor(getResources().getColor(R.color.status_bar_color));

        // The request object is created after the cache restore and before the first request,
        // which uses pageSize "8" through requestData().
        param = new RecommendListParam();

        requestData();

        // With no cached topics, the loading footer stays visible until onSuccess hides it.
        if (result == null || result.topicInfoList == null || result.topicInfoList.size() == 0) {
            loadView.setVisibility(View.VISIBLE);
        }

        //列表的滚动监听
        listView.setOnScrollListener(new MyScrollListener());
        //列表项的点击事件
        listView.setOnItemClickListener(new MyItemClickListener());

        // The search fragment is attached last. Before this line runs, getSearchData falls back to
        // default dates. commitAllowingStateLoss lets the transaction run even after the activity
        // state has been saved.
        searchFragment = new SearchFragment();
        searchFragment.setMainFragment(this);
        FragmentManager fragmentManager = getChildFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.search_fragment_content, searchFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Handles the two footer controls: the "load more" text and the retry image inside the no-data
     * layout.
     */
    private class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Manual "load more": autoLoad is false so a network failure shows the toast in
                // onNetworkInvalid. pageNum advances only after a successful page; a retry after
                // a failure asks for the same page again.
                case R.id.recommend_load_more_text:
                    if (isLoading) break;
                    loadMoreText.setText("正在加载中请稍等……");
                    if (couldLoadMore) {
                        param.pageNum = "" + (Integer.parseInt(param.pageNum) + 1);
                        couldLoadMore = false;
                    }
                    isLoading = true;
                    param.autoLoad = false;
                    requestData("5");
                    break;
                // Retry keeps the current pageNum and sends requestData() with pageSize "8".
                // Because autoLoad is false, a lost network shows the toast.
                case R.id.recommendRefreshBtn:
                    noDataLayout.setVisibility(View.INVISIBLE);
                    noDataBtn.setEnabled(false);
                    param.autoLoad = false;
                    progressBar.setVisibility(View.VISIBLE);
                    requestData();
                    break;
            }
        }
    }

    /**
     * Automatic paging called from the scroll listener. It does nothing while a request is running
     * or when the last response showed no more topics. Otherwise it advances pageNum and sends
     * with autoLoad true, so onNetworkInvalid stays silent unless the page is the first.
     */
    public void autoLoadMore(){
        if (!isLoading && couldLoadMore) {
            param.pageSize = "5";
            isLoading = true;
            param.pageNum = "" + (Integer.parseInt(param.pageNum) + 1);
            param.autoLoad = true;
            requestData();
        }
    }

    private class MyScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {

        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Fires when the last visible row is within one of the end, and the counts include the
            // header and both footers. Example: first 10, visible 5, total 16 gives 16 >= 16, so
            // it loads. couldLoadMore is cleared afterwards, so further scroll events do not ask
            // again until a response sets it.
            if (couldLoadMore && firstVisibleItem + visibleItemCount + 1 >= totalItemCount && couldLoadMore && !isLoading && totalItemCount > 0) {
                loadMoreText.setVisibility(View.VISIBLE);
                autoLoadMore();
                couldLoadMore = false;
            }
        }
    }

    /**
     * Used for the first request and for retry; it always asks with pageSize "8".
     */
    private void requestData() {
        param.pageSize = "8";
        RequestServer.request(param, ServiceMap.RECOMMEND_LIST, getActivity(), callBack);
    }

    /**
     * Same request, but the caller picks the page size; the manual "load more" passes "5".
     */
    private void requestData(String pageSize) {
        param.pageSize = pageSize;
        RequestServer.request(param, ServiceMap.RECOMMEND_LIST, getActivity(), callBack);
    }

    /**
     * 推荐专题的点击事件
     */
    private class MyItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Positions include the header, so clicks on the search header or on the footers fall
            // outside the adapter range and are ignored. With one header, position 3 maps to topic
            // 2.
            if (i < listView.getHeaderViewsCount() || i >= listView.getHeaderViewsCount() + mainAdapter.getCount())
                return;
            int realPositon = i - listView.getHeaderViewsCount();
            RecommendTopicInfo recommend = mainAdapter.getTopic(realPositon);
            // The topic receives the current check-in and check-out dates before it is passed on
            // to the next screen.
            String[] searchDate = getSearchData();
            recommend.checkInTime = searchDate[0];
            recommend.checkOutTime = searchDate[1];

            // The type must be numeric, because parseInt throws otherwise. Types other than 1 to 4
            // open nothing but are still logged below.
            int recommendType = Integer.parseInt(recommend.type);
            Intent intent = new Intent();
            HashMap<String, String> paramMap = new HashMap<String, String>();
            switch (recommendType) {
                case 1://web专题详情
                    paramMap.put("SortType", "Touch专题");
                    paramMap.put("Name", recommend.headline);
                    // Type 1 opens the topic's web page, with its headline as the title and the
                    // search panel's location.
                    QWebActivity.startWebActivity(getActivity(), mainAdapter.getTopic(realPositon).imgDestinationUrl, mainAdapter.getTopic(realPositon).headline,
                            SearchPanelFragment.locationInfo
                    );
                    OperationLogs.addQLogs(getActivity(), OperationLogs.QTopic_Touch);
                    break;
            case 2://城市专题详情
                try {
                    paramMap.put("SortType", "城市专题");
                    paramMap.put("Name", recommend.headline);
                } catch (Exception e) {

                }
                // Type 2 goes straight to the room-type list for the topic's city through
                // gotoCityList, which also records the city in the history.
                gotoCityList(recommend.cityCode, recommend.cityName);
                OperationLogs.addQLogs(getActivity(), OperationLogs.QTopic_City);
                break;
            case 3://房型专题详情
                paramMap.put("SortType", "房型列表");
                paramMap.put("Name", recommend.headline);
                intent.putExtra("type", recommendType);
                intent.putExtra("recommendData", recommend);
                intent.putExtra("location",SearchPanelFragment.locationInfo);
                // Types 3 and 4 pass the whole topic, its type and the location to a dedicated
                // screen.
                intent.setClass(getActivity(), RecommendActivity.class);
                startActivity(intent);
                OperationLogs.addQLogs(getActivity(), OperationLogs.QTopic_Room);
                break;
            case 4://城市列表专题
                try {
                    paramMap.put("SortType", "城市列表专题");
                    paramMap.put("Name", recommend.headline);
                } catch (Exception e) {

                }
                intent.putExtra("type", recommendType);
                intent.putExtra("recommendData", recommend);
                intent.putExtra("location", SearchPanelFragment.locationInfo);
                intent.setClass(getActivity(), RecommendCityListActivity.class);
                startActivity(intent);
                OperationLogs.addQLogs(getActivity(), OperationLogs.QTopic_CityList);
                break;
            }
            // Every click, whatever its type, is logged with the topic id, together with the sort
            // type and name filled in above.
            paramMap.put("TopId", recommend.topicId);
            OperationLogs.addLog(getActivity(), OperationLogs.MainClkRec, paramMap);
            }
        }

    @Override
    protected void show() {
        // Each time the fragment is shown, the status bar is set back to status_bar_color.
        super.show();
        ((QBaseActivity) getActivity()).setStatusBarColor(getResources().getColor(R.color.status_bar_color));
    }

    /**
     * Returns a two-element array: index 0 is check-in and index 1 is check-out. Without the
     * search fragment it uses the application's current time, moved 1 day and then 2 more, so day
     * N gives N+1 and N+3.
     */
    public String[] getSearchData() {
        if (searchFragment == null){
            String[] searchTime = new String[2];
            Calendar cal = NornetecApplication.getCurrentTime();
            cal.add(Calendar.DAY_OF_MONTH, 1);
            String startTime = QTools.formatDate(cal);
            cal.add(Calendar.DAY_OF_MONTH, 2);
            String endTime = QTools.formatDate(cal);
            searchTime[0] = startTime;
            searchTime[1] = endTime;
            return searchTime;
        }
        return searchFragment.getSearchDate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_layout_main_dispatch, null);
    }

    @Override
    public boolean hasBack() {
        // Back is offered to the search fragment first; only if it does not handle it does the
        // base class decide.
        return searchFragment != null && searchFragment.hasBack() ? true : super.hasBack();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // gotoCityList starts its screen from this fragment with request code 1001, so that result
        // arrives here. It is passed on only while the search fragment is attached.
        if (searchFragment != null && searchFragment.isAdded()){
            searchFragment.onActivityResult(requestCode,resultCode,data);
        }
    }

    /**
     * 跳转到房型列表
     *
     * @param cityCode 城市代码
     * @param cityName 城市名称
     */
    public void gotoCityList(String cityCode, String cityName) {
        // Nothing happens without the search fragment, since the search parameters and location
        // come from it. If either the code or the name is empty, both are replaced by one fixed
        // default city pair.
        if (searchFragment == null) return;
        if (TextUtils.isEmpty(cityCode) || TextUtils.isEmpty(cityName)) {
            cityCode = "beijing_city";
            cityName = "北京";
        }
        // The chosen city is written into the search fragment's parameter object and location
        // object before they are put in the bundle.
        RoomTypeParam param = searchFragment.getSearchParam();
        param.cityCode = cityCode;
        param.cityName = cityName;
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        LocationVo locationInfo  = searchFragment.getLocationInfo();
        locationInfo.searchCityName = cityName;
        locationInfo.searchCityCode = cityCode;
        bundle.putParcelable("searchKey", param);
        bundle.putParcelable("location", locationInfo);
        intent.putExtras(bundle);
        intent.setClass(getActivity(), RoomTypeListActivity.class);
        startActivityForResult(intent, 1001);
        // The city is recorded in the history after the room-type list has been started.
        saveHistoryCity(cityCode, cityName);
    }

    /**
     * 记录最近访问的城市
     *
     * @param cityCode 访问城市代码
     * @param cityName 访问城名称
     */
    private void saveHistoryCity(String cityCode, String cityName) {
        try {
            // Keeps a most-recent-first list of at most four cities, matched by name only.
            // Example: [A,B,C,D] plus a visit to C gives [C,A,B,D]. A visit to E gives
            // [E,A,B,C,D], which is trimmed at index 4 to [E,A,B,C].
            int recentCityNum = 4;//记录的最大个数
            ArrayList<CityVo> cityList = new ArrayList<CityVo>();
            String saveString = DataStore.getInstance(getActivity()).getStringData("history_city_list", "");
            if (!TextUtils.isEmpty(saveString)) {
                Gson gson = new Gson();
                Type xType = new TypeToken<List<CityVo>>() {
                }.getType();
                cityList = gson.fromJson(saveString, xType);
            }
            // Gson can return null for stored text such as "null", so a null list is replaced by
            // an empty one.
            if (cityList != null) {
                int position = -1;
                for (int i = 0; i < cityList.size(); i++) {
                    CityVo cityInfo = ListUtils.getClampedItem(cityList, i);
                    if (cityName.equals(cityInfo.name)) {
                        position = i;
                        break;
                    }
                }
                if (position != -1) {
                    cityList.remove(position);
                }
            } else {
                cityList = new ArrayList<CityVo>();
            }

            CityVo city = new CityVo();
            city.code = cityCode;
            city.name = cityName;
            cityList.add(0, city);
            if (cityList.size() > recentCityNum){
                cityList.remove(recentCityNum);
            }
            DataStore.getInstance(getActivity()).saveStringData("history_city_list", new Gson().toJson(cityList));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(IServiceMap serviceMap, RequestParam param, RequestResult result) {
        super.onSuccess(serviceMap, param, result);
        switch ((ServiceMap) serviceMap) {
            case RECOMMEND_LIST:
                this.result = (RecommendListResult) result;
                // Only a non-empty first page is cached. The three leading topics are removed from
                // this same result object further down.
                if (null != this.result && null != this.result.topicInfoList && this.result.topicInfoList.size() > 0 && "0".equals(this.param.pageNum)) {
                    DataStore.getInstance(getActivity()).saveObject("recommend_cache", this.result);
                }
                //判断是否可以加载更多
                if (null != this.result && null != this.result.topicInfoList ) {
                    loadView.setVisibility(View.GONE);

                    try {
                        // On each successful response totalCount is lowered by 3, matching the
                        // three topics the first page drops, so that it can be compared with the
                        // adapter count. Example: a server total of 20 becomes 17, and a first
                        // page of 8 leaves 5 topics; since 5 < 17, more pages can load. A
                        // non-numeric totalCount is left unchanged.
                        if (Integer.parseInt(this.result.totalCount) >= 3) {
                            this.result.totalCount = "" + (Integer.parseInt(this.result.totalCount) - 3);
                        }
                    } catch (Exception e) {
                    }

                    couldLoadMore = false;
                    progressBar.setVisibility(View.GONE);
                    //第一页数据
                    if ("0".equals(this.param.pageNum)) {
                        Intent intent = new Intent();
                        intent.setAction("com.nornetec.recommend.data.change");
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                        if (this.result.topicInfoList.size() >= 3) {
                            this.result.topicInfoList.remove(0);
                            this.result.topicInfoList.remove(0);
                            this.result.topicInfoList.remove(0);
                        }
                        mainAdapter.setTopics(this.result.topicInfoList);
                        if (this.result.topicInfoList.size() <= 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            noDataText.setText("没有推荐数据，点击重新加载");
                            noDataBtn.setEnabled(true);
                        }
                    } else {
                        mainAdapter.addTopics(this.result.topicInfoList);

                    }
                    // Decides paging. Once the adapter holds as many topics as the adjusted total,
                    // the button is hidden and scrolling stops requesting.
                    if (mainAdapter.getCount() >= Integer.parseInt(this.result.totalCount)) {
                        couldLoadMore = false;
                        loadMoreText.setVisibility(View.GONE);
                    } else {
                        couldLoadMore = true;
                        loadMoreText.setVisibility(View.VISIBLE);
                    }
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                    noDataText.setText("没有推荐数据，点击重新加载");
                    noDataBtn.setEnabled(true);
                }
                break;
        }
    }

    @Override
    public void onResponseFailure(IServiceMap serviceMap, RequestParam param, String errorCode, String errorMessage) {
        super.onResponseFailure(serviceMap, param, errorCode, errorMessage);
        switch ((ServiceMap) serviceMap) {
            case RECOMMEND_LIST:
                progressBar.setVisibility(View.GONE);
                couldLoadMore = false;
                // A first-page error with nothing on screen shows the no-data layout with retry
                // enabled. Otherwise the list stays as it is and the footer returns to "load
                // more", so the user can try again.
                if ("0".equals(this.param.pageNum) &&
                        (result == null || result.topicInfoList == null || result.topicInfoList.size() <= 0)) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    noDataText.setText(getString(R.string.server_error));
                    noDataBtn.setEnabled(true);
                } else {
                    loadMoreText.setText("点击加载更多");
                    loadMoreText.setEnabled(true);
                }
                break;
        }
    }

    /**
     * 接口返回错误
     * @param serviceMap 接口名
     * @param requestParam 接口的参数
     * @param requestResult 接口返回的内容基类
     */
    @Override
    public void onError(IServiceMap serviceMap, RequestParam requestParam, RequestResult requestResult) {
        super.onError(serviceMap, requestParam, requestResult);
        switch ((ServiceMap) serviceMap) {
            case RECOMMEND_LIST:
                progressBar.setVisibility(View.GONE);
                couldLoadMore = false;
                // Makes the same decision as onResponseFailure, with a different message.
                if ("0".equals(this.param.pageNum)
                        && (this.result == null || this.result.topicInfoList == null || this.result.topicInfoList.size() <= 0)) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    noDataText.setText("加载失败，点击重新加载");
                    noDataBtn.setEnabled(true);
                } else {
                    loadMoreText.setText("点击加载更多");
                    loadMoreText.setEnabled(true);
                }

                break;
        }
    }

    @Override
    public void onRequestFailure(IServiceMap serviceMap, RequestParam requestParam) {
        super.onRequestFailure(serviceMap, requestParam);
        switch ((ServiceMap) serviceMap) {
            case RECOMMEND_LIST:
                progressBar.setVisibility(View.GONE);
                couldLoadMore = false;
                // Unlike the other failure handlers, a first-page failure while topics are shown
                // changes nothing here; only later pages reset the load-more footer.
                if ("0".equals(this.param.pageNum)) {
                    if (result == null || result.topicInfoList == null || result.topicInfoList.size() <= 0) {
                        noDataLayout.setVisibility(View.VISIBLE);
                        noDataText.setText("加载失败，点击重新加载");
                        noDataBtn.setEnabled(true);
                    }
                } else {
                    loadMoreText.setText("点击加载更多");
                    loadMoreText.setEnabled(true);
                }
                break;
        }
    }

    @Override
    public void onFinish(IServiceMap serviceMap, RequestParam requestParam) {
        super.onFinish(serviceMap, requestParam);
        // isLoading is cleared when a request finishes, which releases the guards in the scroll
        // listener and the button; onStart sets it again for the next request.
        isLoading = false;
    }

    @Override
    public void onStart(IServiceMap serviceMap, RequestParam requestParam) {
        super.onStart(serviceMap, requestParam);
        isLoading = true;
    }

    @Override
    public void onNetworkInvalid(IServiceMap serviceMap, RequestParam param) {
        super.onNetworkInvalid(serviceMap, param);
        switch ((ServiceMap) serviceMap) {
            case RECOMMEND_LIST:
                progressBar.setVisibility(View.GONE);
                isLoading = false;
                // The toast appears for the first page or for any manual request; automatic paging
                // fails silently.
                if ((this.param != null && "0".equals(this.param.pageNum)) || !this.param.autoLoad) {
                    DialogUtils.showNetErrorToast(getActivity());
                }
                if (mainAdapter == null || (mainAdapter != null && mainAdapter.getCount() == 0)) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    noDataText.setText("加载失败，点击重新加载");
                    noDataBtn.setEnabled(true);
                }
                try {
                    // The button comes back only when fewer topics are shown than totalCount. A
                    // null result or a non-numeric total throws and is swallowed, which leaves the
                    // button unchanged.
                    if (mainAdapter != null && mainAdapter.getCount() < Integer.parseInt(result.totalCount)) {
                        loadMoreText.setVisibility(View.VISIBLE);
                        loadMoreText.setText("点击加载更多");
                        loadMoreText.setEnabled(true);
                    }
                } catch (Exception e) {

                }
                break;
        }

    }
}
