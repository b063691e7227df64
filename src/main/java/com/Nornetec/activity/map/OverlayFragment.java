/*
 * Shows nearby hotels as price bubbles on a Baidu map and lets the user narrow them with three
 * dropdown filters: distance, suitable guest count and price range. A location fix arriving
 * through location(), the end of a map drag, or a filter choice each sets mLatitude/mLongitude or
 * a filter value, clears the overlays and calls getNearbyInfo. The NEARBY_HOTEL response is turned
 * into index-aligned lists by onSuccess and drawn by setPopView, which renders a small view to a
 * bitmap for each marker. The filter panel mScrollBar slides down or up through RunDown and RunUp,
 * and the three isOpen flags record which filter, if any, is showing. Tapping a bubble opens
 * NearByFragment for the hotel stored at that marker's index.
 */
package com.Nornetec.activity.map;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Nornetec.R;
import com.Nornetec.collect.ListUtils;
import com.Nornetec.base.BaseFragment;
import com.Nornetec.base.QBaseActivity;
import com.Nornetec.dataStore.DataStore;
import com.Nornetec.model.param.LocationCityParam;
import com.Nornetec.model.result.NearbyHotelResult;
import com.Nornetec.model.vo.RecommendRequestInfo;
import com.Nornetec.netcenter.IServiceMap;
import com.Nornetec.netcenter.RequestParam;
import com.Nornetec.netcenter.RequestResult;
import com.Nornetec.netcenter.RequestServer;
import com.Nornetec.utils.DialogUtils;
import com.Nornetec.utils.OperationLogs;
import com.Nornetec.utils.QTools;
import com.Nornetec.utils.ServiceMap;
import com.Nornetec.view.DoubleNumChoiceView;
import com.Nornetec.view.NumChooseView;
import com.Nornetec.viewinject.annotation.Find;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;

public class OverlayFragment extends BaseFragment {

    /**
     * Controller of mMapView; every zoom, marker, overlay clear and location-layer call in this
     * class goes through it.
     */
    BaiduMap mBaiduMap ;
    private MapView mMapView;

    @Find(R.id.nearby_toolbars)
    private Toolbar mNearbyToolbars;
    @Find(R.id.ll_distance)
    private LinearLayout mLlDistance;    //距离
    @Find(R.id.tv_click_back)
    private TextView mClickBack;        //点击返回地图
    @Find(R.id.distance_num_filter)
    private NumChooseView numChooseView ;
    @Find(R.id.tv_distance)
    private TextView mDistance ;
    @Find(R.id.iv_distance)
    private ImageView mIcDistance ;
    /**
     * Label of the chosen distance; getNearbyInfo drops its last two characters before sending, so
     * the default "3km" is sent as "3". distancePosition is that label's index in distance_data
     * and is handed back to numChooseView each time the panel opens.
     */
    private String distanceNum = "3km";
    private int distancePosition = 1;

    @Find(R.id.people_num_filter)
    private NumChooseView peopleChooseView;
    @Find(R.id.ll_fit_people)
    private LinearLayout mFitPeople;
    @Find(R.id.tv_fit_people)
    private TextView mFit_people;
    @Find(R.id.iv_fit_people)
    private ImageView mIcFitPeople;
    /**
     * personNum is only used for the label and the log, while peoplePosition is what the request
     * sends as fitPersons, so the default "不限" goes out as "0".
     */
    private String personNum = "不限";
    private int peoplePosition = 0 ;
    @Find(R.id.ll_price_num)
    private LinearLayout mPriceNum;
    @Find(R.id.tv_price)
    private TextView mPrice;
    @Find(R.id.iv_price)
    private ImageView mIcPrice;
    @Find(R.id.double_price)
    private DoubleNumChoiceView mDoubleChooseView ;
    @Find(R.id.ll_mapView)
    private LinearLayout mLMapView;

    /**
     * Price labels are for display and logging; the request sends the two indices, so the defaults
     * go out as optionPrice "0,6".
     */
    private String priceNumStart="0";
    private String priceNumEnd="不限";
    private int pricePositionStart = 0;
    private int pricePositionEnd = 6;

    /**
     * Horizontal padding of each price bubble, 5dp converted to pixels in onActivityCreated; it is
     * read by setPopView, which runs only after a response arrives, so it is set by then.
     */
    private int mPadding ;
    /**
     * Hotels from the last response whose baiduPoint could be split, kept at the same index as
     * their LatLng in lls and as the "clickPop" value in the marker's extra info.
     */
    private ArrayList<NearbyHotelResult.NearbyHotelListResult> nearbyHotelList;

    /**
     * Length in milliseconds of every panel slide, and also the start delay ClickListener passes
     * to RunDown, so a panel that is hiding finishes before the next one starts down.
     */
    private long delayTimes = 350;



    BDLocation myLocation ;
    MyLocationData locData;
    private RecommendRequestInfo info ;
    private NearbyHotelResult mNearbyHotelResult;

