/*
 * Shows the user's stays as swipeable door cards in a frameless translucent dialog, with an
 * open-door button that acts on the card in view. On creation and on each show() it checks login:
 * a logged-out user gets a login prompt, and a logged-in user triggers a STAY_LIST request whose
 * callbacks switch a ViewStateHelper built over the content, error, loading and empty views. A
 * non-empty result builds a FragmentAdapter whose DoorCardFragment pages are kept in fragmentCache
 * by position, so the long press and hide() can reach the current card. The refreshAction flag is
 * set per request and cleared in onFinish, and it stops a swipe refresh from replacing the content
 * with the loading state.
 */
package com.Nornetec.activity.openDoor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Nornetec.ImageLoad.ImageLoad;
import com.Nornetec.R;
import com.Nornetec.activity.login.RegisterActivity;
import com.Nornetec.base.BaseDialogFragment;
import com.Nornetec.base.QBaseActivity;
import com.Nornetec.model.param.StayListParam;
import com.Nornetec.model.result.StayListResult;
import com.Nornetec.model.vo.Stay;
import com.Nornetec.netcenter.IServiceMap;
import com.Nornetec.netcenter.RequestParam;
import com.Nornetec.netcenter.RequestResult;
import com.Nornetec.netcenter.RequestServer;
import com.Nornetec.utils.DialogUtils;
import com.Nornetec.utils.OperationLogs;
import com.Nornetec.utils.ServiceMap;
import com.Nornetec.utils.UserInfo;
import com.Nornetec.utils.ViewStateHelper;
import com.Nornetec.view.ControlScrollViewPager;
import com.Nornetec.view.DoorCardRefreshView;
import com.Nornetec.view.OpenDoorButton;
import com.Nornetec.viewinject.annotation.Find;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class OpenDoorFragment extends BaseDialogFragment implements View.OnClickListener {

    @Find(R.id.open_door_content_layout)
    private LinearLayout contentLayout;
    @Find(R.id.open_door_refresh_layout)
    private DoorCardRefreshView llContent;
    @Find(R.id.ll_loading)
    private View loadingView;
    @Find(R.id.ll_error)
    private View errorView;
    @Find(R.id.rl_empty)
    private View emptyView;
    @Find(R.id.load_error_img)
    private ImageView imgRefesh;
    @Find(R.id.tv_empty_text)
    private TextView tvEmptyText;

    @Find(R.id.btn_open_door)
    OpenDoorButton btnOpenDoor;
    @Find(R.id.bg_blur_image)
    SimpleDraweeView bgImageView;
    ControlScrollViewPager viewPager;
    @Find(R.id.tv_empty)
    private TextView tvEmpty;
    @Find(R.id.tv_open_door_tips)
    TextView tvOpenDoorTips;
    @Find(R.id.door_tools_bar_layout)
    RelativeLayout toolsBar;
    @Find(R.id.img_open_door_tips)
    private ImageButton imgOpenDoortTips;

    /**
     * Holds the last non-empty STAY_LIST result and stays null until one arrives; the adapter
     * count, page selection and the handler all read it.
     */
    List<Stay> mStayList;
    private FragmentAdapter adapter;
    /**
     * Maps pager position to the live card fragment; getItem adds entries and destroyItem removes
     * them, so only pages the pager currently holds are present.
     */
    SparseArray<DoorCardFragment> fragmentCache;
    /**
     * True while the current request came from a swipe refresh, so onStart leaves the visible
     * content in place.
     */
    boolean refreshAction;

    /**
     * Read from the "rcOrderNo" argument and sent as orderNo with every STAY_LIST request.
     */
    private String mRcOrderNo;

    private ViewStateHelper viewStateHelper;
    private StayListParam mParam;

    /**
     * onStart passes false and onFinish passes true, so swipe refresh is blocked while a request
     * runs.
     */
    public void setCouldRefresh(boolean couldRefresh) {
        llContent.couldRefresh(couldRefresh);
    }

    public OpenDoorFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_open_door, container, false);
        viewPager = (ControlScrollViewPager) view.findViewById(R.id.vp_open_door);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) toolsBar.getLayoutParams();
        // Moves the tools bar down by statusBarHeight because the translucent dialog draws under
        // the status bar.
        ll.topMargin = statusBarHeight;
        toolsBar.setLayoutParams(ll);
        ((QBaseActivity)getActivity()).setStatusBarColor(getResources().getColor(R.color.color_trans));

        // Created before any adapter exists, so getItem always has a map to fill.
        fragmentCache = new SparseArray<DoorCardFragment>();

        loadingView.setBackgroundColor(getResources().getColor(R.color.color_trans));
        errorView.setBackgroundColor(getResources().getColor(R.color.color_trans));
        viewStateHelper = new ViewStateHelper(llContent, errorView, loadingView, emptyView);
        imgOpenDoortTips.setOnClickListener(this);
        imgRefesh.setOnClickListener(this);
        tvEmpty.setOnClickListener(this);

        viewStateHelper.setState(1);
        Bundle bble = getArguments();
        // getArguments() must return a Bundle here, otherwise this line throws; a missing key only
        // leaves mRcOrderNo null.
        mRcOrderNo = bble.getString("rcOrderNo");

        viewPager.setFragment(this);
        // Keeps up to three pages on each side alive, so fragmentCache can hold as many as seven
        // cards.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageTransformer(true, new ScaleTransformer(getActivity()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Ignored until a list has loaded. Each newly selected stay blurs its own head
                // image into the background, and the button is enabled only when its checkInStatus
                // equals "200"; any other status shows the check-in tip instead.
                if (mStayList != null && mStayList.size() > 0) {
                    ImageLoad.getInstance(getActivity()).loadImage(mStayList.get(position).headImg).setBlur(true).load(bgImageView);
                    if ("200".equals(mStayList.get(viewPager.getCurrentItem()).checkInStatus)) {
                        btnOpenDoor.setEnable(true);
                        tvOpenDoorTips.setText(getResources().getString(R.string.open_door_tips));
                    } else {
                        btnOpenDoor.setEnable(false);
                        tvOpenDoorTips.setText("办理入住后可操作开门或查看密码");
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        btnOpenDoor.setListener(new OpenDoorButton.LongClickListener() {
            @Override
            public void longClick() {
                // Opens the door through the cached fragment of the current page. If that entry is
                // missing, the resulting exception is printed and swallowed.
                if (viewPager.getChildCount() > 0) {
                    try {
                        fragmentCache.get(viewPager.getCurrentItem()).connectDoor();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onPress(boolean isPress) {
                // Locks swiping while the button is held, so the page cannot change under a press.
                viewPager.setScrollable(!isPress);
            }
        });
        // A logged-out user skips the request and sees the empty view with login wording; a
        // logged-in user gets order wording, which shows only if the request comes back empty.
        if (UserInfo.getUser(getActivity()) == null) {// 未登录
            tvEmpty.setText("立即登录");
            tvEmptyText.setText("请登录后使用开门相关功能");
            bgImageView.setImageResource(R.drawable.bg_gradient_green);
            viewStateHelper.setState(4);
        } else {
            tvEmpty.setText(getResources().getString(R.string.look_my_order));
            tvEmptyText.setText(getResources().getString(R.string.no_open_door_order));
            bgImageView.setImageResource(R.drawable.bg_gradient_green);
            getStayList(false);
        }
        llContent.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getStayList(true);
                refreshAction = true;
            }
        });
        // An empty listener makes the layout clickable, so taps on it are consumed rather than
        // passed to views below.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Builds a fresh StayListParam on each call. Logged-out users send a null contactTelno, and
     * the request's lifecycle callbacks below do the rest.
     */
    public void getStayList(boolean isRequestFromSwipe) {
        refreshAction = isRequestFromSwipe;
        mParam = new StayListParam();
        mParam.contactTelno = UserInfo.getUser(getActivity()) == null ? null : UserInfo.getUser(getActivity()).userPhoneNum;
        mParam.orderNo = mRcOrderNo;
        RequestServer.request(mParam, ServiceMap.STAY_LIST, getActivity(), callBack);
    }

    @Override
    public void onError(IServiceMap mapid, RequestParam param, RequestResult result) {
        super.onError(mapid, param, result);
        switch ((ServiceMap) mapid) {
            case STAY_LIST:
                viewStateHelper.setState(2);
                break;
        }
    }

    @Override
    public void onRequestFailure(IServiceMap mapid, RequestParam param) {
        super.onRequestFailure(mapid, param);

        switch ((ServiceMap) mapid) {
            case STAY_LIST:
                viewStateHelper.setState(2);
                break;
        }

    }

    @Override
    public void onResponseFailure(IServiceMap mapid, RequestParam param, String error_code, String error_msg) {
        super.onResponseFailure(mapid, param, error_code, error_msg);

        switch ((ServiceMap) mapid) {
            case STAY_LIST:
                viewStateHelper.setState(2);
                break;
        }

    }

    @Override
    public void onStart(IServiceMap mapid, RequestParam param) {
        super.onStart(mapid, param);

        switch ((ServiceMap) mapid) {
            case STAY_LIST:
                btnOpenDoor.setCanClick(false);
                if (!refreshAction) viewStateHelper.setState(3);
                setCouldRefresh(false);
                break;
        }

    }

    @Override
    public void onSuccess(IServiceMap mapid, RequestParam param, RequestResult result) {
        super.onSuccess(mapid, param, result);

        switch ((ServiceMap) mapid) {
            case STAY_LIST:
                StayListResult stayListResult = (StayListResult) result;
                if (stayListResult == null || stayListResult.stayDetailDataList == null || stayListResult.stayDetailDataList.size() <= 0) {
                    viewStateHelper.setState(4);
                } else {
                    viewStateHelper.setState(1);
                    mStayList = stayListResult.stayDetailDataList;

                    if ("200".equals(mStayList.get(0).checkInStatus)) {
                        btnOpenDoor.setEnable(true);
                        tvOpenDoorTips.setText(getResources().getString(R.string.open_door_tips));
                    } else {
                        btnOpenDoor.setEnable(false);
                        tvOpenDoorTips.setText("办理入住后可操作开门或查看密码");
                    }
                    viewPager.setVisibility(View.VISIBLE);
                    llContent.setVisibility(View.VISIBLE);
                    // A new adapter on the child fragment manager replaces the old pages and
                    // starts again at page 0.
                    adapter = new FragmentAdapter(getChildFragmentManager());
                    viewPager.setAdapter(adapter);
                    // Page 0 is not delivered through onPageSelected here, so the handler loads
                    // the first stay's blurred image 100 ms later.
                    handler.sendEmptyMessageDelayed(0, 100);
                }
                break;
        }
    }

    @Override
    public void onNetworkInvalid(IServiceMap mapid, RequestParam param) {
        super.onNetworkInvalid(mapid, param);
        DialogUtils.showNetErrorToast(OpenDoorFragment.this.getActivity());
    }

    @Override
    public void onFinish(IServiceMap mapid, RequestParam param) {
        super.onFinish(mapid, param);
        setCouldRefresh(true);
        if (llContent.isRefreshing()) {
            llContent.setRefreshing(false);
        }
        refreshAction = false;
    }

    /**
     * Lets callers such as a card replace the tip text shown under the button.
     */
    public void resetText(String text) {
        tvOpenDoorTips.setText(text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.load_error_img:
                getStayList(false);
                break;
            case R.id.tv_empty:// 我的订单/立即登录
                if (UserInfo.getUser(getActivity()) == null) {
                    Intent intent = new Intent(getActivity(), RegisterActivity.class);
                    intent.putExtra("open_tag", "login");
                    startActivityForResult(intent, 4);
                } else {
                    dismiss();
                }
                break;
            case R.id.img_open_door_tips:
                OperationLogs.addLog(getActivity(), OperationLogs.UnlockClkNotice);
                DialogUtils.createMessageDialog(getActivity(), getResources().getString(R.string.title_open_door),
                        getResources().getString(R.string.text_open_door_tips)).show();
                break;
        }
    }

    /**
     * Builds one DoorCardFragment per stay, passing the Stay as the "stay" parcelable and wiring
     * it back to this fragment.
     */
    class FragmentAdapter extends FragmentStatePagerAdapter {
        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("stay", mStayList.get(position));
            DoorCardFragment fragment = (DoorCardFragment) Fragment.instantiate(getActivity(), DoorCardFragment.class.getName(), bundle);
            fragment.setOpenDoorFragment(OpenDoorFragment.this);
            // Registers the card so the long press and hide() can look it up by position.
            fragmentCache.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            fragmentCache.remove(position);
        }

        @Override
        public int getCount() {
            // Returns zero until a list has loaded.
            return mStayList == null ? 0 : mStayList.size();
        }
    }
    
    /**
     * Ties button clicks, pager swiping and swipe refresh to one flag.
     */
    public void setButtonClickable(boolean isCanClick) {
        btnOpenDoor.setCanClick(isCanClick);
        viewPager.setScrollable(isCanClick);
        setCouldRefresh(isCanClick);
    }

    @Override
    protected void show() {
        super.show();
        ((QBaseActivity)getActivity()).setStatusBarColor(getResources().getColor(R.color.color_trans));
        if (UserInfo.getUser(getActivity()) == null) {
            tvEmpty.setText("立即登录");
            tvEmptyText.setText("请登录后使用开门相关功能");
            viewStateHelper.setState(4);
            bgImageView.setImageResource(R.drawable.bg_gradient_green);
        } else {
            bgImageView.setImageResource(R.drawable.bg_gradient_green);
            tvEmpty.setText(getResources().getString(R.string.look_my_order));
            tvEmptyText.setText(getResources().getString(R.string.no_open_door_order));
            getStayList(false);
        }
    }

    @Override
    protected void hide() {
        super.hide();
        viewPager.setVisibility(View.INVISIBLE);
        llContent.setVisibility(View.INVISIBLE);
        setButtonClickable(true);
        DoorCardFragment df = fragmentCache.get(viewPager.getCurrentItem());
        if (df != null) df.cancelRequest();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 4:
                if (resultCode == 2 && UserInfo.getUser(getActivity()) != null) {
                    tvEmpty.setText(getResources().getString(R.string.look_my_order));
                    tvEmptyText.setText(getResources().getString(R.string.no_open_door_order));
                    getStayList(false);
                }
                break;
        }
    }

    /**
     * Sets the background to the first stay's blurred image; it is posted from onSuccess and does
     * nothing when no list is loaded.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mStayList != null && mStayList.size() > 0) {
                ImageLoad.getInstance(getActivity()).loadImage(mStayList.get(0).headImg).setBlur(true).load(bgImageView);
            }
        }
    };

    /**
     * A refresh may start only when the refresh view's child cannot scroll further up.
     */
    public boolean canRefresh() {
        return !llContent.canChildScrollUp();
    }

    public boolean isRefreshing() {
        return llContent.isRefreshing();
    }

    /**
     * Shows the spinner and marks the next request as a swipe; it does not start a request itself.
     */
    public void setRefreshing() {
        refreshAction = true;
        llContent.setRefreshing(true);
    }

}
