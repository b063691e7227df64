/*
 * Shows one hotel order's details in a frameless translucent dialog over a blurred capture of the
 * host screen, and lets the user pay, cancel (with a refund where allowed), write a comment, dial
 * the hotel or open a map. onCreate reads the order number and flags from mBundle, and
 * onActivityCreated builds the views, wires the listeners and sends the first ORDER_INFO request.
 * The base-class network callbacks send each result by ServiceMap: ORDER_INFO results fill the
 * screen through setData and setAnim, and ORDER_CANCEL results reload the order. Paying,
 * cancelling or commenting sets isChanged, and dismiss then tells the registered OnDismissListener
 * so the caller can refresh. The blurred bitmap belongs to this fragment and is detached and
 * recycled when the dialog is dismissed or destroyed.
 */
package com.Nornetec.activity.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Nornetec.ImageLoad.blur.BlurCalculate;
import com.Nornetec.R;
import com.Nornetec.base.BaseDialogFragment;
import com.Nornetec.base.QBaseActivity;
import com.Nornetec.base.QWebActivity;
import com.Nornetec.model.param.OrderCancelParam;
import com.Nornetec.model.param.OrderInfoParam;
import com.Nornetec.model.vo.OrderInfo;
import com.Nornetec.netcenter.IServiceMap;
import com.Nornetec.netcenter.RequestParam;
import com.Nornetec.netcenter.RequestResult;
import com.Nornetec.netcenter.RequestServer;
import com.Nornetec.netcenter.utils.NetTools;
import com.Nornetec.utils.ChannelStatusName;
import com.Nornetec.utils.DialogUtils;
import com.Nornetec.utils.OperationLogs;
import com.Nornetec.utils.QTools;
import com.Nornetec.utils.ServiceMap;
import com.Nornetec.utils.ViewStateHelper;
import com.Nornetec.view.ObservableScrollView;
import com.Nornetec.viewinject.annotation.Find;

import java.util.HashMap;
import java.util.Map;

/**
 * 加载订单详情fragment
 */
public class OrderInfoDialogFragment extends BaseDialogFragment implements View.OnClickListener{
    /**
     * Set in onCreateView from the inflated layout; the fade-in animation runs on this root view.
     */
    @Find(R.id.fl_content)
    private View mainView;
    /**
     * Holds the blurred screenshot as its background, and dismiss and destroy clear it before the
     * bitmap is recycled.
     */
    @Find(R.id.fl_order_info_content)
    private LinearLayout contentView;
    /**
     * Bottom action bar; setData shows or hides it for each status code, with the pay, cancel and
     * comment buttons inside it.
     */
    @Find(R.id.ll_pay)
    private LinearLayout llPay;
    //订单通道相关
    @Find(R.id.iv_channel_icon)
    private ImageView mChannelIcon;
    @Find(R.id.iv_channel_name)
    private TextView mChannelName;

