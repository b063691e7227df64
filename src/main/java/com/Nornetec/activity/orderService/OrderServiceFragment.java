/*
 * Shows the signed-in user's orders as a paged, pull-to-refresh list, with a panel that slides
 * down from above to offer status and channel filter buttons, and shows a login page when no user
 * is signed in. A session starts with checkChannelStatus, whose reply stores mAllChannelEnable and
 * then calls requestData. The list reply rebuilds both filter grids and fills or extends the
 * adapter. Filter clicks, pull-to-refresh, load-more and returns from other screens all reload
 * through requestData. Its shared state is the selected status and channel codes, pageNum, and
 * orderListParam, which every list callback compares with its param so that only the latest
 * request is handled.
 */
package com.Nornetec.activity.orderService;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Nornetec.R;
import com.Nornetec.adapter.OrderServiceListAdapter;
import com.Nornetec.activity.MainActivity;
import com.Nornetec.activity.detail.HotelGroupActivity;
import com.Nornetec.activity.login.RegisterActivity;
import com.Nornetec.activity.openDoor.OpenDoorFragment;
import com.Nornetec.activity.pay.OrderInfoDialogFragment;
import com.Nornetec.activity.pay.PayActivity;
import com.Nornetec.base.BaseFragment;
import com.Nornetec.base.QBaseActivity;
import com.Nornetec.base.QWebActivity;
import com.Nornetec.collect.ListUtils;
import com.Nornetec.dataStore.DataStore;
import com.Nornetec.model.param.CheckChannelParam;
import com.Nornetec.model.param.OrderListParam;
import com.Nornetec.model.param.TabVisitedParam;
import com.Nornetec.model.result.OrderServiceListResult;
import com.Nornetec.model.vo.CheckAllChannelInfo;
import com.Nornetec.model.vo.OpenAllChannelInfo;
import com.Nornetec.netcenter.IServiceMap;
import com.Nornetec.netcenter.RequestParam;
import com.Nornetec.netcenter.RequestResult;
import com.Nornetec.netcenter.RequestServer;
import com.Nornetec.netcenter.utils.NetTools;
import com.Nornetec.netcenter.utils.SystemSupport;
import com.Nornetec.utils.ChannelStatusName;
import com.Nornetec.utils.DialogUtils;
import com.Nornetec.utils.OperationLogs;
import com.Nornetec.utils.ServiceMap;
import com.Nornetec.utils.UserInfo;
import com.Nornetec.utils.ViewStateHelper;
import com.Nornetec.view.PullToRefreshLayout;
import com.Nornetec.view.PullToRefreshListener;
import com.Nornetec.view.PullToRefreshScrollListener;
import com.Nornetec.view.blur.BlurImageView;
import com.Nornetec.viewinject.annotation.Find;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also listens for taps on list rows, which open an order detail dialog; see onItemClick.
 */
