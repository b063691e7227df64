/*
 * Shows a topic's recommended cities as swipeable tabs, one page per city. onCreate reads the
 * topic and location from the launch bundle, closes the screen when the topic has no id, and
 * otherwise requests the city list for that topic. The network callbacks switch a three-state view
 * between loading, error and content. On success, the reply's colours style the toolbar and tab
 * strip, and its city list feeds a pager adapter whose pages are list fragments built from the
 * topic plus one city. Tapping the error image shows loading again and repeats the request.
 */
package com.Nornetec.activity.main;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Nornetec.R;
import com.Nornetec.base.QBaseActivity;
import com.Nornetec.model.param.RecommendCityParam;
import com.Nornetec.model.result.RecommedCityListResult;
import com.Nornetec.model.vo.LocationVo;
import com.Nornetec.model.vo.RecommendRequestInfo;
import com.Nornetec.model.vo.RecommendTopicInfo;
import com.Nornetec.netcenter.IServiceMap;
import com.Nornetec.netcenter.RequestParam;
import com.Nornetec.netcenter.RequestResult;
import com.Nornetec.netcenter.RequestServer;
import com.Nornetec.utils.DialogUtils;
import com.Nornetec.utils.ServiceMap;
import com.Nornetec.utils.ViewStateHelper;
import com.astuetz.PagerSlidingTabStrip;
import com.Nornetec.viewinject.annotation.Find;

import java.util.ArrayList;

public class RecommendCityListActivity extends QBaseActivity implements View.OnClickListener{
    /**
     * Passed unchanged to every page fragment the pager adapter creates.
     */
    private LocationVo locationInfo;
    /**
     * Topic from the launch bundle. Its id keys the city-list request, and its fields are copied
     * into each page's request info.
     */
    private RecommendTopicInfo topicInfo;
    @Find(R.id.rl_content)
    private View layoutContent;
    @Find(R.id.ll_error)
    private View errorView;
    @Find(R.id.ll_loading)
    private View loadingView;
    /**
     * Built only after the topic check in onCreate passes, before any request is sent.
     */
    ViewStateHelper viewStateHelper;