    @Find(R.id.tv_hotel_name)
    private TextView tvHotelName;//酒店名字
    @Find(R.id.tv_room_type)
    private TextView tvRoomType;//房型
    @Find(R.id.tv_check_time)
    private TextView tvCheckTime;//入住时间
    @Find(R.id.tv_check_nights)
    private TextView tvCheckNights;//入住晚数
    @Find(R.id.tv_order_price)
    private TextView tvOrderPrice;//订单金额
    @Find(R.id.tv_order_status)
    private TextView tvOrderStatus;//订单状态
    @Find(R.id.tv_order_time)
    private TextView tvOrderTime;//下单时间
    @Find(R.id.tv_order_num)
    private TextView tvOrderNum;//订单编号
    @Find(R.id.tv_room_num)
    private TextView tvRoomNum;//房间数
    @Find(R.id.tv_guest_name)
    private TextView tvGuestName;//入住人
    @Find(R.id.tv_contact_phone)
    private TextView tvContactPhone;//预定人
    @Find(R.id.tv_hotel_address)
    private TextView tvHotelAddress;//酒店地址
    @Find(R.id.btn_order_cancel)
    private TextView btnOrderCancel;//取消按钮
    @Find(R.id.btn_order_pay)
    private TextView btnOrderPay;//支付按钮
    @Find(R.id.tv_order_detail_comment)
    private TextView tvOrderComment;//订单点评
    /**
     * card1, card2, the two refund rows and card3 to card5 slide in one after another in setAnim.
     */
    @Find(R.id.order_info_card1)
    private View card1;
    @Find(R.id.order_info_card2)
    private View card2;
    @Find(R.id.rl_refund_rule)
    private RelativeLayout layoutRefundRule;
    @Find(R.id.rl_refund)
    private RelativeLayout layoutRefund;
    @Find(R.id.order_info_card3)
    private View card3;
    @Find(R.id.order_info_card4)
    private View card4;
    @Find(R.id.order_info_card5)
    private View card5;
    @Find(R.id.order_info_title_layout)
    private RelativeLayout titleLayout;
    /**
     * Its scroll offset decides whether pull-to-refresh is enabled.
     */
    @Find(R.id.sv_order)
    private ObservableScrollView mScrollView;
    @Find(R.id.tv_refund)
    private TextView tvRefund;
    @Find(R.id.tv_refund_rule)
    private TextView tvRefundRule;
    @Find(R.id.order_info_hotel_tel_layout)
    private LinearLayout phoneLayout;
    /**
     * Emptied and refilled with one tappable TextView per hotel phone number on every setData
     * call.
     */
    @Find(R.id.phone_content_layout)
    private LinearLayout phoneContentLayout;
    @Find(R.id.order_info_address_layout)
    private LinearLayout addressLayout;
    /**
     * Divider shown only when the phone block or the address block is visible.
     */
    @Find(R.id.order_info_line3)
    private View lineView3;
    @Find(R.id.img_delete)
    private ImageView imgDelete;
    @Find(R.id.nornetec_pay_layout)
    private View nornetecPayLayout;
    //Viewstatehelper
    /**加载图*/
    @Find(R.id.ll_loading)
    private View loadView;
    /**错误页面*/
    @Find(R.id.ll_error)
    private View errorView;
    @Find(R.id.load_error_text)
    private TextView tvError;//错误页面回显信息
    @Find(R.id.load_error_img)
    private ImageView loadAgain;//重新加载
    /**
     * Package-private, and also passed to ViewStateHelper as the content view that is swapped with
     * the loading and error views.
     */
    @Find(R.id.v_order_info)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Created in onActivityCreated before the first requestData, because every request callback
     * calls setState on it.
     */
    private ViewStateHelper viewStateHelper;

    //接受参数
    private String orderNo;
    /**
     * When true, the comment button never appears for status 06 or 07.
     */
    private boolean isFromSearch;
    /**
     * Sent as the request's source; it falls back to "trading" when the bundle has no "source".
     */
    private String mSource;

    //请求参数
    private OrderInfoParam orderInfoParam;

    //返回参数
    OrderInfo orderInfoResult;

    //消失回调
    private OnDismissListener mListener;

    //是否发生了改变 用于刷新列表
    private boolean isChanged;

    //对话框消失时是否刷新订单
    boolean autoCancelDialog;

    /**
     * Blurred screenshot owned by this fragment; both cleanup paths check isRecycled, so running
     * both does no harm.
     */
    private Bitmap background;

    //下次请求时是否显示加载页面
    private boolean isShowLoading = true;

