/*
 * Hosts the list screen for one recommended topic. It reads the topic and the location from the
 * launch bundle and copies the topic's fields into a RecommendRequestInfo. It then mounts a
 * RecommendListFragment built from that data, the topic type and the location. The toolbar and
 * status bar are configured before the topic is read.
 */
package com.Nornetec.activity.main;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.Nornetec.R;
import com.Nornetec.base.QBaseActivity;
import com.Nornetec.model.vo.LocationVo;
import com.Nornetec.model.vo.RecommendRequestInfo;
import com.Nornetec.model.vo.RecommendTopicInfo;

/**
 * Activity招呼，将fragment挂载在上面，共房型列表专题使用
 */
public class RecommendActivity extends QBaseActivity{

    /**
     * 来自哪里的请求
     */
    private int fromType = -1;

    /**
     * 专题的信息
     */
    private RecommendTopicInfo topicInfo;

    /**
     * 定位信息
     */
    private LocationVo locationInfo;


    /**
     * 专题的类型
     */
    private int recommendType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        mHasActionBar = true;
        mHasBack = true;
        overlay = true;
        setContentView(R.layout.activity_layout_recommend);
        setStatusBarColor(0x1c000000);
        backActionColor = 0xff000000;
        setTitleBackColor(backActionColor);
        setShadowAlpha(0.0f);
        setToolBarBackgroundResource(R.drawable.bg_black5_to_null);
        topicInfo = mBundle.getParcelable("recommendData");
        locationInfo = mBundle.getParcelable("location");
        // Without a topic there is nothing to show, so the screen closes; the return stops the
        // rest of onCreate from running on null.
        if (topicInfo == null){
            finish();
            return;
        }
        RecommendRequestInfo data = new RecommendRequestInfo();
        data.topicId = topicInfo.topicId;
        data.imgUrl = topicInfo.imgUrl;
        data.imgDestinationUrl = topicInfo.imgDestinationUrl;
        data.headline = topicInfo.headline;
        data.introduction = topicInfo.introduction;
        data.cityCode = topicInfo.cityCode;
        data.cityName = topicInfo.cityName;
        data.type = topicInfo.type;
        data.checkInTime = topicInfo.checkInTime;
        data.checkOutTime = topicInfo.checkOutTime;
        // Both values default to 3 when absent; MainFragment sends "type" but not "fromType".
        fromType = mBundle.getInt("fromType", 3);
        recommendType = mBundle.getInt("type", 3);
        FragmentManager manager = getSupportFragmentManager();
        RecommendListFragment removeFragment = RecommendListFragment.initFragment(data,recommendType,locationInfo);
        removeFragment.setFromType(fromType);
        FragmentTransaction tx = manager.beginTransaction();
        // The list fragment replaces whatever is in recommend_list_content.
        // commitAllowingStateLoss does not throw if the activity state has already been saved.
        tx.replace(R.id.recommend_list_content, removeFragment);
        tx.commitAllowingStateLoss();
    }
}