    /**
     * Search origin sent with each nearby request, updated by a location fix (or its fallback) and
     * by the map centre after each drag.
     */
    String mLongitude;
    String mLatitude;
    @Find(R.id.ll_scroll_bar)
    LinearLayout mScrollBar ;        //弹出的筛选条件的LLineLayout
    @Find(R.id.iv_center_point)
    ImageView mCenterPoint;

    /**
     * Last detail dialog opened from a marker; sendData dismisses it while it is added.
     */
    private NearByFragment nearByFragment;

    public static OverlayFragment createFragment(){
        return new OverlayFragment();
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_overlay, container, false);

        // The map view is created in code here and only placed in the layout in onActivityCreated.
        mMapView = new MapView(getActivity());
        mBaiduMap = mMapView.getMap();
        // Zoom 14 is the level NumSetListener chooses for distance index 1, which matches the
        // default distancePosition.
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(14);
        mBaiduMap.animateMapStatus(mapStatusUpdate);
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setOnMarkerClickListener(new MarkerClickListener());
        mBaiduMap.setOnMapStatusChangeListener(new MapStatusChangeListener());
        // mIcHere is a field initializer, so it already holds its descriptor when this runs.
        mBaiduMap.setMyLocationConfigeration(
                new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true,
                        mIcHere));
        needLocation = true ;
        // Both lists are created once here and then cleared and refilled on every response.
        lls = new ArrayList<LatLng>();
        nearbyHotelList = new ArrayList<NearbyHotelResult.NearbyHotelListResult>();
        return view;
    }

    @Override
    protected void show() {
        super.show();
        ((QBaseActivity)getActivity()).setStatusBarColor(getResources().getColor(R.color.status_bar_color));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Converted once here and reused for every bubble.
        mPadding = QTools.dip2px(getActivity(), 5);
        ((QBaseActivity)getActivity()).setStatusBarColor(getResources().getColor(R.color.status_bar_color));
        RelativeLayout.LayoutParams  lp1 = (RelativeLayout.LayoutParams) mNearbyToolbars.getLayoutParams();
        // Places the toolbar below the status bar, pulled up by 1dp.
        lp1.topMargin = statusBarHeight - QTools.dip2px(getActivity(), 1);
        mNearbyToolbars.setLayoutParams(lp1);
        DataStore dataStore = DataStore.getInstance(getActivity());
        // The dialog appears only while the stored "isFirst" value is not "1"; saving "1" straight
        // afterwards keeps it from showing again on later launches.
        if(!"1".equals(dataStore.getStringData("isFirst"))){
            DialogUtils.showDialog(getActivity());
            dataStore.saveStringData("isFirst","1");
        }

        /**
         * 设置筛选条件可点击监听
         */
        mLlDistance.setOnClickListener(new ClickListener());
        mFitPeople.setOnClickListener(new ClickListener());
        mPriceNum.setOnClickListener(new ClickListener());
        // Filter labels start at their defaults, with distance built from distanceNum, so the
        // default reads "3km内".
        setDefaultValue();

        /**
         * 点击地图任意位置返回地图模式
         */
        mClickBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Icons are reset on every tap; the slide-up and state reset happen only when some
                // panel is open. setDefaultStatus(0, false) clears all three flags, not only
                // distance.
                setDeFaultIcon();
                if(isOpenDistanceFlag||isOpenPeopleFlag||isOpenPriceFlag) {
                    RunUp();
                    setDefaultStatus(0, false);
                    setDefaultColor();
                    setDeFaultIcon();
                }
            }
        });

        // These listeners do nothing, but setting one makes each chooser view clickable, so taps
        // on the open panel are consumed there rather than passed to views behind it.
        numChooseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        peopleChooseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mDoubleChooseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Hides the panel above its place before layout has given it a height; RunDown and RunUp
        // later animate using the measured height.
        mScrollBar.setTranslationY(-500);
        // Attaches the map created in onCreateView so it fills the map container.
        mLMapView.addView(mMapView,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mCenterPoint.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                return true;
            }
        });
    }

    /**
     * 设置默认筛选条件值
     */
    public void setDefaultValue(){
        mDistance.setText(distanceNum + "内");
        mFit_people.setText("宜住人数不限");
        mPrice.setText("价格不限");
    }

    /**
     * 设置默认筛选条件文字颜色
     */
    public void setDefaultColor(){
        mDistance.setTextColor(getResources().getColor(R.color.theme_color_2));
        mFit_people.setTextColor(getResources().getColor(R.color.theme_color_2));
        mPrice.setTextColor(getResources().getColor(R.color.theme_color_2));
    }

    /**
     * 设置默认筛选条件图标
     */
    public void setDeFaultIcon(){
        mIcDistance.setBackgroundResource(R.mipmap.pull_down_click);
        mIcFitPeople.setBackgroundResource(R.mipmap.pull_down_click);
        mIcPrice.setBackgroundResource(R.mipmap.pull_down_click);
    }

    /**
     * 设置默认提升层当前状态
     */
    public void setDefaultStatus(int position,boolean status){
        // Every call first clears all three flags and then sets only the one named by position, so
        // at most one panel is marked open. For example, (2, true) leaves only the price flag set,
        // while any call with false leaves all three cleared.
        isOpenPeopleFlag = false;
        isOpenDistanceFlag = false;
        isOpenPriceFlag = false;
        if(position == 0)
            isOpenDistanceFlag = status;
        else if(position == 1)
            isOpenPeopleFlag = status;
        else if(position == 2)
            isOpenPriceFlag = status;
    }

    /**
     * 弹出筛选条件层动画
     */
    public void RunDown(int position,long DelayTimes) {
        // Slides the panel from fully above its place (minus its height) to its resting place. If
        // the panel has not been laid out yet, the height is 0 and it simply jumps into place.
        ValueAnimator mAnimator = ValueAnimator.ofFloat(-mScrollBar.getHeight(), 0);
        mAnimator.setTarget(mScrollBar);
        mAnimator.setDuration(delayTimes);
        // The start delay is the parameter, while the duration is the delayTimes field;
        // ClickListener passes delayTimes for both, so a panel waits 350 ms and then slides for
        // 350 ms.
        mAnimator.setStartDelay(DelayTimes);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                // 获取改变后的值
                float currentValue = (float) animation.getAnimatedValue();
                // 让mScrollBar跟随一起变化
                mScrollBar.setTranslationY(currentValue);
            }
        });
        // The listener swaps in the chooser for this position when the delayed slide actually
        // begins, which is after any RunUp started at the same time has finished.
        mAnimator.addListener(new RunDownAnimatorListener(position));
        mAnimator.start();
    }

    /**
     * 隐藏筛选条件层动画
     */
    public void RunUp() {
        // Slides the panel from its resting place up by its own height, the reverse of RunDown.
        ValueAnimator mAnimator = ValueAnimator.ofFloat(0,-mScrollBar.getHeight());
        mAnimator.setTarget(mScrollBar);
        mAnimator.setDuration(delayTimes);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                // 获取改变后的值
                float currentValue = (float) animation.getAnimatedValue();
                // 让mScrollBar跟随一起变化
                mScrollBar.setTranslationY(currentValue);
            }
        });
        mAnimator.addListener(new RunUpAnimatorListener());
        mAnimator.start();
    }

    /**
     * 筛选附近酒店过程中决定开与不开过滤层
     */
    public Boolean isOpenDistanceFlag = false;
    /**
     * Which filter panel is open. setDefaultStatus keeps at most one true; hasBack clears them
     * directly.
     */
    public Boolean isOpenPeopleFlag = false;
    public Boolean isOpenPriceFlag = false;
    /**
     * All three cases follow the same pattern: reset every header's colour and icon, close
     * whichever other panel is open, and then toggle the tapped one. Opening it slides it down
     * after the delay and highlights its header; tapping the header of the open panel slides it up
     * and clears its flag, leaving the header in its reset look.
     */
    public class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.ll_distance:
                    setDeFaultIcon();
                    setDefaultColor();
                    if(isOpenPeopleFlag){
                        RunUp();
                        setDefaultStatus(1, false);
                    }
                    if(isOpenPriceFlag){
                        RunUp();
                        setDefaultStatus(2,false);
                    }
                    if(!isOpenDistanceFlag){
                        RunDown(0,delayTimes);
                        setDefaultStatus(0, true);
                        mDistance.setTextColor(getResources().getColor(R.color.theme_color_1));
                        mIcDistance.setBackgroundResource(R.mipmap.pull_down_clicked);
                    }
                    else{
                        RunUp();
                        setDefaultStatus(0, false);
                    }break;
                case R.id.ll_fit_people:
                    setDeFaultIcon();
                    setDefaultColor();
                    if(isOpenDistanceFlag){
                        RunUp();
                        setDefaultStatus(0,false);
                    }
                    if(isOpenPriceFlag){
                        RunUp();
                        setDefaultStatus(2,false);
                    }
                    if(!isOpenPeopleFlag){
                        RunDown(1,delayTimes);
                        setDefaultStatus(1, true);
                        mFit_people.setTextColor(getResources().getColor(R.color.theme_color_1));
                        mIcFitPeople.setBackgroundResource(R.mipmap.pull_down_clicked);
                    }
                    else{
                        RunUp();
                        setDefaultStatus(1,false);
                    }break;
                case R.id.ll_price_num:
                    setDeFaultIcon();
                    setDefaultColor();
                    if(isOpenDistanceFlag){
                        RunUp();
                        setDefaultStatus(0, false);
                    }
                    if(isOpenPeopleFlag){
                        RunUp();
                        setDefaultStatus(1,false);
                    }
                    if(!isOpenPriceFlag){
                        RunDown(2,delayTimes);
                        setDefaultStatus(2, true);
                        mPrice.setTextColor(getResources().getColor(R.color.theme_color_1));
                        mIcPrice.setBackgroundResource(R.mipmap.pull_down_clicked);
                    }
                    else{
                        RunUp();
                        setDefaultStatus(2,false);
                    }
                    break;
            }
        }
    }

    /**
     * 筛选条件弹出层动画问题跟随Listener
     */
    public class RunDownAnimatorListener implements Animator.AnimatorListener {
        /**
         * 0 selects the distance chooser, 1 the guest-count chooser and 2 the price chooser; any
         * other value leaves the panel contents unchanged.
         */
        private int mPosition;
        public RunDownAnimatorListener(int position){
            this.mPosition = position;
        }
        @Override
        public void onAnimationStart(Animator animation) {
            if(mPosition == 0){
                numChooseView.setVisibility(View.VISIBLE);
                peopleChooseView.setVisibility(View.GONE);
                mDoubleChooseView.setVisibility(View.GONE);
                // The last argument is the flag that NumChooseView passes back to
                // NumSetListener.onSelected: 1 for distance here, 2 for guests below. The stored
                // position preselects the current choice.
                numChooseView.setData(R.array.distance_data,distancePosition,1);
                numChooseView.setListener(new NumSetListener());
            }else if(mPosition == 1){
                numChooseView.setVisibility(View.GONE);
                peopleChooseView.setVisibility(View.VISIBLE);
                mDoubleChooseView.setVisibility(View.GONE);
                peopleChooseView.setListener(new NumSetListener());
                peopleChooseView.setData(R.array.fit_people_data, peoplePosition, 2);
            }else if(mPosition == 2){
                numChooseView.setVisibility(View.GONE);
                peopleChooseView.setVisibility(View.GONE);
                mDoubleChooseView.setVisibility(View.VISIBLE);
                // The price chooser is preset with both stored indices, and its choices are
                // reported to DoubleNumSetListener.
                mDoubleChooseView.setPosition(pricePositionStart,pricePositionEnd);
                mDoubleChooseView.setListener(new DoubleNumSetListener());
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    public class RunUpAnimatorListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * 获取城市定位(百度)code
     */
    public void getCityCode(BDLocation location){
        // Sends the coordinates of the given fix to LOCATION_CITY through the same callBack as the
        // hotel search, so its response also reaches onSuccess.
        LocationCityParam mCityParam = new LocationCityParam();
        mCityParam.lat = location.getLatitude()+"" ;
        mCityParam.lng = location.getLongitude()+"" ;
        RequestServer.request(mCityParam,ServiceMap.LOCATION_CITY,getActivity(),callBack);
    }

    /**
     * mMapPoint marks the map centre used as the search origin; mIcHere is the icon of the
     * my-location layer set up in onCreateView.
     */
    private BitmapDescriptor mMapPoint = BitmapDescriptorFactory.fromResource(R.mipmap.map_point);

    private BitmapDescriptor mIcHere = BitmapDescriptorFactory.fromResource(R.mipmap.ic_here);

    @Override
    public void location(BDLocation location) {
        super.location(location);
        // Removes the old bubbles before the new search so stale prices are not shown while the
        // request is running.
        clearOverlay();     //提前清除地图覆盖物，保证体验
        // Only the null check decides the branch, because a BDLocation never equals a String.
        if(location != null && ! "".equals(location)){
            LatLng point = new LatLng(location.getLatitude(),
                    location.getLongitude());
            mLatitude = Double.toString(location.getLatitude());
            mLongitude = Double.toString(location.getLongitude());
            myLocation = location ;
            getNearbyInfo();

            //定位图标显示
            locData = new MyLocationData.Builder().accuracy(0)
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            MapStatusUpdate u = MapStatusUpdateFactory
                    .newLatLng(point);
            try{
                mBaiduMap.animateMapStatus(u);
            }catch(Exception e){
                e.printStackTrace();
            }
        }else{
            Toast.makeText(getActivity(), "当前位置获取失败，请重试", Toast.LENGTH_SHORT).show();

            // When there is no fix, the search and the location dot fall back to a fixed
            // coordinate, and myLocation is left null.
            LatLng point = new LatLng(Double.parseDouble("39.915174"),
                    Double.parseDouble("116.403901"));
            mLatitude = "39.915174";
            mLongitude = "116.403901";
            myLocation = location ;
            getNearbyInfo();

            //定位图标显示（location 为空，使用默认坐标）
            locData = new MyLocationData.Builder().accuracy(0)
                    .direction(100).latitude(point.latitude)
                    .longitude(point.longitude).build();
            mBaiduMap.setMyLocationData(locData);
            MapStatusUpdate u = MapStatusUpdateFactory
                    .newLatLng(point);
            try{
                mBaiduMap.animateMapStatus(u);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    private ArrayList<LatLng> lls;
    LatLng saveMapPoint;
    private Handler handler = new Handler();

    //获取附近信息
    final void getNearbyInfo() {
        // searching stays true from here until onFinish runs for a request.
        searching = true;
        NearbyHotelParam mNearbyHotelParam = new NearbyHotelParam();
        // Strips the last two characters of the label, so "3km" becomes "3"; each label in
        // distance_data therefore needs at least two trailing characters after the number.
        mNearbyHotelParam.requestDistance = "" + distanceNum.substring(0, distanceNum.length() - 2).toString();
        mNearbyHotelParam.fitPersons = peoplePosition + "";
        // Price is sent as the two chooser indices joined by a comma, not as amounts: the defaults
        // give "0,6".
        mNearbyHotelParam.optionPrice = pricePositionStart + "," + pricePositionEnd;
        mNearbyHotelParam.lat = mLatitude;
        mNearbyHotelParam.lng = mLongitude;
        RequestServer.request(mNearbyHotelParam, ServiceMap.NEARBY_HOTEL, getActivity(), callBack);
    }
    @Override
    public void onSuccess(IServiceMap serviceMap, RequestParam param, RequestResult result) {
        super.onSuccess(serviceMap, param, result);
        // Both lists are emptied on every successful response, before the service type is checked.
        lls.clear();
        nearbyHotelList.clear();
        ServiceMap serviceMap1 = (ServiceMap) serviceMap;
        switch (serviceMap1){
            case NEARBY_HOTEL:
                mNearbyHotelResult = (NearbyHotelResult) result;
                // A null result or list leaves the map without bubbles. An empty list shows a
                // toast, and setPopView then draws nothing because its loops do not run.
                if (mNearbyHotelResult != null && mNearbyHotelResult.nearbyHotelList != null) {
                    if(mNearbyHotelResult.nearbyHotelList.size()==0){
                        Toast.makeText(getActivity(),"附近未找到任何符合条件的门店，请调整位置或筛选条件",Toast.LENGTH_SHORT).show();
                    }
                    setPopView();
                }
                break;
        }
    }

    private void setPopView(){
        // First pass: keep only hotels whose baiduPoint is non-null and splits into at least two
        // comma-separated parts, adding the hotel and its LatLng at the same index.
        for(int i = 0;i<mNearbyHotelResult.nearbyHotelList.size();i++){
            if(ListUtils.getClampedItem(mNearbyHotelResult.nearbyHotelList, i).baiduPoint != null){
                if(ListUtils.getClampedItem(mNearbyHotelResult.nearbyHotelList, i).baiduPoint.split(",").length < 2){
                    continue ;
                }
                // baiduPoint is read as longitude first and latitude second: "120.1,30.2" gives
                // LatLng(30.2, 120.1). A part that is not a number makes parseDouble throw.
                LatLng point = new LatLng(Double.parseDouble(ListUtils.getClampedItem(mNearbyHotelResult.nearbyHotelList, i).baiduPoint.split(",")[1]),
                        Double.parseDouble(ListUtils.getClampedItem(mNearbyHotelResult.nearbyHotelList, i).baiduPoint.split(",")[0]));
                nearbyHotelList.add(ListUtils.getClampedItem(mNearbyHotelResult.nearbyHotelList, i));
                lls.add(point);
            }
        }

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Second pass: one bubble marker per kept hotel, where i indexes both nearbyHotelList and
        // lls.
        for(int i = 0;i<lls.size();i++){
            View viewPop = inflater.inflate(R.layout.overlay_view, null);
            // The text is "￥", the price and "起": for a price of "299" it is "￥299起", with ￥ at
            // [0,1), the digits at [1,4) and 起 at [4,5). A null price is concatenated as "null".
            SpannableString ssb = new SpannableString("￥" + ListUtils.getClampedItem(nearbyHotelList, i).lowestPrice + "起");
            // The size unit is dip because of the true argument; the yuan sign is always 13dp.
            ssb.setSpan(new AbsoluteSizeSpan(13,true),0,0 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The price and 起 spans are set only when lowestPrice is non-null.
            if(ListUtils.getClampedItem(nearbyHotelList, i).lowestPrice!=null){
                ssb.setSpan(new AbsoluteSizeSpan(13,true),ListUtils.getClampedItem(nearbyHotelList, i).lowestPrice.length()+1,ListUtils.getClampedItem(nearbyHotelList, i).lowestPrice.length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Longer prices get smaller bold digits: more than 4 characters get 10dp, exactly
                // 4 get 13dp, and fewer get 16dp. "299" therefore gets 16dp digits.
                if(ListUtils.getClampedItem(nearbyHotelList, i).lowestPrice.length()>4){
                    ssb.setSpan(new AbsoluteSizeSpan(10, true), 1, ListUtils.getClampedItem(nearbyHotelList, i).lowestPrice.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(new StyleSpan(Typeface.BOLD),1,ListUtils.getClampedItem(nearbyHotelList, i).lowestPrice.length()+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }else if(ListUtils.getClampedItem(nearbyHotelList, i).lowestPrice.length()==4){
                    ssb.setSpan(new AbsoluteSizeSpan(13, true), 1, ListUtils.getClampedItem(nearbyHotelList, i).lowestPrice.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(new StyleSpan(Typeface.BOLD),1,ListUtils.getClampedItem(nearbyHotelList, i).lowestPrice.length()+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }else {
                    ssb.setSpan(new AbsoluteSizeSpan(16, true), 1, ListUtils.getClampedItem(nearbyHotelList, i).lowestPrice.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(new StyleSpan(Typeface.BOLD), 1, ListUtils.getClampedItem(nearbyHotelList, i).lowestPrice.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            TextView bubbleText = (TextView) viewPop.findViewById(R.id.tv_pop_tex);
            bubbleText.setText(ssb);
            bubbleText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            // Background precedence: a hightLight of "1" gives popup_lower, a saleType of "1" then
            // overrides it with popup_replacement and a left icon, and when both are "1" the last
            // block restores popup_lower with the red icon.
            if("1".equals(ListUtils.getClampedItem(nearbyHotelList, i).hightLight)){
                bubbleText.setBackgroundResource(R.drawable.popup_lower);
            }else{
                bubbleText.setBackgroundResource(R.drawable.popup);
            }
            if("1".equals(ListUtils.getClampedItem(nearbyHotelList, i).saleType)){
                bubbleText.setBackgroundResource(R.drawable.popup_replacement);
                bubbleText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.popup_replacement_text), null, null, null);
            }
            if("1".equals(ListUtils.getClampedItem(nearbyHotelList, i).saleType) && "1".equals(ListUtils.getClampedItem(nearbyHotelList, i).hightLight)){
                bubbleText.setBackgroundResource(R.drawable.popup_lower);
                bubbleText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.popup_replacement_text_red), null, null, null);
            }
            // Keeps the top and bottom padding from the layout and sets the sides to mPadding.
            bubbleText.setPadding(mPadding, bubbleText.getPaddingTop(), mPadding, bubbleText.getPaddingBottom());
            viewPop.setDrawingCacheEnabled(true);//启动绘图缓存去绘图控制
            // The inflated view is never attached to a window, so it has to be measured and laid
            // out by hand at its natural size before its drawing cache can produce a bitmap.
            viewPop.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            viewPop.layout(0, 0, viewPop.getMeasuredWidth(), viewPop.getMeasuredHeight());
            viewPop.buildDrawingCache();//构建
            // If no bitmap is produced, the hotel gets no marker, but its entry stays in
            // nearbyHotelList.
            Bitmap bitmap = viewPop.getDrawingCache();
            if (bitmap != null) {
                BitmapDescriptor mapPop = BitmapDescriptorFactory.fromBitmap(bitmap);
                if (mapPop != null) {
                    //构建MarkerOption，用于在地图上添加Marker
                    MarkerOptions option = new MarkerOptions().position(ListUtils.getClampedItem(lls, i)).icon(mapPop);
                    // The index stored as "clickPop" is how MarkerClickListener finds this
                    // marker's hotel in nearbyHotelList.
                    Marker mMarker = (Marker) mBaiduMap.addOverlay(option);
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("clickPop", i);
                    mMarker.setExtraInfo(mBundle);
                }
            }
        }
    }

    @Override
    public void onResponseFailure(IServiceMap serviceMap, RequestParam param, String code, String message) {
        super.onResponseFailure(serviceMap, param, code, message);
        ServiceMap serviceMap1 = (ServiceMap) serviceMap;
        switch (serviceMap1){

        }
    }

    @Override
    public void onError(IServiceMap serviceMap, RequestParam param, RequestResult result) {
        // Only NEARBY_HOTEL errors show a toast; other services pass through to the superclass
        // alone.
        super.onError(serviceMap, param, result);
        ServiceMap serviceMap1 = (ServiceMap) serviceMap;
        switch (serviceMap1){
            case NEARBY_HOTEL:
                Toast.makeText(getActivity(),"解析异常",Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onRequestFailure(IServiceMap serviceMap, RequestParam param) {
        super.onRequestFailure(serviceMap, param);
        ServiceMap serviceMap1 = (ServiceMap) serviceMap;
        switch (serviceMap1){
            case NEARBY_HOTEL:
                Toast.makeText(getActivity(),"网络请求错误",Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onNetworkInvalid(IServiceMap serviceMap, RequestParam param) {
        super.onNetworkInvalid(serviceMap, param);
        DialogUtils.showNetErrorToast(getActivity());
    }

    @Override
    public void onFinish(IServiceMap serviceMap, RequestParam param) {
        super.onFinish(serviceMap, param);
        // Clears the flag set by getNearbyInfo once a request is finished.
        searching = false;
    }


    /**
     * 计数监听器，用于点击腿筛选条件
     */
    private class NumSetListener implements NumChooseView.NumSelectedListener{
        /**
         * flag 1 comes from the distance chooser and flag 2 from the guest chooser, as set up in
         * RunDownAnimatorListener.
         */
        public void onSelected(int position,int flag){
            if(flag == 1){
                // Picking the current value returns straight away, with no new search and the
                // panel left open.
                if(distancePosition == position){
                    return ;
                }
                distancePosition = position;
                mPosition = position ;

                // Distance index maps to zoom level: 0 gives 15, 1 gives 14, and any larger index
                // gives 13.
                if(position == 0){
                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(15);
                    mBaiduMap.animateMapStatus(mapStatusUpdate);
                }else if(position == 1){
                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(14);
                    mBaiduMap.animateMapStatus(mapStatusUpdate);
                }else{
                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(13);
                    mBaiduMap.animateMapStatus(mapStatusUpdate);
                }
                // The label comes from the same array the chooser shows, so the position must be a
                // valid index into distance_data.
                distanceNum =  getResources().getStringArray(R.array.distance_data)[position];
                mDistance.setText(distanceNum+"内");
                HashMap<String,String> hashMap = new HashMap<>();
                hashMap.put("Distance",distanceNum);
                OperationLogs.addLog(getActivity(),OperationLogs.NearSwitchDistance,hashMap);
            }else if(flag == 2){
                if(peoplePosition == position){
                    return ;
                }
                peoplePosition = position;
                personNum = getResources().getStringArray(R.array.fit_people_data)[position];
                // "不限" and "5+" get their own wording; any other label n becomes "宜住n人".
                if("不限".equals(personNum)){
                    mFit_people.setText("宜住人数不限");
                }else{
                    if("5+".equals(personNum)){
                        mFit_people.setText("宜住5人以上");
                    }else{
                        mFit_people.setText("宜住"+personNum+"人");
                    }
                }
                HashMap<String,String> hashMap = new HashMap<>();
                hashMap.put("People", personNum);
                OperationLogs.addLog(getActivity(),OperationLogs.NearSwitchPeople,hashMap);
            }

            // Shared ending for both filters: reset the headers, clear all open flags, clear the
            // map, put the centre pin back, slide the panel up and search again.
            setDeFaultIcon();
            setDefaultColor();
            setDefaultStatus(0, false);
            setDefaultStatus(1,false);
            clearOverlay();
            // mBaiduMap.clear removes the centre pin as well, so it is redrawn at the last drag
            // position if the map has been dragged; zIndex 9 is the same value used when the pin
            // is first placed.
            if(saveMapPoint != null){
                MarkerOptions option = new MarkerOptions().position(saveMapPoint).icon(mMapPoint).zIndex(9);
                mBaiduMap.addOverlay(option);
            }
            RunUp();
            getNearbyInfo();
        }
    }

    /**
     * 计数监听器，用于点击腿筛选条件
     */
    private class DoubleNumSetListener implements DoubleNumChoiceView.DoubleNumSelectedListener{

        @Override
        public void onSelected(int positionA, int positionB, int clickFlg) {
            // Nothing happens if both ends match the current range.
            if(pricePositionStart == positionA && pricePositionEnd == positionB){
                return ;
            }
            priceNumStart = getResources().getStringArray(R.array.price_data)[positionA];
            priceNumEnd = getResources().getStringArray(R.array.price_data)[positionB];
            pricePositionStart = positionA;
            pricePositionEnd = positionB;

            // The full default range shows "价格不限"; any other range shows "￥start-end".
            if("0".equals(priceNumStart)&&"不限".equals(priceNumEnd)){
                mPrice.setText("价格不限");
            }else{
                if("不限".equals(priceNumEnd)){
                    mPrice.setText("￥"+priceNumStart+"-"+priceNumEnd);
                }else{
                    mPrice.setText("￥"+priceNumStart+"-"+priceNumEnd);
                }
            }

            // Clears the map, restores the pin and searches again. Unlike NumSetListener, this
            // path does not slide the panel up or change the open flags.
            clearOverlay();
            if(saveMapPoint != null){
                MarkerOptions option = new MarkerOptions().position(saveMapPoint).icon(mMapPoint).zIndex(9);
                mBaiduMap.addOverlay(option);
            }
            getNearbyInfo();
            HashMap<String,String> hashMap = new HashMap<>();
            hashMap.put("Price", "{"+priceNumStart+"}-{"+priceNumEnd+"}");
            OperationLogs.addLog(getActivity(),OperationLogs.NearSwitchPrice,hashMap);
        }
    }

    public void clearOverlay() {
        // clear removes every overlay, bubbles and centre pin alike; any exception it throws is
        // printed rather than passed on.
        if (mBaiduMap != null){
            try{
                mBaiduMap.clear();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onPause() {
        // The MapView is forwarded the fragment's pause and resume calls.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // 退出时销毁定位
        try {
            // Turns off the location layer and destroys the map view before the fragment itself is
            // destroyed; any exception on the way is ignored, so super.onDestroy still runs.
            if(mBaiduMap != null){
                mBaiduMap.setMyLocationEnabled(false);
            }
            // 释放Map资源
            if(mMapView != null){
                mMapView.onDestroy();
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }
    @Override
    public boolean hasBack() {
        // Returns true after closing an open filter panel, and false when none was open.
        if (isOpenDistanceFlag||isOpenPeopleFlag||isOpenPriceFlag) {
            RunUp();
            setDefaultColor();
            setDeFaultIcon();
            isOpenDistanceFlag = false;
            isOpenPeopleFlag = false;
            isOpenPriceFlag = false;
            return true;
        }
        return false;
    }

    @Override
    public void sendData(Object data) {
        super.sendData(data);
        // Closes the hotel dialog if one is currently added; any exception from dismiss is
        // ignored.
        if(nearByFragment !=null){
            if(nearByFragment.isAdded()){
                try {
                    nearByFragment.dismiss();
                }catch (Exception e){
                }
            }
        }
    }

    /**
     * 地图状态变化监听
     */
    public class MapStatusChangeListener implements BaiduMap.OnMapStatusChangeListener {
        @Override
        public void
        onMapStatusChangeStart(MapStatus mapStatus) {
            // Bubbles and the centre pin disappear as soon as the map starts moving, and are drawn
            // again only after the new search returns.
            clearOverlay();
            /**
             * 移除地图的覆盖物,移除后地图的覆盖物会消失
             */
        }

        /**
         * 地图状态改发生变化中
         * @param mapStatus 地图状态改变开始时的地图状态
         *                  在地图状态改变时调用此接口
         */
        public void onMapStatusChange(MapStatus mapStatus) {
        }

        /**
         * 地图状态改变结束
         */
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            // The new map centre becomes the search origin and is kept in saveMapPoint, so that
            // filter changes can redraw the pin there.
            LatLng target = mapStatus.target;
            mLatitude = Double.toString(target.latitude);
            mLongitude = Double.toString(target.longitude);
            saveMapPoint = new LatLng(target.latitude ,target.longitude);
            MarkerOptions option = new MarkerOptions().position(saveMapPoint).icon(mMapPoint).zIndex(9);
            mBaiduMap.addOverlay(option);
            getNearbyInfo();
        }
    }

    /**
     * Request fields sent with NEARBY_HOTEL; all are strings, as built in getNearbyInfo.
     */
    public class NearbyHotelParam extends RequestParam {

        public String cityCode ;
        public String requestDistance;
        public String fitPersons;
        public String optionPrice;
        public String lat ;
        public String lng ;
    }

    /**
     * Last distance index picked in NumSetListener; it starts at 1 like distancePosition.
     */
    public int mPosition = 1;
    public class MarkerClickListener implements BaiduMap.OnMarkerClickListener {
        private MarkerClickListener() {
        }

        @Override
        public boolean onMarkerClick(Marker marker) {
            // Every path returns true, so the map never does its own handling of a marker tap.
            // Markers without extra info, such as the centre pin, are ignored.
            if (marker == null) {
                return true;
            }
            if (marker.getExtraInfo() == null) {
                return true;
            }
            int i = marker.getExtraInfo().getInt("clickPop");
            // An index that is not inside the current list is ignored, because the list is cleared
            // and refilled on each response.
            if (nearbyHotelList == null||nearbyHotelList.size()==0 || i >= nearbyHotelList.size()) {
                return true;
            }
            // The request is built from this hotel's number and check-in and check-out times, plus
            // the current guest and price indices in the same format as the search request.
            info = new RecommendRequestInfo();
            info.realHotelNo = ListUtils.getClampedItem(nearbyHotelList, i).realHotelNo;
            info.personNum = peoplePosition + "";
            info.optionPrice = pricePositionStart + "," + pricePositionEnd;
            info.checkInTime = ListUtils.getClampedItem(nearbyHotelList, i).checkInTime;
            info.checkOutTime = ListUtils.getClampedItem(nearbyHotelList, i).checkOutTime;
            info.from = "0";
            info.saleType = 2;
            // Shows the hotel dialog and keeps a reference to it so that sendData can dismiss it.
            nearByFragment = NearByFragment.createFragment(info, false);
            nearByFragment.show(getFragmentManager(), "");

            /**
             * 附近列表点击事件统计
             */
            OperationLogs.addQLogs(getActivity(),OperationLogs.QNearby_List);

            /**
             * 附近酒店popupWindow点击事件统计
             */
            HashMap<String,String> hashMap = new HashMap<String,String>();
            hashMap.put("Price", ListUtils.getClampedItem(nearbyHotelList, i).hightLight);
            OperationLogs.addLog(getActivity(), OperationLogs.NearClkPop, hashMap);

            return true;
        }
    }

    /**
     * True while a nearby-hotel request is running: set in getNearbyInfo and cleared in onFinish.
     */
    boolean searching = false;
}