    /**
     * Reads the launch arguments. An empty order number dismisses the dialog at once, because no
     * request can be made without it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame plus a translucent theme, so only this layout is drawn over the host activity.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent);
        orderNo = mBundle.getString("orderNo");
        mSource = mBundle.getString("source");
        if (mSource == null)mSource = "trading";
        isFromSearch = mBundle.getBoolean("isFromSearch");
        // These keys are the same ones written in onSaveInstanceState.
        isChanged = mBundle.getBoolean("isChanged");
        if (TextUtils.isEmpty(orderNo)){
            dismiss();
        }
    }

    /**
     * The inflated root is kept in mainView as well as returned, so the animation code can reach
     * it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.activity_layout_order_info, container, false);
        return mainView;
    }

    /**
     * Order matters here: the background, listeners and viewStateHelper must all be set up before
     * requestData, because the request callbacks use them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //设置状态栏颜色
        setStatusColor(getResources().getColor(R.color.status_bar_color));
        //背景高斯模糊
        BlurCalculate blurUtil = new BlurCalculate(getActivity());
        // Blur radius 25. The host must be a QBaseActivity because of the cast to it, and the
        // value passed to getScreenBitmap is the same colour used as the fallback below.
        blurUtil.setRadius(25);
        background = blurUtil.blurBitmap(((QBaseActivity)getActivity()).getScreenBitmap(0xd8ffffff));
        // If the capture or blur returns null, a flat colour is used instead of an image.
        if (background != null) {
            // setBackground exists only from API 16 (JELLY_BEAN), so older devices use the
            // deprecated setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                contentView.setBackgroundDrawable(new BitmapDrawable(getResources(), background));
            } else {
                contentView.setBackground(new BitmapDrawable(getResources(), background));
            }
        }else{
            contentView.setBackgroundColor(0xd8ffffff);
        }
        //整体界面加载动画
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha_in);
        mainView.startAnimation(anim);

        //计算title的高度是否需要补足padding
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
        // Title height is 45dp plus the status bar height, and the same amount of top padding
        // pushes its content below the status bar; for example, at density 3 with a 72px status
        // bar the height is 135+72=207px.
        layoutParams.height= QTools.dip2px(getActivity(),45)+statusBarHeight;
        titleLayout.setLayoutParams(layoutParams);
        titleLayout.setPadding(0,statusBarHeight,0,0);

        //取消按钮设置点击
        btnOrderCancel.setOnClickListener(this);
        //支付按钮设置点击
        btnOrderPay.setOnClickListener(this);
        //订单点评按钮
        tvOrderComment.setOnClickListener(this);
        //重新加载按钮
        loadAgain.setOnClickListener(this);
        //关闭订单详情
        imgDelete.setOnClickListener(this);
        // Transparent error and loading views let the blurred background show through.
        errorView.setBackgroundColor(getResources().getColor(R.color.color_trans));
        loadView.setBackgroundColor(getResources().getColor(R.color.color_trans));
        //创建状态辅助控制
        viewStateHelper= new ViewStateHelper(swipeRefreshLayout,errorView,loadView);
        //下拉刷新颜色
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme_color_1));

        // Pull-to-refresh sends a new info request. After the first load isShowLoading is already
        // false, so only the refresh spinner shows and the content stays on screen.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                requestData();
            }
        });
        // Pull-to-refresh is enabled only when the scroll view is at the top (y<=0), so dragging
        // down inside scrolled content scrolls instead of refreshing.
        mScrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {

            @Override
            public void onScrollChanged(int y) {
                if (y<=0){
                    swipeRefreshLayout.setEnabled(true);
                }else{
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });
        // Back calls the overridden dismiss so the change listener still fires, and returns true
        // to consume the key.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                } else {
                    return false;
                }
            }
        });
        //首次加载
        requestData();
        Animation anim1 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha_in);
        mainView.startAnimation(anim1);
        OperationLogs.addQLogs(getActivity(), OperationLogs.QOrder_Detail);
    }

    /**
     * All buttons set in onActivityCreated come here, and are matched by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_delete:
                dismiss();
                break;
            //订单详情点击点评
            case R.id.tv_order_detail_comment:
                // The comment button is shown only by setData, so orderInfoResult is already
                // loaded when this branch runs.
                Map<String, String> extraMap = new HashMap<String, String>();
                extraMap.put("State",orderInfoResult.statusName);
                OperationLogs.addLog(getActivity(), OperationLogs.OrderClkComment, extraMap);
                String host = NetTools.getHost();
                if (TextUtils.isEmpty(host)) {
                    host = NetTools.getNetPath();
                } else {
                    host = "https://"+host;
                }
                final String commentUrl = new StringBuilder().append(host).append("/comment/newComment.html?orderNo=").append(orderNo).toString();
                // Request code 17 is checked in onActivityResult; the last two arguments make the
                // web page ask for confirmation before the user leaves an unfinished comment.
                QWebActivity.startWebActivityForResult(this,commentUrl, "点评",
                        17,true,"点评尚未完成，确定离开吗？");
                break;
            //取消按钮点击
            case R.id.btn_order_cancel:
                OperationLogs.addLog(getActivity(), OperationLogs.OrderClkCancel);
                // The refund wording is used only for status 01 or 05 with refundable exactly "1",
                // and it fills in the order price and the refund amount.
                String refundString = "您确定要取消此订单？";
                if (("01".equals(orderInfoResult.statusCode) || "05".equals(orderInfoResult.statusCode)) && "1".equals(orderInfoResult.refundable)){
                    refundString = String.format("您正在进行取消订单的操作，订单金额￥%s，退款金额￥%s，退款将原路退回并于3~21日到账。是否继续？", orderInfoResult.price,orderInfoResult.refundMoney);
                    //统计退款取消
                    Map<String, String> map = new HashMap<String, String>();
                    // Full versus partial refund is decided by comparing the price and refundMoney
                    // strings for equality, not as numbers.
                    if (orderInfoResult.price.equals(orderInfoResult.refundMoney)){
                        map.put("all", OperationLogs.REFUND_ORDER_ALL);
                        OperationLogs.addLog(getActivity(), OperationLogs.REFUND_ORDER, map);
                    }else{
                        map.put("part", OperationLogs.REFUND_ORDER_PART);
                        OperationLogs.addLog(getActivity(), OperationLogs.REFUND_ORDER, map);
                    }
                }
                DialogUtils.createConfirmDialog(getActivity(), "提示", refundString, "确定", "取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming sends the cancel with the current refundMoney, then
                                // logs type "0" for a full refund or "1" otherwise.
                                dialog.dismiss();
                                doRequest();
                                Map<String,String> extraMap = new HashMap<String, String>();
                                extraMap.put("type", orderInfoResult.price.equals(orderInfoResult.refundMoney)?"0":"1");
                                OperationLogs.addLog(getActivity(), OperationLogs.refundApp, extraMap);
                            }
                        },
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();

                break;
            case R.id.btn_order_pay:
                // Disabled to stop a double launch; onResume and onActivityResult enable it again.
                btnOrderPay.setEnabled(false);
                Intent intent = new Intent();
                intent.setClass(getActivity(), PayActivity.class);
                // "pay_tag" carries the order number, and request code 12 with result code 15 is
                // what onActivityResult treats as a finished payment.
                intent.putExtra("pay_tag", orderNo);
                intent.putExtra("from_type", false);
                startActivityForResult(intent, 12);
                break;
            case R.id.load_error_img:
                // Retry from the error page shows the loading state at once and arms it again for
                // onStart.
                isShowLoading = true;
                viewStateHelper.setState(3);
                requestData();
                break;
            default:
                break;
        }
    }

    /**
     * Lets the caller switch this dialog to another order: it shows the loading view directly and
     * reloads, with the new number used by every later request.
     */
    public void refreshOrderInfo(String newOrderNo){
        loadView.setVisibility(View.VISIBLE);
        this.orderNo = newOrderNo;
        requestData();
    }