public class OrderServiceFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Holds the rows that are shown: a reply for page "0" replaces its items, and any later page
     * is appended.
     */
    private OrderServiceListAdapter adapter;
    /**
     * When true, the next list request's onStart sets view state 3 and clears the flag, so a
     * pull-to-refresh or load-more that follows does not change the view state again. The retry
     * button and closing the detail dialog set it back to true.
     */
    boolean isShowLoading = true;
    /**
     * Zero-based index of the next page to request. requestData(false) resets it to 0, and a
     * successful reply increments it only when the server's totalCount shows that rows remain.
     */
    private int pageNum = 0;

    /**
     * Replaced with a new object on every requestData call. Each list callback acts only when the
     * param it receives equals this field, so replies to a request that a later call has
     * superseded are skipped.
     */
    private OrderListParam orderListParam;
    @Find(R.id.bg_blur_image)
    private BlurImageView bgImageView;
    /**
     * Duration in milliseconds of both panel animations. In RunDown, a parameter with the same
     * name shadows this field and is used as the start delay instead.
     */
    private long delayTimes = 350;
    /**
     * True while the filter panel is slid down. Every path that slides the panel up also sets the
     * filter button text back to "筛选" and clears this flag, so the text and the flag stay in step.
     */
    boolean isOpen = false;
    @Find(R.id.v_mine_order)
    private PullToRefreshLayout vServiceOrder;

    /**
     * Display names built from statusListCode in the same order, so index i in both lists refers
     * to the same filter entry.
     */
    private List<String> statusList;

    /**
     * Display names built from channelListCode in the same order as the codes.
     */
    private List<String> channelList;
    @Find(R.id.service_toolbar)
    private FrameLayout serviceToolbar;
    @Find(R.id.order_service_login_btn)
    private TextView mOrderServiceLoginBtn;
    /**
     * The login screen is started with this code, and onActivityResult acts on the login only when
     * the result code is also RESULT_LOGIN_CODE.
     */
    private static final int REQUEST_LOGIN_CODE = 1;//请求码
    private static final int RESULT_LOGIN_CODE = 2;//回掉码
    @Find(R.id.rl_order_service_un_login_page)
    private RelativeLayout mOrderServiceUnLoginPage;
    /**
     * Kept at translationY -3000, well above the screen, until RunDown animates it into place.
     */
    @Find(R.id.ll_order_service)
    LinearLayout mOrderService;//浮层

    @Find(R.id.tv_filter)
    TextView mFilter;//浮层内的收起按钮

    /**
     * Status code sent with each list request and compared by equals with the button tags to
     * choose the highlighted button. The list reply overwrites it with the server's
     * selectedStatus.
     */
    String mSelectedStatus = "11";


    /**
     * Channel code sent with each list request. Like the status, it is reset to "0" on account
     * change or on choosing all orders, and is overwritten by the list reply.
     */
    String mSelectedChannel = "0";

    /**
     * Handles a tap on a channel button. Tapping the code that is already selected does nothing.
     * Otherwise the tapped button is highlighted at once, and the full grid is rebuilt with the
     * server's selection when the reply arrives, which clears the old highlight.
     */
    public class MyChannelListener implements View.OnClickListener {


        @Override
        public void onClick(View view) {
            // Each tag is a code string set in setChannelAllData; a button with no tag would throw
            // here.
            if (!((view.getTag()).equals(mSelectedChannel))) {
                view.setBackgroundResource(R.drawable.bg_green_down);
                ((TextView) view).setTextColor(getResources().getColor(R.color.theme_color_6));
                mSelectedChannel = (String) view.getTag();
                // With rows on screen the pull-to-refresh indicator shows progress; with an empty
                // list, view state 3 is set instead, the same state the retry button sets.
                if (adapter.getCount() != 0)
                    vServiceOrder.setRefreshing(true);
                else viewStateHelper.setState(3);
                // The panel is closed before reloading, so the new results are not hidden behind
                // it.
                if (isOpen) {
                    RunUp();
                    mFilter.setText("筛选");
                    isOpen = false;
                }
                // Jumps back to the top because the reload below starts again at page 0 and
                // replaces every row.
                vServiceOrder.setSelection(0);
                requestData(false);
            }
        }
    }

    /**
     * Handles a tap on a status button in the same way as MyChannelListener, but updates
     * mSelectedStatus.
     */
    public class MyOrderStatusViewListener implements View.OnClickListener {


        @Override
        public void onClick(View view) {
            if (!((view.getTag()).equals(mSelectedStatus))) {
                if (adapter.getCount() != 0)
                    vServiceOrder.setRefreshing(true);
                else viewStateHelper.setState(3);
                view.setBackgroundResource(R.drawable.bg_green_down);
                ((TextView) view).setTextColor(getResources().getColor(R.color.theme_color_6));

                mSelectedStatus = (String) view.getTag();
                if (isOpen) {
                    RunUp();
                    mFilter.setText("筛选");
                    isOpen = false;
                }
                vServiceOrder.setSelection(0);
                requestData(false);
            }
        }
    }

    /**
     * Switches among the list, error, loading and empty views given to its constructor. This class
     * sets state 1 after a list reply, 2 on a first-page failure, 3 before loading and 4 for an
     * empty result.
     */
    ViewStateHelper viewStateHelper;
    @Find(R.id.rl_empty)
    private View emptyView;
    @Find(R.id.ll_error)
    private View errorView;
    @Find(R.id.ll_loading)
    private View loadView;

    @Find(R.id.tv_empty)
    private TextView mEmpty;

    @Find(R.id.tv_empty_text)
    private TextView mOrderEmptyText;

    @Find(R.id.load_error_text)
    private TextView errorText;

    @Find(R.id.ll_order_status)
    private LinearLayout mllOrderStatus;

    @Find(R.id.ll_order_source_all)
    private LinearLayout mLLOrderSourceAll;

    @Find(R.id.load_error_img)
    private ImageView loadAgain;//加载错误图片

    /**
     * Codes from the last list reply, used as tags for the status buttons and matched by index
     * with statusList.
     */
    private List<String> statusListCode;

    /**
     * Codes from the last list reply, used as tags for the channel buttons.
     */
    private List<String> channelListCode;

    private LayoutInflater inflater;

    private CheckChannelParam checkChannelParam;

    /**
     * Set from the check and open replies. When it is "0", the channel area shows one button plus
     * a link to open all orders, and the first-time dialog is offered. While it is still null,
     * setChannelAllData builds the full grid.
     */
    private String mAllChannelEnable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_layout_order_service, container, false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Kept for building the filter rows in setOrderStatusData and setChannelAllData.
        inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        // Pushes the toolbar down by the status bar height. The cast assumes the toolbar's parent
        // is a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) serviceToolbar.getLayoutParams();
        layoutParams.topMargin = statusBarHeight;
        layoutParams.leftMargin = 0;
        serviceToolbar.setLayoutParams(layoutParams);
        serviceToolbar.setPadding(0, 0, 0, 0);
        // Gives the login page a top padding equal to the status bar height, so its content starts
        // below the status bar.
        mOrderServiceUnLoginPage.setPadding(mOrderServiceUnLoginPage.getLeft(), statusBarHeight, mOrderServiceUnLoginPage.getRight(), mOrderServiceUnLoginPage.getBottom());

        statusList = new ArrayList<>();
        channelList = new ArrayList<>();

        statusListCode = new ArrayList<>();
        channelListCode = new ArrayList<>();


        // Snapshot of the current user id, or null when no user is signed in. requestData compares
        // it with the current user to detect an account change.
        mUserId = UserInfo.getUser(getActivity()) == null ? null : UserInfo.getUser(getActivity()).userId;

        viewStateHelper = new ViewStateHelper(vServiceOrder, errorView, loadView, emptyView);
        adapter = new OrderServiceListAdapter(getActivity());
        vServiceOrder.setAdapter(adapter);
        orderListParam = new OrderListParam();
        vServiceOrder.setPullToRefreshListener(new MyRefreshListener());
        vServiceOrder.setPullToRefreshScrollListener(new MyRefreshScrollListener());
        // Opens RegisterActivity in login mode only when no user is signed in. The result comes
        // back under REQUEST_LOGIN_CODE.
        mOrderServiceLoginBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (UserInfo.getUser(getActivity()) == null) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), RegisterActivity.class);
                    intent.putExtra("open_tag", "login");
                    startActivityForResult(intent, REQUEST_LOGIN_CODE);
                }
            }
        });


        // Retry restarts from the channel check rather than only the list, so mAllChannelEnable is
        // refreshed before the list is loaded again.
        loadAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewStateHelper.setState(3);
                isShowLoading = true;
                checkChannelStatus();
            }
        });
        // Toggles the panel. The button text switches between "收起" while the panel is open and
        // "筛选" while it is closed.
        mFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OperationLogs.addLog(getActivity(), OperationLogs.AllOrderlistClkFilter);
                if (isOpen) {
                    mFilter.setText("筛选");
                    RunUp();
                    isOpen = false;
                } else {
                    mFilter.setText("收起");
                    RunDown(0);
                    isOpen = true;
                }
            }
        });
        // Handles the action buttons on a row. The code is parsed as an int, so a non-numeric code
        // throws NumberFormatException. Codes other than 1 to 4 are ignored.
        adapter.setActionListener(new OrderServiceListAdapter.OnServiceActionListener() {
            @Override
            public void actionClick(OrderServiceListResult.OrderServiceListItem item, String serviceCode) {
                switch (Integer.parseInt(serviceCode)) {
                    case 1://付款
                        OperationLogs.addLog(getActivity(), OperationLogs.AllOrderlistClkPay);
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), PayActivity.class);
                        intent.putExtra("pay_tag", item.orderNo);
                        intent.putExtra("from_type", false);
                        // Request code 12; onActivityResult reloads page 0 when this screen
                        // returns result code 15.
                        startActivityForResult(intent, 12);
                        break;
                    case 2://点评
                        Map<String, String> event = new HashMap<>();
                        event.put("State", item.statusName);
                        OperationLogs.addLog(getActivity(), OperationLogs.AllOrderlistClkComment);
                        QWebActivity.startWebActivityForResult(OrderServiceFragment.this, (TextUtils.isEmpty(NetTools
                                .getHost()) ? NetTools.getNetPath() : "https://" + NetTools.getHost())
                                + "/comment/newComment.html?orderNo=" + item.channelOrderNo, "点评", 17, true, "点评尚未完成，确定离开吗？");
                        break;
                    case 3://开门(点击事件弹框
                        OperationLogs.addLog(getActivity(), OperationLogs.AllOrderlistClkUnlock);
                        // Shown as a child dialog fragment, so it belongs to this fragment's child
                        // manager. It receives rcOrderNo, not orderNo.
                        OpenDoorFragment fragment = new OpenDoorFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("rcOrderNo", item.rcOrderNo);
                        fragment.setArguments(bundle);
                        fragment.show(getChildFragmentManager(), "openDoor");
                        break;
                    case 4: //入住
                        OperationLogs.addLog(getActivity(), OperationLogs.AllOrderlistClkLodger);
                        Intent in = new Intent();
                        // Started without a result, so returning from it does not reload the list.
                        in.setClass(getActivity(), HotelGroupActivity.class);
                        in.putExtra("hotelNo", item.hotelNo);
                        in.putExtra("hotelName", item.hotelName);
                        startActivity(in);
                        break;
                    default:
                        break;

                }
            }
        });
        vServiceOrder.setOnItemClickListener(this);

        initView();

        // Puts the panel far above its place. RunDown starts from -height, so on the first open
        // the panel jumps from -3000 to -height and then slides down.
        mOrderService.setTranslationY(-3000);
        // An empty listener still makes the panel clickable, so taps on it are consumed and never
        // reach the list behind it.
        mOrderService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        setGroupVisited();
    }

    /**
     * Sends SET_VISITED_TAB with type "ZHUKEQUAN" only when MainActivity's order tab flag is set;
     * onSuccess has no case for this reply. The status is then set to true either way. The casts
     * fail with ClassCastException under any other host activity.
     */
    private void setGroupVisited() {
        // 标记订单标签页已访问
        if (((MainActivity) getActivity()).getOrderTabShowFlag()) {
            TabVisitedParam param = new TabVisitedParam();
            param.type = "ZHUKEQUAN";
            RequestServer.request(param, ServiceMap.SET_VISITED_TAB, getActivity(), callBack);
        }
        ((MainActivity) getActivity()).setOrderServiceStatus(true);
    }

    /**
     * A back press first closes an open panel and reports itself handled. Only when the panel is
     * already closed does the base class decide.
     */
    @Override
    public boolean hasBack() {
        if (isOpen) {
            mFilter.setText("筛选");
            RunUp();
            isOpen = false;
            return true;
        }
        return super.hasBack();
    }

    /**
     * Starts as "" but is set in onActivityCreated before any request is made.
     */
    private String mUserId = "";

    /**
     * When no user is signed in, only the login page is shown. Otherwise the channel check starts,
     * and its reply leads to the first list request.
     */
    private void initView() {
        if (UserInfo.getUser(getActivity()) == null) {
            mOrderServiceUnLoginPage.setVisibility(View.VISIBLE);
        } else {
            mOrderServiceUnLoginPage.setVisibility(View.GONE);
            checkChannelStatus();
            bgImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the status bar colour only when the fragment is visible, so a hidden tab does not
     * change it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isVisible()) {
            if (UserInfo.hasLogin(getActivity())) {
                ((QBaseActivity) getActivity()).setStatusBarColor(getResources().getColor(R.color.status_bar_color));
            } else {
                ((QBaseActivity) getActivity()).setStatusBarColor(getResources().getColor(R.color.color_trans));
            }
        }
    }

    /**
     * Closes the panel when the tab is hidden, so it is not left open when the tab is shown again.
     */
    @Override
    protected void hide() {
        super.hide();
        if (isOpen) {
            mFilter.setText("筛选");
            RunUp();
            isOpen = false;
        }
    }

    /**
     * Each time the tab is shown while a user is signed in, the empty-state texts are prepared for
     * the current adapter, view state 3 is set and page 0 is requested again. The first-time
     * dialog here only logs on Cancel, because requestData has already been called above.
     */
    @Override
    protected void show() {
        super.show();
        if (!UserInfo.hasLogin(getActivity())) {
            mOrderServiceUnLoginPage.setVisibility(View.VISIBLE);
            serviceToolbar.setBackgroundColor(getResources().getColor(R.color.color_trans));
            ((QBaseActivity) getActivity()).setStatusBarColor(getResources().getColor(R.color.color_trans));
        } else {
            ((QBaseActivity) getActivity()).setStatusBarColor(getResources().getColor(R.color.status_bar_color));
            mOrderServiceUnLoginPage.setVisibility(View.GONE);
            serviceToolbar.setBackgroundColor(getResources().getColor(R.color.tools_bar_color));
            // When the status is "11", the channel is "0" or "2" and there are no rows, the
            // no-orders text is shown and the hint is hidden. Any other filter with no rows gets
            // the not-found text and the visible hint.
            if (("0".equals(mSelectedChannel) || "2".equals(mSelectedChannel)) && "11".equals(mSelectedStatus) && adapter.getCount() == 0) {//全部订单的全部状态请求结果
                mOrderEmptyText.setText("暂无任何订单为您服务");
                mEmpty.setVisibility(View.GONE);
                viewStateHelper.setState(4);
                adapter.setItems(new ArrayList<OrderServiceListResult.OrderServiceListItem>());
            } else if (adapter.getCount() == 0) {//其他的搜索请求结果
                mEmpty.setVisibility(View.VISIBLE);
                mOrderEmptyText.setText("未找到符合条件的订单");
                viewStateHelper.setState(4);
                adapter.setItems(new ArrayList<OrderServiceListResult.OrderServiceListItem>());
            }
            // Replaces the state 4 chosen above right away, so the view stays in state 3 until the
            // reply from the request below arrives.
            viewStateHelper.setState(3);

            mOrderServiceUnLoginPage.setVisibility(View.GONE);
            requestData(false);
            bgImageView.setVisibility(View.GONE);
            final DataStore instance = DataStore.getInstance(getActivity());
            // The stored flag "isFirstOrderService" is saved as "1" once the dialog is shown, so
            // the prompt appears only once for as long as that stored value remains.
            if (!"1".equals(instance.getStringData("isFirstOrderService"))) {//首次点击弹框
                if ("0".equals(mAllChannelEnable)) {
                    OperationLogs.addLog(getActivity(), OperationLogs.AllOrderNotice);
                    new DialogUtils().setOnDialogListener(new DialogUtils.OnOrderServiceListener() {

                        @Override
                        public void allOrder() { //全部订单
                            // Choosing all orders shows a progress dialog, opens all channels and
                            // resets both filters. The list reply that follows dismisses the
                            // progress dialog and shows a dialog with no buttons for 3 seconds.
                            progressDialog = DialogUtils.createProgressBar(getActivity());
                            progressDialog.show();
                            openChannelStatus();//alllOrder
                            mSelectedStatus = "11";
                            mSelectedChannel = "0";

                            OperationLogs.addLog(getActivity(), OperationLogs.AllOrder);
                        }

                        @Override
                        public void Cancel() {//只看本平台订单
                            OperationLogs.addLog(getActivity(), OperationLogs.OnlyNornetecOrder);
                        }
                    });
                    DialogUtils.showOrderServiceDialog(getActivity());
                    instance.saveStringData("isFirstOrderService", "1");
                }
            }
        }

    }


    /**
     * Sends the device id, the user id (null when signed out) and the access token. The reply is
     * handled by the CHECK_ALL_CHANNEL_ORDER case in onSuccess.
     */
    final void checkChannelStatus() {//检测全渠道订单接口
        checkChannelParam = new CheckChannelParam();
        checkChannelParam.deviceId = SystemSupport.getDeviceId(getActivity());
        checkChannelParam.userId = UserInfo.getUser(getActivity()) == null ? null : UserInfo.getUser(getActivity())
                .userId;
        checkChannelParam.accessTicket = UserInfo.getToken(getActivity());
        RequestServer.request(checkChannelParam, ServiceMap.CHECK_ALL_CHANNEL_ORDER, getActivity(), callBack);
    }


    /**
     * Sends the same fields as checkChannelStatus to the open endpoint. Its reply stores the new
     * flag and reloads page 0.
     */
    final void openChannelStatus() {//开通全渠道订单接口
        checkChannelParam = new CheckChannelParam();
        checkChannelParam.deviceId = SystemSupport.getDeviceId(getActivity());
        checkChannelParam.userId = UserInfo.getUser(getActivity()) == null ? null : UserInfo.getUser(getActivity())
                .userId;
        checkChannelParam.accessTicket = UserInfo.getToken(getActivity());
        RequestServer.request(checkChannelParam, ServiceMap.OPEN_ALL_CHANNEL_ORDER, getActivity(), callBack);
    }

    /**
     * With more=false the page is reset to 0. With more=true it requests pageNum as already
     * advanced by the last successful reply. For example, after page 0 reports more rows, pageNum
     * is 1, so load-more asks for "1".
     */
    final void requestData(boolean more) {
        orderListParam = new OrderListParam();
        if (!more) {
            pageNum = 0;
            orderListParam.pageNum = pageNum + "";

        } else {
            orderListParam.pageNum = pageNum + "";
        }
        // Detects an account change since the last check. The filters go back to their defaults,
        // the channel check runs again, and the filter panel is hidden until the next list reply
        // makes it visible. A change from or to a null mUserId also counts.
        if (!TextUtils.equals(mUserId, UserInfo.getUser(getActivity()) == null ? null : UserInfo.getUser
                (getActivity()).userId)) {
            mUserId = UserInfo.getUser(getActivity()) == null ? null : UserInfo.getUser(getActivity()).userId;
            mSelectedStatus = "11";
            mSelectedChannel = "0";
            // Both the channel check and this list request are sent. The check's reply then
            // requests the list again, except when it opens the first-time dialog, where the
            // dialog's buttons send the request.
            checkChannelStatus();
            mOrderService.setVisibility(View.GONE);
        }
        // The filters are copied after any account-change reset above, so a new user's first
        // request uses the default codes.
        orderListParam.orderStatus = mSelectedStatus;
        orderListParam.orderChannel = mSelectedChannel;
        orderListParam.phone = UserInfo.getUser(getActivity()) != null ? UserInfo.getUser(getActivity()).userPhoneNum
                : null;
        // All replies arrive through the shared callBack. For this action, onStart, onSuccess, the
        // failure handlers and onFinish act only when the param equals orderListParam.
        RequestServer.request(orderListParam, ServiceMap.ORDER_SERVICE_LIST, getActivity(), callBack);
    }

    /**
     * progressDialog is created when the user chooses all orders. It is dismissed on a list
     * success, where showDialogNoBtn replaces it, or on a first-page failure.
     */
    Dialog progressDialog;
    Dialog showDialogNoBtn;

    /**
     * Schedules the dismissal of showDialogNoBtn; the handler is bound to the thread that created
     * the fragment.
     */
    Handler handler = new Handler();


    @Override
    public void onSuccess(IServiceMap action, RequestParam param, RequestResult result) {
        super.onSuccess(action, param, result);
        switch ((ServiceMap) action) {
            case OPEN_ALL_CHANNEL_ORDER:
                // After opening all channels, the flag is refreshed and page 0 is requested with
                // the filters that allOrder reset.
                mAllChannelEnable = ((OpenAllChannelInfo) result).allChannelEnable;
                requestData(false);
                break;
            case CHECK_ALL_CHANNEL_ORDER:
                // When the first-time flag is not stored and the flag is "0", the all-orders
                // prompt is offered; in every other case the list is requested directly. Cancel
                // here has to request the list, because nothing else has done so yet.
                mAllChannelEnable = ((CheckAllChannelInfo) result).allChannelEnable;
                final DataStore instance = DataStore.getInstance(getActivity());
                if (!"1".equals(instance.getStringData("isFirstOrderService"))) {
                    if ("0".equals(mAllChannelEnable)) {
                        OperationLogs.addLog(getActivity(), OperationLogs.AllOrderNotice);
                        new DialogUtils().setOnDialogListener(new DialogUtils.OnOrderServiceListener() {

                            @Override
                            public void allOrder() { //全部订单
                                progressDialog = DialogUtils.createProgressBar(getActivity());
                                progressDialog.show();
                                openChannelStatus();//alllOrder
                                mSelectedStatus = "11";
                                mSelectedChannel = "0";

                                OperationLogs.addLog(getActivity(), OperationLogs.AllOrder);
                            }

                            @Override
                            public void Cancel() {//只看本平台订单
                                requestData(false);
                                OperationLogs.addLog(getActivity(), OperationLogs.OnlyNornetecOrder);
                            }
                        });
                        DialogUtils.showOrderServiceDialog(getActivity());
                        instance.saveStringData("isFirstOrderService", "1");
                    } else {
                        requestData(false);
                    }
                } else {
                    requestData(false);
                }
                break;
            // Handles a list reply. Both name lists are cleared and rebuilt from the codes below,
            // so they always match the latest codes.
            case ORDER_SERVICE_LIST:
                if (statusList != null || (statusList != null && statusList.size() > 0))
                    statusList.clear();
                if (channelList != null || (channelList != null && channelList.size() > 0))
                    channelList.clear();
                // The panel is put back above the screen and marked closed without animation,
                // because its grids are about to be rebuilt and its height may change. It is made
                // visible again after requestData hid it on an account change.
                mOrderService.setTranslationY(-3000);
                if (isOpen) {
                    mFilter.setText("筛选");
                    isOpen = false;
                }
                mOrderService.setVisibility(View.VISIBLE);
                // A reply to a request that a later requestData has superseded leaves the list and
                // filters untouched.
                if (orderListParam.equals(param)) {
                    // A progress dialog still showing means the user chose all orders. It is
                    // swapped for a dialog with no buttons, which runnable dismisses 3000 ms
                    // later.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        showDialogNoBtn = DialogUtils.showServiceNoButtonDialog(getActivity());
                        handler.postDelayed(runnable, 3000);
                    }
                    OrderServiceListResult orderServiceListResult = (OrderServiceListResult) result;
                    vServiceOrder.setToDefault();
                    viewStateHelper.setState(1);
                    // The server's selected codes replace the local ones, so the highlighted
                    // buttons always show what the server applied.
                    mSelectedChannel = orderServiceListResult.selectedChannel;
                    mSelectedStatus = orderServiceListResult.selectedStatus;
                    statusListCode = orderServiceListResult.statusList;
                    channelListCode = orderServiceListResult.channelList;
                    // Each code is turned into its display name, in order, so names and codes
                    // share the same index.
                    for (int i = 0; i < orderServiceListResult.statusList.size(); i++) {
                        statusList.add(ChannelStatusName.getStatusName(ListUtils.getClampedItem(orderServiceListResult.statusList, i)));
                    }
                    for (int i = 0; i < orderServiceListResult.channelList.size(); i++) {
                        channelList.add(ChannelStatusName.getChannelName(ListUtils.getClampedItem(orderServiceListResult.channelList, i)));
                    }
                    setOrderStatusData(statusList);//筛选的状态列表
                    setChannelAllData(channelList);//渠道列表
                    if (orderServiceListResult != null && orderServiceListResult.orderServiceItemList != null &&
                            orderServiceListResult.orderServiceItemList.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                        // "0" marks a fresh load, which replaces the rows; any other page is added
                        // to the end.
                        if ("0".equals(orderListParam.pageNum)) {
                            adapter.setItems(orderServiceListResult.orderServiceItemList);
                        } else {
                            adapter.appendItems(orderServiceListResult.orderServiceItemList);
                        }

                        // More rows remain when totalCount is greater than (page + 1) × pageSize.
                        // With 25 rows and a page size of 10: page 0 gives 25 > 10, so load-more
                        // is enabled and pageNum becomes 1; page 1 gives 25 > 20, so pageNum
                        // becomes 2; page 2 gives 25 > 30, which is false. An empty totalCount
                        // disables load-more.
                        if (!TextUtils.isEmpty(orderServiceListResult.totalCount) && Integer.parseInt
                                (orderServiceListResult.totalCount) > ((Integer.parseInt(orderListParam
                                .pageNum) + 1) * Integer.parseInt(orderListParam.pageSize))) {
                            vServiceOrder.setCouldLoadMore(true);
                            pageNum++;
                        } else {
                            vServiceOrder.setCouldLoadMore(false);
                        }

                    } else if (("0".equals(mSelectedChannel) || "2".equals(mSelectedChannel)) && "11".equals
                            (mSelectedStatus) && (orderServiceListResult.orderServiceItemList == null || orderServiceListResult.orderServiceItemList.size() == 0)) {//全部状态请求（请求结果为空）
                        mOrderEmptyText.setText("暂无任何订单为您服务");
                        mEmpty.setVisibility(View.GONE);
                        viewStateHelper.setState(4);
                        adapter.setItems(new ArrayList<OrderServiceListResult.OrderServiceListItem>());
                    } else if (orderServiceListResult.orderServiceItemList == null || orderServiceListResult.orderServiceItemList.size() == 0) {//搜索的结果
                        mEmpty.setVisibility(View.VISIBLE);
                        mOrderEmptyText.setText("未找到符合条件的订单");
                        mEmpty.setText("请扩大筛选条件试试");
                        viewStateHelper.setState(4);
                        adapter.setItems(new ArrayList<OrderServiceListResult.OrderServiceListItem>());
                    }


                }
                break;
        }
    }


    /**
     * Dismisses the no-button dialog if it is still showing. Any exception is caught and printed,
     * so a dismiss on a detached window does not crash the app.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                handler.postDelayed(this, 2000);
                handler.removeCallbacks(runnable);
                if (showDialogNoBtn != null && showDialogNoBtn.isShowing())
                    showDialogNoBtn.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Rebuilds the status grid from scratch with four buttons per row. The row count is the size
     * divided by 4, rounded up: 6 names give 1 + 1 = 2 rows, the first full and the second with
     * two buttons. An empty or null list leaves the container empty.
     */
    private void setOrderStatusData(List<String> list) {
        mllOrderStatus.removeAllViews();
        if (list != null && list.size() != 0) {
            LinearLayout linearLayout = null;
            TextView tvOrderSourceAll = null,
                    tvOrderSourceNornetec = null,
                    tvOrderSourceQunar = null,
                    tvOrderSourceAirbnb = null;
            int remainNumber = list.size() % 4;
            boolean hasRemain = remainNumber == 0 ? false : true;
            int lineNumber = (list.size() / 4) + (hasRemain ? 1 : 0);

            for (int i = 0; i < lineNumber; i++) {
            }
            for (int i = 0; i < lineNumber; i++) {
                // Inflated with a null parent, so the layout parameters come from the addView call
                // below.
                linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_layout_order_service_item, null);
                tvOrderSourceAll = (TextView) linearLayout.findViewById(R.id.tv_order_source_all);
                tvOrderSourceNornetec = (TextView) linearLayout.findViewById(R.id.tv_order_source_nornetec);
                tvOrderSourceQunar = (TextView) linearLayout.findViewById(R.id.tv_order_source_qunar);
                tvOrderSourceAirbnb = (TextView) linearLayout.findViewById(R.id.tv_order_source_airbnb);
                // The last row of a partial grid fills only its first size % 4 buttons. The rest
                // are set INVISIBLE, so they keep their space in the row.
                if (i == lineNumber - 1 && list.size() % 4 == 1) {
                    tvOrderSourceAll.setTag(ListUtils.getClampedItem(statusListCode, i * 4 + 0));
                    tvOrderSourceAll.setText(ListUtils.getClampedItem(list, i * 4 + 0));
                    tvOrderSourceNornetec.setVisibility(View.INVISIBLE);
                    tvOrderSourceQunar.setVisibility(View.INVISIBLE);
                    tvOrderSourceAirbnb.setVisibility(View.INVISIBLE);
                    // In each row, only the first button whose tag equals the selected code is
                    // highlighted, through this else-if chain.
                    if (tvOrderSourceAll.getTag().equals(mSelectedStatus)) {
                        tvOrderSourceAll.setBackgroundResource(R.drawable.bg_green_down);
                        tvOrderSourceAll.setTextColor(getResources().getColor(R.color.theme_color_6));
                    }
                } else if (i == lineNumber - 1 && list.size() % 4 == 2) {
                    tvOrderSourceAll.setTag(ListUtils.getClampedItem(statusListCode, i * 4 + 0));
                    tvOrderSourceAll.setText(ListUtils.getClampedItem(list, i * 4 + 0));
                    tvOrderSourceNornetec.setTag(ListUtils.getClampedItem(statusListCode, i * 4 + 1));
                    tvOrderSourceNornetec.setText(ListUtils.getClampedItem(list, i * 4 + 1));
                    tvOrderSourceQunar.setVisibility(View.INVISIBLE);
                    tvOrderSourceAirbnb.setVisibility(View.INVISIBLE);
                    if (tvOrderSourceAll.getTag().equals(mSelectedStatus)) {
                        tvOrderSourceAll.setBackgroundResource(R.drawable.bg_green_down);
                        tvOrderSourceAll.setTextColor(getResources().getColor(R.color.theme_color_6));
                    } else if (tvOrderSourceNornetec.getTag().equals(mSelectedStatus)) {
                        tvOrderSourceNornetec.setBackgroundResource(R.drawable.bg_green_down);
                        tvOrderSourceNornetec.setTextColor(getResources().getColor(R.color.theme_color_6));
                    }
                } else if (i == lineNumber - 1 && list.size() % 4 == 3) {
                    tvOrderSourceAll.setTag(ListUtils.getClampedItem(statusListCode, i * 4 + 0));
                    tvOrderSourceAll.setText(ListUtils.getClampedItem(list, i * 4 + 0));
                    tvOrderSourceNornetec.setTag(ListUtils.getClampedItem(statusListCode, i * 4 + 1));
                    tvOrderSourceNornetec.setText(ListUtils.getClampedItem(list, i * 4 + 1));
                    tvOrderSourceQunar.setTag(ListUtils.getClampedItem(statusListCode, i * 4 + 2));
                    tvOrderSourceQunar.setText(ListUtils.getClampedItem(list, i * 4 + 2));
                    tvOrderSourceAirbnb.setVisibility(View.INVISIBLE);
                    if (tvOrderSourceAll.getTag().equals(mSelectedStatus)) {
                        tvOrderSourceAll.setBackgroundResource(R.drawable.bg_green_down);
                        tvOrderSourceAll.setTextColor(getResources().getColor(R.color.theme_color_6));
                    } else if (tvOrderSourceNornetec.getTag().equals(mSelectedStatus)) {
                        tvOrderSourceNornetec.setBackgroundResource(R.drawable.bg_green_down);
                        tvOrderSourceNornetec.setTextColor(getResources().getColor(R.color.theme_color_6));
                    } else if (tvOrderSourceQunar.getTag().equals(mSelectedStatus)) {
                        tvOrderSourceQunar.setBackgroundResource(R.drawable.bg_green_down);
                        tvOrderSourceQunar.setTextColor(getResources().getColor(R.color.theme_color_6));
                    }
                } else {
                    // Full rows set all four buttons visible explicitly and tag each one with its
                    // code at index i * 4 + column.
                    tvOrderSourceNornetec.setVisibility(View.VISIBLE);
                    tvOrderSourceQunar.setVisibility(View.VISIBLE);
                    tvOrderSourceAirbnb.setVisibility(View.VISIBLE);
                    tvOrderSourceAll.setTag(ListUtils.getClampedItem(statusListCode, i * 4 + 0));
                    tvOrderSourceAll.setText(ListUtils.getClampedItem(list, i * 4 + 0));
                    tvOrderSourceNornetec.setTag(ListUtils.getClampedItem(statusListCode, i * 4 + 1));
                    tvOrderSourceNornetec.setText(ListUtils.getClampedItem(list, i * 4 + 1));
                    tvOrderSourceQunar.setTag(ListUtils.getClampedItem(statusListCode, i * 4 + 2));
                    tvOrderSourceQunar.setText(ListUtils.getClampedItem(list, i * 4 + 2));
                    tvOrderSourceAirbnb.setTag(ListUtils.getClampedItem(statusListCode, i * 4 + 3));
                    tvOrderSourceAirbnb.setText(ListUtils.getClampedItem(list, i * 4 + 3));
                    if (tvOrderSourceAll.getTag().equals(mSelectedStatus)) {
                        tvOrderSourceAll.setBackgroundResource(R.drawable.bg_green_down);
                        tvOrderSourceAll.setTextColor(getResources().getColor(R.color.theme_color_6));
                    } else if (tvOrderSourceNornetec.getTag().equals(mSelectedStatus)) {
                        tvOrderSourceNornetec.setBackgroundResource(R.drawable.bg_green_down);
                        tvOrderSourceNornetec.setTextColor(getResources().getColor(R.color.theme_color_6));
                    } else if (tvOrderSourceQunar.getTag().equals(mSelectedStatus)) {
                        tvOrderSourceQunar.setBackgroundResource(R.drawable.bg_green_down);
                        tvOrderSourceQunar.setTextColor(getResources().getColor(R.color.theme_color_6));
                    } else if (tvOrderSourceAirbnb.getTag().equals(mSelectedStatus)) {
                        tvOrderSourceAirbnb.setBackgroundResource(R.drawable.bg_green_down);
                        tvOrderSourceAirbnb.setTextColor(getResources().getColor(R.color.theme_color_6));
                    }
                }
                // Each button gets its own listener, which reads the code from the tag of the view
                // that was clicked.
                tvOrderSourceAll.setOnClickListener(new MyOrderStatusViewListener());
                tvOrderSourceNornetec.setOnClickListener(new MyOrderStatusViewListener());
                tvOrderSourceQunar.setOnClickListener(new MyOrderStatusViewListener());
                tvOrderSourceAirbnb.setOnClickListener(new MyOrderStatusViewListener());
                mllOrderStatus.addView(linearLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }


    /**
     * Rebuilds the channel area. With the flag "0", it shows a single button for the first channel
     * plus an underlined link that offers all orders. Otherwise it builds a four-per-row grid
     * using the same rules as the status grid. A null list leaves the area visible but empty.
     */
    private void setChannelAllData(List<String> list) {
        mLLOrderSourceAll.setVisibility(View.VISIBLE);
        mLLOrderSourceAll.removeAllViews();
        if (list != null) {
            if ("0".equals(mAllChannelEnable)) {
                LinearLayout linearLayout = null;
                linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_layout_order_source, null);
                TextView tvOrderSourceNornetec = (TextView) linearLayout.findViewById(R.id.tv_nornetec);
                TextView tvManageAllOrder = (TextView) linearLayout.findViewById(R.id.tv_manage_all_order);
                // Only the first channel is shown in this mode; with no channels, its button is
                // hidden.
                if (list.size() != 0) {
                    tvOrderSourceNornetec.setTag(ListUtils.getClampedItem(channelListCode, 0));
                    tvOrderSourceNornetec.setText(ListUtils.getClampedItem(list, 0));
                    if (tvOrderSourceNornetec.getTag().equals(mSelectedChannel)) {
                        tvOrderSourceNornetec.setBackgroundResource(R.drawable.bg_green_down);
                        tvOrderSourceNornetec.setTextColor(getResources().getColor(R.color.theme_color_6));
                    }
                    tvOrderSourceNornetec.setOnClickListener(new MyChannelListener());
                    tvOrderSourceNornetec.setVisibility(View.VISIBLE);
                } else {
                    tvOrderSourceNornetec.setVisibility(View.GONE);
                }
                // Html.fromHtml turns the <u> tags into an underline span.
                tvManageAllOrder.setText(Html.fromHtml("<u>" + "我想通过云途管理所有订单" + "</u>"));
                // Unlike the first-time prompt, this link can be used any number of times. It does
                // not save the stored flag, and its Cancel only logs.
                tvManageAllOrder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        OperationLogs.addLog(getActivity(), OperationLogs.AllOrderNotice);
                        new DialogUtils().setOnDialogListener(new DialogUtils.OnOrderServiceListener() {

                            @Override
                            public void allOrder() { //全部订单
                                progressDialog = DialogUtils.createProgressBar(getActivity());
                                progressDialog.show();
                                openChannelStatus();//alllOrder
                                mSelectedStatus = "11";
                                mSelectedChannel = "0";

                                OperationLogs.addLog(getActivity(), OperationLogs.AllOrder);
                            }

                            @Override
                            public void Cancel() {//只看本平台订单
                                OperationLogs.addLog(getActivity(), OperationLogs.OnlyNornetecOrder);
                            }
                        });
                        DialogUtils.showOrderServiceDialog(getActivity());
                    }
                });
                mLLOrderSourceAll.addView(linearLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                // Builds the same grid layout as setOrderStatusData, with channel codes as tags
                // and MyChannelListener on each button. For example, 5 channels give two rows, and
                // the second shows one button.
                LinearLayout linearLayout = null;
                TextView tvOrderSourceAll = null,
                        tvOrderSourceNornetec = null,
                        tvOrderSourceQunar = null,
                        tvOrderSourceAirbnb = null;
                int remainNumber = list.size() % 4;
                boolean hasRemain = remainNumber == 0 ? false : true;
                int lineNumber = (list.size() / 4) + (hasRemain ? 1 : 0);
                for (int i = 0; i < lineNumber; i++) {
                    linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_layout_order_service_item, null);
                    tvOrderSourceAll = (TextView) linearLayout.findViewById(R.id.tv_order_source_all);
                    tvOrderSourceNornetec = (TextView) linearLayout.findViewById(R.id.tv_order_source_nornetec);
                    tvOrderSourceQunar = (TextView) linearLayout.findViewById(R.id.tv_order_source_qunar);
                    tvOrderSourceAirbnb = (TextView) linearLayout.findViewById(R.id.tv_order_source_airbnb);
                    if (i == lineNumber - 1 && list.size() % 4 == 1) {
                        tvOrderSourceAll.setTag(ListUtils.getClampedItem(channelListCode, i * 4 + 0));
                        tvOrderSourceAll.setText(ListUtils.getClampedItem(list, i * 4 + 0));
                        tvOrderSourceNornetec.setVisibility(View.INVISIBLE);
                        tvOrderSourceQunar.setVisibility(View.INVISIBLE);
                        tvOrderSourceAirbnb.setVisibility(View.INVISIBLE);
                        if (tvOrderSourceAll.getTag().equals(mSelectedChannel)) {
                            tvOrderSourceAll.setBackgroundResource(R.drawable.bg_green_down);
                            tvOrderSourceAll.setTextColor(getResources().getColor(R.color.theme_color_6));
                        }
                    } else if (i == lineNumber - 1 && list.size() % 4 == 2) {
                        tvOrderSourceAll.setTag(ListUtils.getClampedItem(channelListCode, i * 4 + 0));
                        tvOrderSourceAll.setText(ListUtils.getClampedItem(list, i * 4 + 0));
                        tvOrderSourceNornetec.setTag(ListUtils.getClampedItem(channelListCode, i * 4 + 1));
                        tvOrderSourceNornetec.setText(ListUtils.getClampedItem(list, i * 4 + 1));
                        tvOrderSourceQunar.setVisibility(View.INVISIBLE);
                        tvOrderSourceAirbnb.setVisibility(View.INVISIBLE);
                        if (tvOrderSourceAll.getTag().equals(mSelectedChannel)) {
                            tvOrderSourceAll.setBackgroundResource(R.drawable.bg_green_down);
                            tvOrderSourceAll.setTextColor(getResources().getColor(R.color.theme_color_6));
                        } else if (tvOrderSourceNornetec.getTag().equals(mSelectedChannel)) {
                            tvOrderSourceNornetec.setBackgroundResource(R.drawable.bg_green_down);
                            tvOrderSourceNornetec.setTextColor(getResources().getColor(R.color.theme_color_6));
                        }
                    } else if (i == lineNumber - 1 && list.size() % 4 == 3) {
                        tvOrderSourceAll.setTag(ListUtils.getClampedItem(channelListCode, i * 4 + 0));
                        tvOrderSourceAll.setText(ListUtils.getClampedItem(list, i * 4 + 0));
                        tvOrderSourceNornetec.setTag(ListUtils.getClampedItem(channelListCode, i * 4 + 1));
                        tvOrderSourceNornetec.setText(ListUtils.getClampedItem(list, i * 4 + 1));
                        tvOrderSourceQunar.setTag(ListUtils.getClampedItem(channelListCode, i * 4 + 2));
                        tvOrderSourceQunar.setText(ListUtils.getClampedItem(list, i * 4 + 2));
                        tvOrderSourceAirbnb.setVisibility(View.INVISIBLE);
                        if (tvOrderSourceAll.getTag().equals(mSelectedChannel)) {
                            tvOrderSourceAll.setBackgroundResource(R.drawable.bg_green_down);
                            tvOrderSourceAll.setTextColor(getResources().getColor(R.color.theme_color_6));
                        } else if (tvOrderSourceNornetec.getTag().equals(mSelectedChannel)) {
                            tvOrderSourceNornetec.setBackgroundResource(R.drawable.bg_green_down);
                            tvOrderSourceNornetec.setTextColor(getResources().getColor(R.color.theme_color_6));
                        } else if (tvOrderSourceQunar.getTag().equals(mSelectedChannel)) {
                            tvOrderSourceQunar.setBackgroundResource(R.drawable.bg_green_down);
                            tvOrderSourceQunar.setTextColor(getResources().getColor(R.color.theme_color_6));
                        }
                    } else {
                        tvOrderSourceNornetec.setVisibility(View.VISIBLE);
                        tvOrderSourceQunar.setVisibility(View.VISIBLE);
                        tvOrderSourceAirbnb.setVisibility(View.VISIBLE);
                        tvOrderSourceAll.setTag(ListUtils.getClampedItem(channelListCode, i * 4 + 0));
                        tvOrderSourceAll.setText(ListUtils.getClampedItem(list, i * 4 + 0));
                        tvOrderSourceNornetec.setTag(ListUtils.getClampedItem(channelListCode, i * 4 + 1));
                        tvOrderSourceNornetec.setText(ListUtils.getClampedItem(list, i * 4 + 1));
                        tvOrderSourceQunar.setTag(ListUtils.getClampedItem(channelListCode, i * 4 + 2));
                        tvOrderSourceQunar.setText(ListUtils.getClampedItem(list, i * 4 + 2));
                        tvOrderSourceAirbnb.setTag(ListUtils.getClampedItem(channelListCode, i * 4 + 3));
                        tvOrderSourceAirbnb.setText(ListUtils.getClampedItem(list, i * 4 + 3));
                        if (tvOrderSourceAll.getTag().equals(mSelectedChannel)) {
                            tvOrderSourceAll.setBackgroundResource(R.drawable.bg_green_down);
                            tvOrderSourceAll.setTextColor(getResources().getColor(R.color.theme_color_6));
                        } else if (tvOrderSourceNornetec.getTag().equals(mSelectedChannel)) {
                            tvOrderSourceNornetec.setBackgroundResource(R.drawable.bg_green_down);
                            tvOrderSourceNornetec.setTextColor(getResources().getColor(R.color.theme_color_6));
                        } else if (tvOrderSourceQunar.getTag().equals(mSelectedChannel)) {
                            tvOrderSourceQunar.setBackgroundResource(R.drawable.bg_green_down);
                            tvOrderSourceQunar.setTextColor(getResources().getColor(R.color.theme_color_6));
                        } else if (tvOrderSourceAirbnb.getTag().equals(mSelectedChannel)) {
                            tvOrderSourceAirbnb.setBackgroundResource(R.drawable.bg_green_down);
                            tvOrderSourceAirbnb.setTextColor(getResources().getColor(R.color.theme_color_6));
                        }
                    }
                    tvOrderSourceAll.setOnClickListener(new MyChannelListener());
                    tvOrderSourceNornetec.setOnClickListener(new MyChannelListener());
                    tvOrderSourceQunar.setOnClickListener(new MyChannelListener());
                    tvOrderSourceAirbnb.setOnClickListener(new MyChannelListener());
                    mLLOrderSourceAll.addView(linearLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }

        }
    }

    /**
     * Slides the panel from -height to 0 over the field delayTimes (350 ms), after a start delay
     * given by the parameter; this class always passes 0. The update listener is what moves the
     * view, because ValueAnimator.setTarget has no effect when no property is named. If the panel
     * has not been laid out, getHeight() is 0 and the panel does not move.
     */
    public void RunDown(long delayTimes) {

        ValueAnimator translationY = ValueAnimator.ofFloat(-mOrderService.getHeight(), 0);
        translationY.setTarget(mOrderService);
        translationY.setDuration(this.delayTimes);
        translationY.setStartDelay(delayTimes);
        translationY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOrderService.setTranslationY((float) animation.getAnimatedValue());
            }
        });
        translationY.addListener(new RunDownAnimatorListener());
        translationY.start();

    }

    /**
     * Slides the panel from 0 to -height. It always starts at 0, even if an opening animation is
     * still running.
     */
    public void RunUp() {
        ValueAnimator translationY = ValueAnimator.ofFloat(0, -mOrderService.getHeight());
        translationY.setTarget(mOrderService);
        translationY.setDuration(this.delayTimes);
        translationY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOrderService.setTranslationY((float) animation.getAnimatedValue());
            }
        });
        translationY.addListener(new RunUpAnimatorListener());
        translationY.start();
    }


    /**
     * Sets the view state only for a list request that follows a set isShowLoading, and clears the
     * flag so the next start does nothing.
     */
    @Override
    public void onStart(IServiceMap action, RequestParam param) {
        super.onStart(action, param);
        switch ((ServiceMap) action) {
            case ORDER_SERVICE_LIST:
                if (isShowLoading) {
                    viewStateHelper.setState(3);
                    isShowLoading = false;
                }
                break;
        }
    }

    /**
     * On an error for page 0 the error view is shown. On a later page only the load-more footer
     * reports the error, so the rows already loaded stay on screen.
     */
    @Override
    public void onError(IServiceMap action, RequestParam param, RequestResult result) {
        super.onError(action, param, result);
        switch ((ServiceMap) action) {
            case ORDER_SERVICE_LIST:
                if (orderListParam.equals(param)) {
                    if ("0".equals(orderListParam.pageNum)) {
                        viewStateHelper.setState(2);
                    } else {
                        vServiceOrder.setLoadMoreError();
                    }
                }
                break;
        }
    }

    /**
     * Beyond the error handling in onError, it sets the network error text, dismisses a pending
     * progress dialog and shows a toast for any page.
     */
    @Override
    public void onNetworkInvalid(IServiceMap action, RequestParam param) {
        super.onNetworkInvalid(action, param);
        switch ((ServiceMap) action) {
            case ORDER_SERVICE_LIST:
                if (orderListParam.equals(param)) {
                    if ("0".equals(orderListParam.pageNum)) {
                        viewStateHelper.setState(2);
                        errorText.setText("网络连接异常，请检查网络");
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                    } else {
                        vServiceOrder.setLoadMoreError();
                    }
                    DialogUtils.showNetErrorToast(getActivity());
                }
                break;
        }
    }

    /**
     * The first-page error view shows the generic error string resource, and a pending progress
     * dialog is dismissed.
     */
    @Override
    public void onRequestFailure(IServiceMap action, RequestParam param) {
        super.onRequestFailure(action, param);
        switch ((ServiceMap) action) {
            case ORDER_SERVICE_LIST:
                if (orderListParam.equals(param)) {
                    if ("0".equals(orderListParam.pageNum)) {
                        errorText.setText(getString(R.string.error));
                        viewStateHelper.setState(2);
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                    } else {
                        vServiceOrder.setLoadMoreError();
                    }
                }
                break;
        }
    }

    /**
     * The first-page error view shows the server's message as it was received.
     */
    @Override
    public void onResponseFailure(IServiceMap action, RequestParam param, String code, String message) {
        super.onResponseFailure(action, param, code, message);
        switch ((ServiceMap) action) {
            case ORDER_SERVICE_LIST:
                if (orderListParam.equals(param)) {
                    if ("0".equals(orderListParam.pageNum)) {
                        errorText.setText(message);
                        viewStateHelper.setState(2);
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                    } else {
                        vServiceOrder.setLoadMoreError();
                    }
                }
                break;
        }
    }

    /**
     * Runs after success or failure alike, resetting the pull-to-refresh control for the latest
     * request only.
     */
    @Override
    public void onFinish(IServiceMap action, RequestParam param) {
        super.onFinish(action, param);
        switch ((ServiceMap) action) {
            case ORDER_SERVICE_LIST:
                if (orderListParam.equals(param)) {
                    vServiceOrder.setToDefault();
                    vServiceOrder.setRefreshing(false);
                }
                break;
        }
    }

    @Override
    protected boolean loginError(IServiceMap action, RequestParam param) {
        return super.loginError(action, param);
    }

    /**
     * Routes results by request code. After any result, a signed-in user gets a transparent
     * toolbar and status bar.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 12 comes from the pay screen started by the row action; only result 15 reloads
        // page 0.
        if (requestCode == 12 && resultCode == 15) {
            vServiceOrder.setRefreshing(true);
            requestData(false);
        } else if (requestCode == 1001) {
            if (UserInfo.hasLogin(getActivity())) {
                serviceToolbar.setBackgroundColor(getResources().getColor(R.color.color_trans));
                ((QBaseActivity) getActivity()).setStatusBarColor(getResources().getColor(R.color.color_trans));

                loadView.setVisibility(View.VISIBLE);
                requestData(false);
            } else {
                showLoginErrorDialog();
            }
        } else if (requestCode == 17 && resultCode == Activity.RESULT_OK) {
            if (UserInfo.hasLogin(getActivity())) {
                loadView.setVisibility(View.VISIBLE);
                requestData(false);
            } else {
                showLoginErrorDialog();
            }
        } else if (requestCode == REQUEST_LOGIN_CODE && resultCode == RESULT_LOGIN_CODE) {
            if (UserInfo.hasLogin(getActivity())) {
                checkChannelStatus();
                mOrderServiceUnLoginPage.setVisibility(View.GONE);
                bgImageView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
            }
        }
        if (UserInfo.hasLogin(getActivity())) {
            serviceToolbar.setBackgroundColor(getResources().getColor(R.color.color_trans));
            ((QBaseActivity) getActivity()).setStatusBarColor(getResources().getColor(R.color.color_trans));
        }
    }


    /**
     * Ignores taps when the list is empty or the position is past the adapter's rows, for example
     * on a footer row. Rows without an orderNo open nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!(adapter.getCount() == 0) && position < adapter.getCount()) {
            OrderServiceListResult.OrderServiceListItem serviceItem = adapter.getServiceItem(position);
            OperationLogs.addLog(getActivity(), OperationLogs.AllOrderlistClkBlank);
            if (!TextUtils.isEmpty(serviceItem.orderNo)) {
                OrderInfoDialogFragment fragment = new OrderInfoDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("orderNo", serviceItem.orderNo);
                bundle.putString("source", serviceItem.source);
                if (serviceItem.services.size() > 0) {
                    for (int i = 0; i < serviceItem.services.size(); i++) {
                        if ("2".equals(serviceItem.services.get(i).code))
                            bundle.putString("status", "2");
                        else if ("1".equals(serviceItem.services.get(i).code))
                            bundle.putString("status", "1");
                        else
                            bundle.putString("status", "-1");
                    }
                }
                fragment.setArguments(bundle);
                // Shown through the activity's fragment manager with no tag. Dismissing it sets
                // isShowLoading and reloads page 0, so any change made in the dialog appears in
                // the list.
                fragment.show(getFragmentManager(), null);
                fragment.setOnDismissListener(new OrderInfoDialogFragment.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        isShowLoading = true;
                        requestData(false);
                    }
                });
            }
        }
    }

    /**
     * A pull requests page 0, and reaching the end requests the page that pageNum points to.
     */
    private class MyRefreshListener implements PullToRefreshListener {

        @Override
        public void beginRefresh() {
            requestData(false);
        }

        @Override
        public void loadMore() {
            requestData(true);
        }
    }

    /**
     * Any change in scroll state closes an open panel.
     */
    private class MyRefreshScrollListener implements PullToRefreshScrollListener {

        @Override
        public void onScrollStateChanged() {
            if (isOpen) {
                mFilter.setText("筛选");
                RunUp();
                isOpen = false;
            }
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

    public class RunDownAnimatorListener implements Animator.AnimatorListener {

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


}