    @Find(R.id.tab_recommend_city)
    private PagerSlidingTabStrip tabsRecommendCity;
    @Find(R.id.vp_recommend_city)
    private ViewPager vpRecommendCity;
    @Find(R.id.load_error_img)
    private ImageView imgRefresh;
    @Find(R.id.load_error_text)
    private TextView errorText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recommend_city);
        // Both values are read as parcelables from the base activity's mBundle under these keys.
        topicInfo = mBundle.getParcelable("recommendData");
        locationInfo = mBundle.getParcelable("location");

        // Without a topic id there is nothing to request, so the screen closes. Returning here
        // means the view helper is never built and no request is sent.
        if (topicInfo == null || TextUtils.isEmpty(topicInfo.topicId)) {
            finish();
            return;
        }

        viewStateHelper = new ViewStateHelper(layoutContent, errorView, loadingView);
        // Retry path: show the loading view first, then send the same request again.
        imgRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewStateHelper.setState(3);
                getCityList();
            }
        });
        // state 3 shows the loading view, 2 the error view, 1 the content
        viewStateHelper.setState(3);

        getCityList();
    }

    /**
     * Sends one request keyed by the topic id through the base activity's callBack. The replies
     * reach the onStart, onSuccess and failure overrides below, which act only on
     * RECOMMEND_CITY_LIST.
     */
    final void getCityList(){
        RecommendCityParam param = new RecommendCityParam();
        param.topicId = topicInfo.topicId;
        RequestServer.request(param, ServiceMap.RECOMMEND_CITY_LIST, this, callBack);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.load_error_img:
                getCityList();
                break;
        }
    }

    @Override
    public void onError(IServiceMap serviceMap, RequestParam param, RequestResult result){
        super.onError(serviceMap, param, result);
        switch ((ServiceMap)serviceMap) {
            case RECOMMEND_CITY_LIST:
                viewStateHelper.setState(2);
                break;
        }
    }

    @Override
    public void onNetworkInvalid(IServiceMap serviceMap, RequestParam param) {
        super.onNetworkInvalid(serviceMap, param);
        // The toast is shown before the switch, so it appears for any service reported here, not
        // only the city list.
        DialogUtils.showNetErrorToast(this);
        switch ((ServiceMap)serviceMap) {
            case RECOMMEND_CITY_LIST:
                viewStateHelper.setState(2);
                break;
        }
    }

    @Override
    public void onSuccess(IServiceMap serviceMap, RequestParam param, RequestResult result){
        super.onSuccess(serviceMap, param, result);
        switch ((ServiceMap)serviceMap) {
            case RECOMMEND_CITY_LIST:
                viewStateHelper.setState(1);
                RecommedCityListResult rst = (RecommedCityListResult)result;
                if(rst!=null) {
                    setTitle(rst.headline);
                    try{
                        // Colours may arrive with or without a leading '#'; for example "FF6600"
                        // becomes "#FF6600" so Color.parseColor accepts it. A null colour field
                        // throws in startsWith, and the outer catch then skips the pager setup as
                        // well.
                        String toolbarColor = rst.titleFontColor.startsWith("#") ? rst.titleFontColor : "#" + rst.titleFontColor;
                        String tabLayoutColor = rst.tabAreaColor.startsWith("#") ? rst.tabAreaColor : "#" + rst.tabAreaColor;
                        String tabGeneralColor = rst.tabFontColor.startsWith("#") ? rst.tabFontColor : "#" + rst.tabFontColor;
                        String tabHighLightColor = rst.highlightTabFontColor.startsWith("#") ? rst.highlightTabFontColor : "#" + rst.highlightTabFontColor;

                        // A colour string that Color.parseColor rejects aborts only the styling
                        // steps after it; the pager below is still set up.
                        try {
                            setToolBarTextColor(Color.parseColor(toolbarColor));
                            tabsRecommendCity.setBackgroundColor(Color.parseColor(tabLayoutColor));
                            // ColorStateList uses the first state set that matches, so selected
                            // tabs take the highlight colour and all others take the general
                            // colour.
                            int[][] stateLists = new int[][]{new int[]{android.R.attr.state_selected}, new int[]{-android.R.attr.state_selected}};
                            int[] colors = new int[]{Color.parseColor(tabHighLightColor), Color.parseColor(tabGeneralColor)};
                            ColorStateList tabColor = new ColorStateList(stateLists, colors);
                            tabsRecommendCity.setTextColor(tabColor);
                        } catch (Exception e) {

                        }

                        RecommendCityPagerAdapter myPagerAdapter = new RecommendCityPagerAdapter(getSupportFragmentManager(), rst.city4RecoTopicList);
                        vpRecommendCity.setAdapter(myPagerAdapter);
                        // PagerSlidingTabStrip reads the pager's adapter for page titles, so it is
                        // attached only after setAdapter above.
                        tabsRecommendCity.setViewPager(vpRecommendCity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void onStart(IServiceMap serviceMap, RequestParam param) {
        super.onStart(serviceMap, param);
        switch ((ServiceMap)serviceMap) {
            case RECOMMEND_CITY_LIST:
                viewStateHelper.setState(3);
                break;
        }
    }

    @Override
    public void onResponseFailure(IServiceMap serviceMap, RequestParam param, String errorCode, String retMsg) {
        super.onResponseFailure(serviceMap, param, errorCode, retMsg);
        switch ((ServiceMap)serviceMap) {
            case RECOMMEND_CITY_LIST:
                viewStateHelper.setState(2);
                // The server's message replaces the error text, and it stays there until something
                // sets the text again.
                errorText.setText(retMsg);
                break;
        }
    }

    @Override
    public void onRequestFailure(IServiceMap serviceMap, RequestParam param) {
        super.onRequestFailure(serviceMap, param);
        switch ((ServiceMap)serviceMap) {
            case RECOMMEND_CITY_LIST:
                viewStateHelper.setState(2);
                break;
        }
    }

    /**
     * Builds one list fragment per city. FragmentStatePagerAdapter may destroy off-screen
     * fragments and call getItem again when a page returns, so each call builds a fresh fragment.
     */
    class RecommendCityPagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<RecommedCityListResult.City4RecoTopic> cityList;

        public RecommendCityPagerAdapter(FragmentManager fm, ArrayList<RecommedCityListResult.City4RecoTopic> cityList) {
            super(fm);
            this.cityList = cityList;
        }

        @Override
        public Fragment getItem(int position) {
            // Copies the topic's fields and adds the city at this position, so every page shares
            // the topic but queries its own city.
            RecommendRequestInfo requestInfo = new RecommendRequestInfo();
            requestInfo.topicId = topicInfo.topicId;
            requestInfo.imgUrl = topicInfo.imgUrl;
            requestInfo.imgDestinationUrl = topicInfo.imgDestinationUrl;
            requestInfo.headline = topicInfo.headline;
            requestInfo.introduction = topicInfo.introduction;
            requestInfo.type = topicInfo.type;
            requestInfo.checkInTime = topicInfo.checkInTime;
            requestInfo.checkOutTime = topicInfo.checkOutTime;
            requestInfo.cityCode = cityList.get(position).cityCode;
            requestInfo.cityName = cityList.get(position).cityName;
            RecommendListFragment fragment = RecommendListFragment.initFragment(requestInfo,
                    4, locationInfo);
            fragment.setFromType(3);
            return fragment;
        }

        @Override
        public int getCount() {
            // A null city list from the server gives zero pages instead of failing.
            return cityList == null ? 0 : cityList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Supplies the tab labels that the strip shows.
            return cityList.get(position).cityName;
        }
    }
}