    /**
     * Only the latest ORDER_INFO request is acted on; the reference check against orderInfoParam
     * ignores callbacks from earlier requests.
     */
    @Override
    public void onStart(IServiceMap serviceMap, RequestParam requestParam) {
        super.onStart(serviceMap, requestParam);
        switch ((ServiceMap)serviceMap) {
            case ORDER_INFO:
                if(orderInfoParam == requestParam){
                    //如果需要显示加载页面则加载
                    if (isShowLoading) {
                        viewStateHelper.setState(3);
                        isShowLoading = false;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * ORDER_INFO responses fill the screen; ORDER_CANCEL responses are not filtered by request and
     * always lead to a reload.
     */
    @Override
    public void onSuccess(IServiceMap serviceMap, RequestParam requestParam, RequestResult result) {
        super.onSuccess(serviceMap, requestParam, result);
        switch ((ServiceMap)serviceMap) {
            case ORDER_INFO:
                if(orderInfoParam == requestParam){
                    viewStateHelper.setState(1);
                    // The result is cast to OrderInfo; if it is null, both setData and the channel
                    // section are skipped.
                    this.orderInfoResult = (OrderInfo) result;
                    if (orderInfoResult != null) {
                        setData();
                        setAnim();
                    }
                    if (orderInfoResult == null) break;
                    // card4 is shown only when the channel name equals the one literal this class
                    // checks throughout.
                    if (!"云栖客".equals(ChannelStatusName.getChannelName(orderInfoResult.orderChannelId))){
                        card4.setVisibility(View.GONE);
                    }else{
                        card4.setVisibility(View.VISIBLE);
                    }
                    // getImageLogo returns -1 when there is no logo, and the icon is then hidden.
                    if(ChannelStatusName.getImageLogo(orderInfoResult.orderChannelId) != -1) {
                        mChannelIcon.setVisibility(View.VISIBLE);
                        mChannelIcon.setImageResource(ChannelStatusName.getImageLogo(orderInfoResult.orderChannelId));
                    }else{
                        mChannelIcon.setVisibility(View.GONE);
                    }
                    // Three cases: a real channel name gives "order from <name>", the literal
                    // meaning "no channel" gives "order from other channels", and an empty name
                    // leaves the text blank.
                    if(!TextUtils.isEmpty(ChannelStatusName.getChannelName(orderInfoResult.orderChannelId)) &&
                            !"无渠道".equals(ChannelStatusName.getChannelName(orderInfoResult.orderChannelId))) {
                        mChannelName.setText("来自" + ChannelStatusName.getChannelName(orderInfoResult.orderChannelId) + "的订单");
                    }else if(ChannelStatusName.getChannelName(orderInfoResult.orderChannelId).equals("无渠道")){
                        mChannelName.setText("来自其他渠道的订单");
                    }else{
                        mChannelName.setText("");
                    }
                }
                break;
            // Marks the order as changed so dismiss notifies the listener, scrolls to the top and
            // arms the loading view. The toast reads the status from before the cancel, because
            // the reload comes only after it.
            case ORDER_CANCEL:
                isChanged = true;
                isShowLoading = true;
                mScrollView.scrollTo(0, 0);
                if (("01".equals(orderInfoResult.statusCode) || "05".equals(orderInfoResult.statusCode)) && "1".equals(orderInfoResult.refundable)){
                    Toast.makeText(getActivity(), "已取消订单并申请退款", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(getActivity(), "取消成功", Toast.LENGTH_SHORT).show();
                }
                requestData();
                break;
            default:
                break;
        }
    }


    /**
     * 各卡片依次从底部进入
     */
    private void setAnim() {
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_in_from_bottom_large);
        card1.startAnimation(anim);
        Animation anim1 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_in_from_bottom_large);
        anim1.setStartOffset(100);
        card2.startAnimation(anim1);
        Animation anim2 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_in_from_bottom_large);
        anim2.setStartOffset(200);
        layoutRefund.startAnimation(anim2);
        Animation anim3 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_in_from_bottom_large);
        anim3.setStartOffset(300);
        layoutRefundRule.startAnimation(anim3);
        Animation anim4 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_in_from_bottom_large);
        anim4.setStartOffset(400);
        card3.startAnimation(anim4);
        Animation anim5 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_in_from_bottom_large);
        anim5.setStartOffset(500);
        card4.startAnimation(anim5);
        Animation anim6 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_in_from_bottom_large);
        anim6.setStartOffset(600);
        card5.startAnimation(anim6);
    }

    /**
     * 设置页面布局数据
     */
    private void setData() {

        //填充订单数据
        tvHotelName.setText(orderInfoResult.hotelName);
        // The dates must be at least 10 characters long: characters 6–7 are read as the month and
        // 9–10 as the day, so a yyyy-MM-dd value becomes "MM月dd日-MM月dd日".
        tvRoomType.setText(orderInfoResult.roomTypeName);
        tvCheckTime.setText(orderInfoResult.checkInTime.substring(5, 7) + "月" + orderInfoResult.checkInTime.substring(8, 10) + "日" + "-" + orderInfoResult.checkOutTime.substring(5, 7) + "月" + orderInfoResult.checkOutTime.substring(8, 10) + "日");
        tvCheckNights.setText("共" + orderInfoResult.nights + "晚");
        // Only the leading currency sign gets a 14dp AbsoluteSizeSpan, so the amount keeps the
        // view's own text size.
        if (!TextUtils.isEmpty(orderInfoResult.price)){
            SpannableString spannableString = new SpannableString("￥" + orderInfoResult.price);
            spannableString.setSpan(new AbsoluteSizeSpan(14,true),0,1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvOrderPrice.setText(spannableString);
        }
        tvOrderStatus.setText(orderInfoResult.statusName);
        //默认隐藏点评按钮
        tvOrderComment.setVisibility(View.GONE);
        //按订单状态设置状态颜色和按钮
        if("00".equals(orderInfoResult.statusCode)){
            tvOrderStatus.setBackgroundColor(getResources().getColor(R.color.theme_color_7));
            llPay.setVisibility(View.VISIBLE);
            btnOrderPay.setVisibility(View.VISIBLE);
            btnOrderCancel.setText("取消订单");
            btnOrderCancel.setVisibility(View.VISIBLE);
        }else if("01".equals(orderInfoResult.statusCode)){
            tvOrderStatus.setBackgroundColor(getResources().getColor(R.color.theme_color_1));
            // Only "0" hides the bar; any other refundable value, null included, shows the
            // cancel-and-refund button, while the cancel dialog uses refund wording only for "1".
            if ("0".equals(orderInfoResult.refundable)){
                llPay.setVisibility(View.GONE);
            }else{
                llPay.setVisibility(View.VISIBLE);
                btnOrderPay.setVisibility(View.GONE);
                btnOrderCancel.setText("取消订单并退款");
                tvOrderComment.setVisibility(View.GONE);
                btnOrderCancel.setVisibility(View.VISIBLE);
            }
        }else if("02".equals(orderInfoResult.statusCode)){
            tvOrderStatus.setBackgroundColor(getResources().getColor(R.color.theme_color_5));
            llPay.setVisibility(View.GONE);
        }else if("03".equals(orderInfoResult.statusCode) || "04".equals(orderInfoResult.statusCode)){
            tvOrderStatus.setBackgroundColor(getResources().getColor(R.color.theme_color_8));
            llPay.setVisibility(View.GONE);
        }else if("05".equals(orderInfoResult.statusCode)){
            tvOrderStatus.setBackgroundColor(getResources().getColor(R.color.theme_color_7));
            if ("0".equals(orderInfoResult.refundable)){
                llPay.setVisibility(View.GONE);
            }else{
                llPay.setVisibility(View.VISIBLE);
                btnOrderPay.setVisibility(View.GONE);
                btnOrderCancel.setText("取消订单并退款");
                tvOrderComment.setVisibility(View.GONE);
                btnOrderCancel.setVisibility(View.VISIBLE);
            }
        }else if("06".equals(orderInfoResult.statusCode)){
            tvOrderStatus.setBackgroundColor(getResources().getColor(R.color.theme_color_1));
            // For 06 and 07 the comment button needs no existing comment, an order not opened from
            // search, and the checked channel; otherwise the whole bar is hidden.
            if ((orderInfoResult.hasComment == 0) && !isFromSearch && "云栖客".equals(ChannelStatusName.getChannelName(orderInfoResult.orderChannelId))){
                tvOrderComment.setVisibility(View.VISIBLE);
                llPay.setVisibility(View.VISIBLE);
            }else{
                llPay.setVisibility(View.GONE);
            }
        }else if("07".equals(orderInfoResult.statusCode)){
            tvOrderStatus.setBackgroundColor(getResources().getColor(R.color.theme_color_5));
            if ((orderInfoResult.hasComment == 0) && !isFromSearch && "云栖客".equals(ChannelStatusName.getChannelName(orderInfoResult.orderChannelId))){
                tvOrderComment.setVisibility(View.VISIBLE);
                llPay.setVisibility(View.VISIBLE);
            }else{
                llPay.setVisibility(View.GONE);
            }
        }else{
            tvOrderStatus.setBackgroundColor(getResources().getColor(R.color.theme_color_1));
            llPay.setVisibility(View.GONE);
        }
        tvOrderTime.setText(orderInfoResult.createTime);
        tvOrderNum.setText(orderInfoResult.orderNo);
        tvRoomNum.setText(orderInfoResult.roomNum);

        // Comma-separated guest names are joined again with a full-width comma, for example "A,B"
        // becomes "A，B".
        if (!TextUtils.isEmpty(orderInfoResult.guestName) && orderInfoResult.guestName.contains(",")){
            String [] names  = orderInfoResult.guestName.split(",");
            tvGuestName.setText(TextUtils.join("，", names));
        }else{
            tvGuestName.setText(orderInfoResult.guestName);
        }
        tvContactPhone.setText(orderInfoResult.contactPhone);
        // Clearing first keeps phone views from piling up over repeated loads and refreshes.
        phoneContentLayout.removeAllViews();
        String[] phones = QTools.analysisPhone(orderInfoResult.hotelPhone);
        // Set when either the phone block or the address block is shown, and used for the divider
        // below.
        boolean integralGlint = false;
        if(phones != null && phones.length > 0){
            phoneLayout.setVisibility(View.VISIBLE);
            integralGlint = true;
            int length = phones.length;
            for(int i = 0;i<length;i++){
                TextView txView = new TextView(getActivity());
                txView.setTextSize(14);
                txView.setText(phones[i]);
                txView.setTextColor(getResources().getColor(R.color.theme_color_1));
                txView.getPaint().setUnderlineText(true);
                txView.getPaint().setAntiAlias(true);
                phoneContentLayout.addView(txView);
                // The number is kept in the view's tag so the click handler reads it from the
                // tapped view.
                txView.setTag(phones[i]);
                txView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OperationLogs.addLog(getActivity(), OperationLogs.OrderClkCall);
                        // With no dialer app, startActivity throws and the user sees a toast
                        // instead.
                        try {
                            String phoneNumber = (String) v.getTag();
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phoneNumber));
                            startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), "您还没有拨号应用", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }else{
            phoneLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(orderInfoResult.hotelAddress)) {
            addressLayout.setVisibility(View.VISIBLE);
            integralGlint = true;
            // setFlags replaces every paint flag with just underline and anti-alias.
            tvHotelAddress.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            tvHotelAddress.setText(orderInfoResult.hotelAddress);
            tvHotelAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OperationLogs.addLog(getActivity(), OperationLogs.OrderClkAddress);
                    // The map chooser opens only when at least one of the two map points is
                    // present; otherwise the tap is only logged.
                    if (!TextUtils.isEmpty(orderInfoResult.baiduPoint) || !TextUtils.isEmpty(orderInfoResult.gaodePoint)){
                        QTools.showMapAppsDialog(getActivity(), orderInfoResult.hotelAddress, orderInfoResult.baiduPoint, orderInfoResult.gaodePoint, null);
                    }
                }
            });
        } else {
            addressLayout.setVisibility(View.GONE);
        }
        lineView3.setVisibility(integralGlint ? View.VISIBLE : View.GONE);
        // The refund amount row shows only for status 03 or 04 with a non-empty refundMoney on the
        // checked channel; otherwise it is hidden and its text cleared.
        if (!("03".equals(orderInfoResult.statusCode) || "04".equals(orderInfoResult.statusCode)) || TextUtils.isEmpty(orderInfoResult.refundMoney) || !"云栖客".equals(ChannelStatusName.getChannelName(orderInfoResult.orderChannelId))){
            layoutRefund.setVisibility(View.GONE);
            tvRefund.setText(null);
        }else {
            layoutRefund.setVisibility(View.VISIBLE);
            SpannableString spannableString = new SpannableString("￥" + orderInfoResult.refundMoney);
            spannableString.setSpan(new AbsoluteSizeSpan(14,true),0,1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvRefund.setText(spannableString);
        }
        // The refund rule row and the payment layout appear only for the checked channel.
        if (!"云栖客".equals(ChannelStatusName.getChannelName(orderInfoResult.orderChannelId))){
            nornetecPayLayout.setVisibility(View.GONE);
            layoutRefundRule.setVisibility(View.GONE);
        }else{
            layoutRefundRule.setVisibility(View.VISIBLE);
            tvRefundRule.setText(orderInfoResult.refundRuleString);
            nornetecPayLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Not filtered by service or request, so a lost network during a cancel also switches the
     * screen to error state 2.
     */
    @Override
    public void onNetworkInvalid(IServiceMap serviceMap, RequestParam requestParam) {
        super.onNetworkInvalid(serviceMap, requestParam);
        viewStateHelper.setState(2);
        DialogUtils.showNetErrorToast(getActivity());
    }

    /**
     * Stops the pull-to-refresh spinner only for the current info request.
     */
    @Override
    public void onFinish(IServiceMap serviceMap, RequestParam requestParam) {
        super.onFinish(serviceMap, requestParam);
        switch ((ServiceMap)serviceMap) {
            case ORDER_INFO:
                if(orderInfoParam == requestParam){
                    swipeRefreshLayout.setRefreshing(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResponseFailure(IServiceMap serviceMap, RequestParam requestParam, String errorCode, String errorMessage) {
        super.onResponseFailure(serviceMap, requestParam, errorCode, errorMessage);
        switch ((ServiceMap)serviceMap) {
            case ORDER_INFO:
                if(orderInfoParam == requestParam){
                    tvError.setText(errorMessage);
                    viewStateHelper.setState(2);
                }
                break;
            case ORDER_CANCEL:
                //根据不同错误码进行显示
                boolean hasDialog = false;
                Dialog dialog = null;
                // 6001 (message: past the cancellation deadline) shows a single-button dialog
                // whose button reloads the order.
                if("6001".equals(errorCode)){
                    // autoCancelDialog stays true while a dialog is open. The positive buttons
                    // clear it and act themselves, so the dismiss listener reloads only when the
                    // dialog closes some other way.
                    autoCancelDialog = true;
                    dialog = DialogUtils.createMessageDialog(getActivity(), "提示", "该订单已经超过退订期限，暂无法办理取消", "确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            autoCancelDialog = false;
                            dialog.dismiss();
                            requestData();
                        }
                    });
                    hasDialog = true;
                }else if("6002".equals(errorCode)){
                    autoCancelDialog = true;
                    // For 6002, errorMessage carries the new refund amount, which is shown next to
                    // the price and kept for a resend.
                    String orderString = String.format("由于确认延时，退款金额发生变化，请再次确认：订单金额¥%s，退款金额¥%s，退款将原路退回并于3~21日到账。是否继续？", orderInfoResult.price,errorMessage);
                    final String newRefundMoney = errorMessage;
                    dialog = DialogUtils.createConfirmDialog(getActivity(), "提示", orderString, "是", "否", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    autoCancelDialog = false;
                                    dialog.dismiss();
                                    // The new amount is stored before doRequest, so the repeated
                                    // cancel sends it.
                                    orderInfoResult.refundMoney = newRefundMoney;
                                    doRequest();
                                }
                            },
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    hasDialog = true;
                }else{
                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                }
                // dialog is non-null only when one of the two error codes above built it.
                if (hasDialog) {
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (autoCancelDialog)requestData();
                        }
                    });
                    dialog.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * On transport failure an info request shows a fixed network message on the error page, and a
     * cancel shows it as a toast.
     */
    @Override
    public void onRequestFailure(IServiceMap serviceMap, RequestParam requestParam) {
        super.onRequestFailure(serviceMap, requestParam);
        switch ((ServiceMap)serviceMap) {
            case ORDER_INFO:
                if(orderInfoParam == requestParam){
                    tvError.setText("网络异常，请稍候重试！");
                    viewStateHelper.setState(2);
                }
                break;
            case ORDER_CANCEL:
                Toast.makeText(getActivity(), "网络异常，请稍候重试！", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * Each call makes a new param object, so the reference checks in the callbacks drop responses
     * from any earlier request; callBack comes from the base class.
     */
    final void requestData(){
        orderInfoParam = new OrderInfoParam();
        orderInfoParam.orderNo = orderNo;
        orderInfoParam.source = mSource;
        RequestServer.request(orderInfoParam, ServiceMap.ORDER_INFO, getActivity(), callBack);
    }

    /**
     * 取消订单
     */
    final void doRequest() {
        // Sends the current order number with the refund amount from the last response, or the
        // 6002 amount if one was accepted.
        OrderCancelParam modle = new OrderCancelParam();
        modle.orderNo = orderNo;
        modle.refundMoney  = orderInfoResult.refundMoney;
        RequestServer.request(modle, ServiceMap.ORDER_CANCEL, getActivity(), callBack);
    }


    /**
     * Saves the order number and both flags under the keys onCreate reads.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("orderNo",orderNo);
        outState.putBoolean("isChanged", isChanged);
        outState.putBoolean("isFromSearch", isFromSearch);
        super.onSaveInstanceState(outState);
    }

    /**
     * Enables the pay button again for every result. Pay code 12 with result 15, or comment code
     * 17 with RESULT_OK, marks a change and reloads.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        btnOrderPay.setEnabled(true);
        if (requestCode == 12 && resultCode == 15) {
            isChanged = true;
            isShowLoading = true;
            requestData();
        } else if (requestCode == 17 && resultCode == Activity.RESULT_OK) {
            isChanged = true;
            isShowLoading = true;
            requestData();
            // Uses the same host rule as the comment page, then opens the user's comment list
            // after a comment is submitted.
            String urlStr = new StringBuilder().append(TextUtils.isEmpty(NetTools.getHost())?NetTools.getNetPath():"https://"+NetTools.getHost()).append("/comment/myCommentList.html").toString();
            QWebActivity.startWebActivity(getActivity(),urlStr, "我的点评");
        }
    }

    /**
     * The listener is called only from dismiss, and only after something changed.
     */
    public void setOnDismissListener(OnDismissListener listener){
        mListener = listener;
    }

    /**
     * Notifies the listener before the dialog closes, and only when a payment, cancel or comment
     * has happened.
     */
    @Override
    public void dismiss() {
        if (isChanged && mListener != null) {
            mListener.onDismiss();
        }
        super.dismiss();
    }

    /**
     * The view's background is cleared before recycling, so the view never draws a recycled
     * bitmap.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            contentView.setBackgroundDrawable(null);
        } else {
            contentView.setBackground(null);
        }
        if(background != null && !background.isRecycled()){
            background.recycle();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        btnOrderPay.setEnabled(true);
    }

    /**
     * Repeats the cleanup for cases where onDismiss did not run; the isRecycled check keeps a
     * second recycle from happening.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            contentView.setBackgroundDrawable(null);
        } else {
            contentView.setBackground(null);
        }
        if(background != null && !background.isRecycled()){
            background.recycle();
        }
    }

    /**
     * Has no arguments: the caller learns only that the order changed and should refresh.
     */
    public interface OnDismissListener{
        void onDismiss();
    }

}
