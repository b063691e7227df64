/*
 * Drives the main search card: it hosts a search panel, a rotating recommendation strip and a
 * countdown as child fragments, and switches between a room-search tab and a second tab whose
 * action depends on a time window fetched with ServiceMap.FRO_CONFIG. Each successful fetch stores
 * the result, moves the application clock to the server's currentTime and calls setScaleData,
 * which picks one of three phases (before start, within start..end, after end) and posts follow-up
 * work on the handler. Taps on the second tab reuse the stored result to open RoomTypeListActivity
 * inside the window, show the countdown before it, or refetch after it.
 */
package com.Nornetec.activity.main;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Nornetec.R;
import com.Nornetec.activity.roomType.RoomTypeListActivity;
import com.Nornetec.base.BaseCardFragment;
import com.Nornetec.base.NornetecApplication;
import com.Nornetec.collect.ListUtils;
import com.Nornetec.dataStore.DataStore;
import com.Nornetec.model.param.RoomTypeParam;
import com.Nornetec.model.result.FroConfigResult;
import com.Nornetec.model.result.RecommendListResult;
import com.Nornetec.model.vo.LocationVo;
import com.Nornetec.model.vo.RecommendTopicInfo;
import com.Nornetec.netcenter.IServiceMap;
import com.Nornetec.netcenter.RequestParam;
import com.Nornetec.netcenter.RequestResult;
import com.Nornetec.netcenter.RequestServer;
import com.Nornetec.utils.OperationLogs;
import com.Nornetec.utils.QTools;
import com.Nornetec.utils.ServiceMap;
import com.Nornetec.view.CountdownView;
import com.Nornetec.view.SearchTabNavView;
import com.Nornetec.viewinject.annotation.Find;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class SearchFragment extends BaseCardFragment implements View.OnClickListener {

    @Find(R.id.mid_layout)
    private View midLayout;

    @Find(R.id.room_search_tab)
    TextView roomSearchText;

    @Find(R.id.scale_title_text)
    private TextView scaleTitle;

    @Find(R.id.replace_room_text)
    private TextView replaceRoomText;

    @Find(R.id.replace_room_tab)
    View replaceRoomTab;

    @Find(R.id.search_tab_nav_view)
    SearchTabNavView navView;
    @Find(R.id.countdownView)
    private CountdownView countdownView;
    @Find(R.id.countdown_layout)
    private FrameLayout countdownLayout;
    @Find(R.id.countdown_title_layout)
    private View countdownTitleLayout;

    @Find(R.id.daddy_text)
    TextView daddyText;

    @Find(R.id.search_content_layout)
    private FrameLayout searchContentLayout;
    @Find(R.id.search_panel_content)
    private FrameLayout searchPanelLayout;

    /**
     * Passed four times to QTools.setTransAnim, with 0 in the second position, for the root view,
     * the search content and the search panel.
     */
    private int defaultDuring = 300;

    /**
     * Only forwarded to the rotate fragment in onActivityCreated, so setMainFragment has to be
     * called before then; a later call does not reach the already created child.
     */
    private MainFragment mainFragment;
    private SearchPanelFragment searchPanelFragment;
    private RecommendRotateFragment recommendRotateFragment;
    private CountdownFragment countdownFragment;

    /**
     * Latest FRO_CONFIG result. It is null until the first successful fetch and is cleared again
     * when the title countdown ends; while it is null, a tap on the second tab shows a toast and
     * refetches instead of navigating. Its startTime, endTime and currentTime are milliseconds,
     * compared with getTimeInMillis.
     */
    private FroConfigResult froConfigResult;
    /**
     * True between onStart and onFinish of a FRO_CONFIG request; a tap on the second tab with no
     * stored result checks it so that it does not start a second request while one is pending.
     */
    private boolean isGettingFro = false;

    /**
     * Runs delayed work posted by setScaleData and the countdown listener: what 0 refetches the
     * config once the start time is reached, and what 1 switches the card back to the search
     * panel. onDestroyView clears its queue so that neither runs against a destroyed view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    getFroConfig();
                    break;
                case 1:
                    changeToSearch();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.fragment_layout_main_search, container, false);
        QTools.setTransAnim(view, defaultDuring, 0, defaultDuring, defaultDuring, defaultDuring);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        midLayout.setOnClickListener(this);

        // The three children are added in separate transactions committed with
        // commitAllowingStateLoss, so a commit after the state has been saved does not throw;
        // countdownFragment gets its end listener before it is added.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        recommendRotateFragment = new RecommendRotateFragment();
        recommendRotateFragment.setMainFragment(mainFragment);
        transaction.add(R.id.rotate_content_layout, recommendRotateFragment);
        transaction.commitAllowingStateLoss();

        FragmentTransaction transaction1 = getChildFragmentManager().beginTransaction();
        searchPanelFragment = new SearchPanelFragment();
        transaction1.add(R.id.search_panel_content, searchPanelFragment);
        transaction1.commitAllowingStateLoss();

        FragmentTransaction transaction2 = getChildFragmentManager().beginTransaction();
        countdownFragment = new CountdownFragment();
        countdownFragment.setEndListener(new FragmentCountdownListener());
        transaction2.add(R.id.countdown_layout, countdownFragment);
        transaction2.commitAllowingStateLoss();

        // Measures the search tab once, just before its first draw when its on-screen bounds are
        // known, and places the nav indicator under it; the listener removes itself so that later
        // draws do not move the indicator again.
        roomSearchText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                roomSearchText.getViewTreeObserver().removeOnPreDrawListener(this);
                Rect rect = new Rect();
                roomSearchText.getGlobalVisibleRect(rect);
                navView.setLocation(rect.left, rect.right);

                return true;
            }
        });

        QTools.setTransAnim(searchContentLayout, defaultDuring, 0, defaultDuring, defaultDuring, defaultDuring);
        QTools.setTransAnim(searchPanelLayout, defaultDuring, 0, defaultDuring, defaultDuring, defaultDuring);

        roomSearchText.setOnClickListener(this);
        replaceRoomTab.setOnClickListener(this);
        daddyText.setOnClickListener(this);

        daddyText.getPaint().setFlags(Paint.FAKE_BOLD_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        // A missing daddy_key counts as true, so the tip shows until a tap on the tip stores false
        // under that key.
        boolean showDaddyTip = DataStore.getInstance(getActivity()).getBooleanData(
                "daddy_key", true);
        if (showDaddyTip) {
            daddyText.setVisibility(View.VISIBLE);
            // Sizes the tip to run from the second tab's left edge to QTools.dip2px(getActivity(),
            // 10) pixels short of the display's right edge; for example, a 1080-pixel display, a
            // tab at x 600 and dip2px returning 30 give a width of 450.
            replaceRoomTab.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    int[] location = new int[2];
                    replaceRoomTab.getLocationOnScreen(location);

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) daddyText.getLayoutParams();

                    params.width = getActivity().getWindowManager().getDefaultDisplay().getWidth() - location[0] - QTools.dip2px(getActivity(), 10);
                    daddyText.setLayoutParams(params);

                    replaceRoomTab.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
        }

        // Starts on the search panel with the countdown hidden; setScaleData may change this once
        // a config result exists.
        searchPanelLayout.setVisibility(View.VISIBLE);
        countdownLayout.setVisibility(View.INVISIBLE);

        // onResume fetches again as well, and each success reruns setScaleData.
        getFroConfig();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws from the stored result first, so the phase is recomputed against the current
        // time at once (a window may have opened or closed while paused), then asks for a fresh
        // config.
        setScaleData(froConfigResult);
        getFroConfig();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending what 0 and what 1 messages so that a delayed refetch or tab switch does
        // not run after the views are gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The FRO_CONFIG cases of onStart, onFinish and onSuccess below track this request and store
     * its result.
     */
    final void getFroConfig() {
        RequestParam param = new RequestParam();
        RequestServer.request(param, ServiceMap.FRO_CONFIG, getActivity(), callBack);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.room_search_tab:
                changeToSearch();
                break;
            case R.id.replace_room_tab: {
                // While the tip is showing, a tap on the tab only fades the tip out and reruns
                // setScaleData, so labels kept INVISIBLE because of the tip become visible. Unlike
                // a tap on the tip itself, this does not store the tip as dismissed.
                if (daddyText.getVisibility() == View.VISIBLE) {
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.abc_fade_out);

                    daddyText.setVisibility(View.GONE);
                    daddyText.setAnimation(animation);
                    animation.start();

                    setScaleData(froConfigResult);
                    break;
                }

                // Read from the same application clock that onSuccess sets from the server's
                // currentTime.
                long currentDate = NornetecApplication.getCurrentTime().getTimeInMillis();

                if (null == froConfigResult) {
                    Toast.makeText(getActivity(), "网络连接异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    if (!isGettingFro) {
                        getFroConfig();
                    }
                } else {
                    // These bounds are strict, while setScaleData uses inclusive ones. A tap at
                    // exactly startTime or exactly endTime fails both tests and reaches
                    // changeToCountdown.
                    if (currentDate > froConfigResult.startTime
                            && currentDate < froConfigResult.endTime) {
                        HashMap<String, String> map = new HashMap<String, String>(1);

                        Calendar calendar = NornetecApplication.getCurrentTime();
                        // Logs the current hour band as "H-(H+1)"; at 23:xx the added hour rolls
                        // the calendar over to the next day, giving "23-0".
                        String fromTime = calendar.get(Calendar.HOUR_OF_DAY)
                                + "-";
                        calendar.add(Calendar.HOUR_OF_DAY, 1);
                        fromTime += calendar.get(Calendar.HOUR_OF_DAY);
                        map.put("Time", fromTime);
                        OperationLogs.addLog(getActivity(),
                                OperationLogs.MainClkFree, map);

                        // Starts from the panel's current search and replaces the stay with the
                        // window: check-in at startTime and check-out at endTime, both formatted
                        // by QTools.formatDate, and saleType 1.
                        RoomTypeParam roomTypeParam = searchPanelFragment.getSimpleParam();

                        Calendar c = NornetecApplication.getCurrentTime();
                        c.setTimeInMillis(froConfigResult.startTime);
                        roomTypeParam.checkInTime = QTools.formatDate(c);
                        c.setTimeInMillis(froConfigResult.endTime);
                        roomTypeParam.checkOutTime = QTools.formatDate(c);

                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        roomTypeParam.saleType = 1;
                        bundle.putParcelable("searchKey",
                                roomTypeParam);

                        // When location succeeded and hasLocationCityFro is set, the search
                        // targets the located city. Otherwise it falls back to beijing_city unless
                        // hasSelectCityFroRoom is set, in which case the clone and param keep the
                        // city they already hold.
                        LocationVo locationVo = SearchPanelFragment.locationInfo.clone();
                        if (locationVo.locationSuccess) {
                            if (!locationVo.hasLocationCityFro) {
                                if (!locationVo.hasSelectCityFroRoom) {
                                    locationVo.searchCityCode = "beijing_city";
                                    locationVo.searchCityName = "北京";
                                    locationVo.name = "北京";
                                    roomTypeParam.cityCode = "beijing_city";
                                    roomTypeParam.cityName = "北京";
                                }
                            } else {
                                locationVo.searchCityCode = locationVo.cityCode;
                                locationVo.searchCityName = locationVo.cityName;
                                locationVo.name = locationVo.cityName;
                                roomTypeParam.cityCode = locationVo.searchCityCode;
                                roomTypeParam.cityName = locationVo.searchCityName;
                            }
                        } else {
                            if (!locationVo.hasSelectCityFroRoom) {
                                locationVo.searchCityCode = "beijing_city";
                                locationVo.searchCityName = "北京";
                                locationVo.name = "北京";
                                roomTypeParam.cityCode = "beijing_city";
                                roomTypeParam.cityName = "北京";
                            }
                        }

                        bundle.putParcelable("location", locationVo);
                        // The room list is started with request code 1001; its result comes back
                        // through onActivityResult, which hands it to the search panel.
                        bundle.putInt("fromType", 1);

                        intent.putExtras(bundle);
                        intent.setClass(getActivity(), RoomTypeListActivity.class);
                        startActivityForResult(intent, 1001);
                    } else if (currentDate > froConfigResult.endTime) {
                        getFroConfig();
                        Toast.makeText(getActivity(), "网络连接异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    } else {
                        // Before the window opens, the tab shows the countdown panel instead.
                        changeToCountdown();
                    }
                }

                break;
            }
            case R.id.daddy_text:
                // A tap on the tip itself logs its own event, fades the tip out and stores false
                // under daddy_key, so that onActivityCreated does not show it again.
                if (daddyText.getVisibility() == View.VISIBLE) {
                    HashMap<String, String> map = new HashMap<String, String>(1);

                    Calendar calendar = NornetecApplication.getCurrentTime();
                    String fromTime = calendar.get(Calendar.HOUR_OF_DAY)
                            + "-";
                    calendar.add(Calendar.HOUR_OF_DAY, 1);
                    fromTime += calendar.get(Calendar.HOUR_OF_DAY);
                    map.put("Time", fromTime);
                    OperationLogs.addLog(getActivity(),
                            OperationLogs.MainClkFreeFirst, map);

                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.abc_fade_out);


                    daddyText.setVisibility(View.GONE);
                    daddyText.setAnimation(animation);
                    animation.start();

                    DataStore.getInstance(getActivity()).saveBooleanData("daddy_key", false);
                    setScaleData(froConfigResult);
                }
                break;
        }
    }

    /**
     * Also run by handler message 1. It animates the nav indicator to the search tab's bounds at
     * the moment of the call; changeToCountdown mirrors it for the second tab.
     */
    final void changeToSearch() {
        searchPanelLayout.setVisibility(View.VISIBLE);
        countdownLayout.setVisibility(View.GONE);
        midLayout.setVisibility(View.GONE);

        roomSearchText.setTextColor(getResources().getColor(R.color.theme_color_1));
        replaceRoomText.setTextColor(getResources().getColor(R.color.theme_color_2));
        Rect rect = new Rect();
        roomSearchText.getGlobalVisibleRect(rect);
        navView.animTo(rect.left, rect.right);
    }

    private void changeToCountdown() {
        searchPanelLayout.setVisibility(View.GONE);
        countdownLayout.setVisibility(View.VISIBLE);
        midLayout.setVisibility(View.VISIBLE);

        roomSearchText.setTextColor(getResources().getColor(R.color.theme_color_2));
        replaceRoomText.setTextColor(getResources().getColor(R.color.theme_color_1));
        Rect rect = new Rect();
        replaceRoomTab.getGlobalVisibleRect(rect);
        navView.animTo(rect.left, rect.right);
    }

    /**
     * These three delegate to searchPanelFragment, which exists only after onActivityCreated;
     * calling them earlier dereferences null.
     */
    public RoomTypeParam getSearchParam() {
        return searchPanelFragment.getSearchParam();
    }

    public String[] getSearchDate() {
        return searchPanelFragment.getSearchDate();
    }

    public LocationVo getLocationInfo() {
        return searchPanelFragment.getLocationInfo();
    }

    @Override
    public void onStart(IServiceMap id, RequestParam param) {
        super.onStart(id, param);
        // The id is cast to ServiceMap, so any IServiceMap passed here must be one; ids other than
        // FRO_CONFIG are ignored here and in the two callbacks below.
        switch ((ServiceMap) id) {
            case FRO_CONFIG:
                isGettingFro = true;
                break;
        }
    }

    @Override
    public void onFinish(IServiceMap id, RequestParam param) {
        super.onFinish(id, param);
        switch ((ServiceMap) id) {
            case FRO_CONFIG:
                isGettingFro = false;
                break;
        }
    }

    @Override
    public void onSuccess(IServiceMap id, RequestParam param,
                          RequestResult result) {
        super.onSuccess(id, param, result);
        switch ((ServiceMap) id) {
            case FRO_CONFIG:
                // The result is stored even when null; a null result leaves the screen as it was
                // and only affects later taps.
                froConfigResult = (FroConfigResult) result;
                if (null != froConfigResult) {
                    // The server's current time is passed on before setScaleData, which reads
                    // NornetecApplication.getCurrentTime() to decide the phase.
                    NornetecApplication.setCurrentMillis(froConfigResult.currentTime);
                    setScaleData(froConfigResult);
                }
                break;
        }
    }

    private void setScaleData(FroConfigResult froConfigResult) {
        // With no result, the countdown title is hidden and the second tab's label shown. The
        // label is kept INVISIBLE rather than GONE while the tip is visible, so it still takes its
        // space in the layout.
        if (null == froConfigResult) {
            countdownTitleLayout.setVisibility(View.GONE);
            replaceRoomText.setVisibility(daddyText.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
        } else {
            String slogan = froConfigResult.slogan;
            long startTime = froConfigResult.startTime;
            long endTime = froConfigResult.endTime;
            long currentTime = NornetecApplication.getCurrentTime().getTimeInMillis();


            // Before the window, the search panel shows and message 0 is posted to fire at
            // startTime; for example, a startTime of 12:00:00.000 and a current time of
            // 11:59:30.000 give a 30000 ms delay, after which the config is fetched and the phase
            // recomputed. Removing message 0 first keeps one pending refetch across repeated
            // calls.
            if (currentTime < startTime) {
                countdownTitleLayout.setVisibility(View.GONE);
                replaceRoomText.setVisibility(daddyText.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                changeToSearch();

                long count = startTime - currentTime;
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, count);

                countdownFragment.setData(froConfigResult);

            } else if (currentTime >= startTime && currentTime <= endTime) {
                countdownTitleLayout.setVisibility(daddyText.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                replaceRoomText.setVisibility(View.GONE);

                countdownView.setFinalDate(endTime / 1000);
                countdownView.start();

                countdownView.setCountdownListener(new TitleCountdownListener());

                if (!TextUtils.isEmpty(slogan)) {
                    String temp = slogan.replace("<cite>", "<font color=#ff6a6f>");
                    temp = temp.replace("</cite>", "</font>");
                    scaleTitle.setText(Html.fromHtml(temp));
                }
                handler.sendEmptyMessageDelayed(1, 100);
            } else {
                // After the window, the card goes back to search with no title countdown.
                changeToSearch();
                countdownTitleLayout.setVisibility(View.GONE);
                replaceRoomText.setVisibility(daddyText.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded, including the one for code 1001 from the room list; nothing
        // is forwarded before the panel exists.
        if (null != searchPanelFragment) {
            searchPanelFragment.onActivityResult(requestCode, resultCode, data);
        }

    }

    public void setRecommendData(RecommendListResult recommendListResult) {
        ArrayList<RecommendTopicInfo> list = new ArrayList<RecommendTopicInfo>();
        // Needs at least three topics; with fewer, or a null list, nothing is passed on, and only
        // the first three are used.
        if (null != recommendListResult && null != recommendListResult.topicInfoList
                && recommendListResult.topicInfoList.size() >= 3) {
            for (int i = 0; i < 3; i++) {
                list.add(ListUtils.getClampedItem(recommendListResult.topicInfoList, i));
            }

            if (null != recommendRotateFragment) {
                recommendRotateFragment.setData(list);
            }

        }

    }

    public void setMainFragment(MainFragment mainFragment) {
        this.mainFragment = mainFragment;
    }

    /**
     * Called when the child countdown fragment finishes, which marks the move into the window. It
     * sets up the title countdown to endTime as setScaleData does, switches to search and
     * refetches. If froConfigResult is null by then, the first dereference throws and the catch
     * returns before any view changes.
     */
    private class FragmentCountdownListener implements CountdownFragment.CountdownFragmentEnd {

        @Override
        public void end() {
            if (isDetached()) {
                return;
            }

            try {
                String slogan = froConfigResult.slogan;
                long endTime = froConfigResult.endTime;

                countdownTitleLayout.setVisibility(daddyText.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                replaceRoomText.setVisibility(View.GONE);

                countdownView.setFinalDate(endTime / 1000);
                countdownView.start();

                countdownView.setCountdownListener(new TitleCountdownListener());

                if (!TextUtils.isEmpty(slogan)) {
                    String temp = slogan.replace("<cite>", "<font color=#ff6a6f>");
                    temp = temp.replace("</cite>", "</font>");
                    scaleTitle.setText(Html.fromHtml(temp));
                }

                handler.sendEmptyMessageDelayed(1, 100);

                // Switches to the search panel at once, in addition to message 1 doing so 100 ms
                // later.
                changeToSearch();
                countdownTitleLayout.setVisibility(daddyText.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                replaceRoomText.setVisibility(View.GONE);

                getFroConfig();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Runs when the title countdown reaches endTime. It clears the stored result, so a tap on the
     * second tab toasts and refetches until the new config arrives, then hides the title and
     * refetches. isAdded keeps getResources in changeToSearch from running on a fragment that has
     * been removed.
     */
    private class TitleCountdownListener implements CountdownView.CountdownListener {

        @Override
        public void end() {
            if (isDetached()) {
                return;
            }

            try {
                if (isAdded()) {
                    froConfigResult = null;
                    changeToSearch();
                    countdownTitleLayout.setVisibility(View.GONE);
                    replaceRoomText.setVisibility(daddyText.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);

                    getFroConfig();
                }
            } catch (Exception e) {

            }
        }
    }

}
