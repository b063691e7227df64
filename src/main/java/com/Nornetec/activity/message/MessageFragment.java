package com.Nornetec.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Nornetec.R;
import com.Nornetec.activity.MainActivity;
import com.Nornetec.activity.login.RegisterActivity;
import com.Nornetec.base.BaseFragment;
import com.Nornetec.base.QBaseActivity;
import com.Nornetec.base.NornetecApplication;
import com.Nornetec.model.param.DeleteMessageParam;
import com.Nornetec.model.result.MessageStatusResult;
import com.Nornetec.netcenter.IServiceMap;
import com.Nornetec.netcenter.RequestParam;
import com.Nornetec.netcenter.RequestResult;
import com.Nornetec.netcenter.RequestServer;
import com.Nornetec.utils.DialogUtils;
import com.Nornetec.utils.QTools;
import com.Nornetec.utils.ServiceMap;
import com.Nornetec.utils.UserInfo;
import com.Nornetec.viewinject.annotation.Find;

import java.util.Calendar;
import java.util.Date;

/**消息fragment
 */
public class MessageFragment extends BaseFragment {

    @Find(R.id.message_toolbars)
    private Toolbar messageToolbar;
    @Find(R.id.base_toolbar_title)
    private TextView titleText;
    @Find(R.id.message_refresh_layout)
    private SwipeRefreshLayout refreshLayout;
    @Find(R.id.message_login_layout)
    private View loginView;
    @Find(R.id.message_login_btn)
    private TextView loginBtn;
    @Find(R.id.message_shadow_view)
    private View shadowView;
    @Find(R.id.message_line_1)
    private View messageLine;

    @Find(R.id.ll_message_null)
    private View noMessageLayout;

    @Find(R.id.ll_message)
    private View messageLayout;
    @Find(R.id.ll_recommend)
    private View recommendLayout;

    @Find(R.id.tv_push_message_unread_num)
    private TextView tv_push_num;
    @Find(R.id.tv_push_message_content)
    private TextView tv_push_content;
    @Find(R.id.tv_push_date)
    private TextView tv_push_date;
    @Find(R.id.tv_recommend_message_unread_num)
    private TextView tv_recommend_num;
    @Find(R.id.tv_recommend_message_content)
    private TextView tv_recommend_content;
    @Find(R.id.tv_recommend_date)
    private TextView tv_recommend_date;

    @Find(R.id.ll_loading)
    private View loadView;

    @Find(R.id.ll_error)
    private View errorLoadView;
    @Find(R.id.load_error_img)
    private ImageView reloadView;
    @Find(R.id.load_error_text)
    private TextView errorTextView;

    @Find(R.id.message_content_layout)
    private View contentView;

    private View messageView;

    /**
     * 16 characters long, matching the trim applied to pushMessageDate.
     */
    private String dateFormat = "yyyy-MM-dd HH:mm";
    private MessageStatusResult result;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout_* attributes are not resolved against
        // the container.
        messageView = inflater.inflate(R.layout.fragment_layout_message, null);
        return messageView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // statusBarHeight comes from BaseFragment; the toolbar and login view are pushed below the
        // status bar. The toolbar's parent must be a RelativeLayout or the cast throws.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) messageToolbar.getLayoutParams();
        layoutParams.topMargin = statusBarHeight;
        messageToolbar.setLayoutParams(layoutParams);
        loginView.setPadding(0, statusBarHeight, 0, 0);

        MyClickListener clickListener = new MyClickListener();
        loginBtn.setOnClickListener(clickListener);
        messageLayout.setOnClickListener(clickListener);
        recommendLayout.setOnClickListener(clickListener);

        loadView.setVisibility(View.GONE);
        errorLoadView.setVisibility(View.GONE);

        if (UserInfo.hasLogin(getActivity())) {
            setLoading();
            getMessageStatus();
            ((QBaseActivity) getActivity()).setStatusBarColor(getResources().getColor(R.color.status_bar_color));
        } else {
            setHasLogin(false);
            //登录
            Intent intent = new Intent();
            intent.putExtra("open_tag", "login");
            intent.setClass(getActivity(), RegisterActivity.class);
            ((QBaseActivity) getActivity()).setStatusBarColor(getResources().getColor(R.color.color_trans));
            setHasLogin(false);
        }

        reloadView.setOnClickListener(clickListener);
        //设置滑动刷新的颜色
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme_color_1));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh skips setLoading, so the current rows stay visible under the
                // spinner; onFinish stops the spinner.
                RequestServer.request(new RequestParam(), ServiceMap.MESSAGE_STATUS, getActivity(), callBack);
            }
        });

        contentView.setOnClickListener(clickListener);
        loadView.setOnClickListener(clickListener);
    }

    private class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_recommend:
                    //进入推荐消息界面
                    setMessageRead(0);
                    Intent recommendIntent = new Intent();
                    recommendIntent.setClass(getActivity(), RecommendMessageActivity.class);
                    startActivity(recommendIntent);
                    break;
                case R.id.ll_message:
                    //进入系统消息界面
                    setMessageRead(1);
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), PushMessageActivity.class);
                    startActivity(intent);
                    break;
                case R.id.message_login_btn:
                    //登录
                    Intent loginIntent = new Intent();
                    loginIntent.putExtra("open_tag", "login");
                    loginIntent.setClass(getActivity(), RegisterActivity.class);
                    // Request code 1001 is matched in onActivityResult.
                    startActivityForResult(loginIntent, 1001);
                    break;
                case R.id.load_error_img:
                    //重新加载
                    getMessageStatus();
                    break;
            }
        }
    }

    //设置消息为已读
    private void setMessageRead(int type) {
        DeleteMessageParam param = new DeleteMessageParam();
        param.messageType = type;
        RequestServer.request(param, ServiceMap.MESSAGE_READ, getActivity(), callBack);
        //根据当前消息哪个被点击设置引导图上消息红点
        if (result != null) {
            if (type == 0) {
                if (result.pushMessageUnreadNum == 0) {
                    ((MainActivity) getActivity()).setMessageStatus(false);
                }
            } else if (type == 1) {
                if (result.recommendMessageUnreadNum == 0) {
                    ((MainActivity) getActivity()).setMessageStatus(false);
                }
            }
        }
    }

    //是否属于无消息状态
    public void setHasMessage(boolean hasMessage) {
        if (hasMessage) {
            noMessageLayout.setVisibility(View.GONE);
            messageLayout.setVisibility(View.VISIBLE);
            recommendLayout.setVisibility(View.VISIBLE);
        } else {
            noMessageLayout.setVisibility(View.VISIBLE);
            messageLayout.setVisibility(View.GONE);
            recommendLayout.setVisibility(View.GONE);
        }
    }

    //是否属于未登录状态
    public void setHasLogin(boolean hasLogin) {
        // The logged-in branch hides every message row; they reappear only through onSuccess.
        if (hasLogin) {
            refreshLayout.setVisibility(View.VISIBLE);
            titleText.setTextColor(getResources().getColor(R.color.tools_text_color));
            shadowView.setVisibility(View.VISIBLE);
            messageToolbar.setBackgroundColor(getResources().getColor(R.color.tools_bar_color));
            noMessageLayout.setVisibility(View.GONE);
            messageLayout.setVisibility(View.GONE);
            recommendLayout.setVisibility(View.GONE);
            loginView.setVisibility(View.GONE);
            messageView.setBackgroundColor(getResources().getColor(R.color.default_bg));
        } else {
            refreshLayout.setVisibility(View.GONE);
            titleText.setTextColor(getResources().getColor(R.color.theme_color_6));
            messageToolbar.setBackgroundColor(getResources().getColor(R.color.color_trans));
            shadowView.setVisibility(View.INVISIBLE);

            loadView.setVisibility(View.GONE);
            messageLine.setVisibility(View.GONE);
            noMessageLayout.setVisibility(View.GONE);
            messageLayout.setVisibility(View.GONE);
            recommendLayout.setVisibility(View.GONE);
            loginView.setVisibility(View.VISIBLE);
            errorLoadView.setVisibility(View.GONE);
            messageView.setBackgroundResource(R.drawable.bg_gradient_green);
        }
    }

    //设置加载状态
    public void setLoading() {
        noMessageLayout.setVisibility(View.GONE);
        messageLayout.setVisibility(View.GONE);
        recommendLayout.setVisibility(View.GONE);
        loadView.setVisibility(View.VISIBLE);
        messageLine.setVisibility(View.GONE);
        errorLoadView.setVisibility(View.GONE);
        loginView.setVisibility(View.GONE);
        messageView.setBackgroundColor(getResources().getColor(R.color.default_bg));
    }

    //出现错误时的状态
    public void setError(String errorStr) {
        titleText.setTextColor(getResources().getColor(R.color.tools_text_color));
        messageToolbar.setBackgroundColor(getResources().getColor(R.color.tools_bar_color));
        noMessageLayout.setVisibility(View.GONE);
        messageLayout.setVisibility(View.GONE);
        recommendLayout.setVisibility(View.GONE);
        loadView.setVisibility(View.GONE);
        messageLine.setVisibility(View.GONE);
        errorLoadView.setVisibility(View.VISIBLE);
        loginView.setVisibility(View.GONE);
        errorTextView.setText(errorStr);
        messageView.setBackgroundColor(getResources().getColor(R.color.default_bg));
    }

    @Override
    public void onResume() {
        super.onResume();
        //重新加载数据
        if (isVisible()) {
            if (UserInfo.hasLogin(getActivity())) {
                setHasLogin(true);
                getMessageStatus();
                ((QBaseActivity) getActivity()).setStatusBarColor(getResources().getColor(R.color.status_bar_color));
            } else {
                setHasLogin(false);
                ((QBaseActivity) getActivity()).setStatusBarColor(getResources().getColor(R.color.color_trans));
            }
        }
    }

    @Override
    protected void show() {
        super.show();
        if (UserInfo.hasLogin(getActivity())) {
            setHasLogin(true);
            getMessageStatus();
            ((QBaseActivity) getActivity()).setStatusBarColor(getResources().getColor(R.color.status_bar_color));
        } else {
            setHasLogin(false);
            ((QBaseActivity) getActivity()).setStatusBarColor(getResources().getColor(R.color.color_trans));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The outcome is read from the saved login state, not from resultCode.
        if (requestCode == 1001) {//登录返回
            if (UserInfo.hasLogin(getActivity())) {
                setHasLogin(true);
                getMessageStatus();
            } else {
                setHasLogin(false);
            }
        }
    }

    /**
     * 获取消息状态
     */
    private void getMessageStatus() {
        // Every load passes through the loading view, which hides all rows until onSuccess or
        // setError decides what to show.
        setLoading();
        RequestServer.request(new RequestParam(), ServiceMap.MESSAGE_STATUS, getActivity(), callBack);
    }

    @Override
    public void onError(IServiceMap iServiceMap, RequestParam param, RequestResult result) {
        super.onError(iServiceMap, param, result);
        // Each handler casts to ServiceMap and acts only on MESSAGE_STATUS, so MESSAGE_READ
        // outcomes leave the layout untouched.
        switch ((ServiceMap) iServiceMap) {
            case MESSAGE_STATUS:
                MessageStatusResult r = (MessageStatusResult) result;
                setError("消息获取失败，请点击重新加载");
                break;
        }
    }

    @Override
    public void onStart(IServiceMap iServiceMap, RequestParam param) {
        super.onStart(iServiceMap, param);
    }

    @Override
    public void onFinish(IServiceMap iServiceMap, RequestParam param) {
        super.onFinish(iServiceMap, param);
        switch ((ServiceMap) iServiceMap) {
            case MESSAGE_STATUS:
                // The spinner is stopped here rather than in each outcome handler, so it also
                // stops after a failed refresh.
                refreshLayout.setRefreshing(false);
                break;
        }
    }

    @Override
    public void onNetworkInvalid(IServiceMap iServiceMap, RequestParam param) {
        super.onNetworkInvalid(iServiceMap, param);
        // The toast is shown for every request type, including MESSAGE_READ, while the error view
        // is set only for MESSAGE_STATUS.
        DialogUtils.showNetErrorToast(getActivity());
        switch ((ServiceMap) iServiceMap) {
            case MESSAGE_STATUS:
                setError("网络连接异常，请检查网络");
                break;
        }
    }

    @Override
    public void onRequestFailure(IServiceMap iServiceMap, RequestParam param) {
        super.onRequestFailure(iServiceMap, param);
        switch ((ServiceMap) iServiceMap) {
            case MESSAGE_STATUS:
                setError("消息获取失败，请点击重新加载");
                break;
        }
    }

    @Override
    public void onResponseFailure(IServiceMap iServiceMap, RequestParam param, String errorCode, String msg) {
        super.onResponseFailure(iServiceMap, param, errorCode, msg);
        switch ((ServiceMap) iServiceMap) {
            case MESSAGE_STATUS:
                setError("消息获取失败，请点击重新加载");
                break;
        }
    }

    @Override
    public void onSuccess(IServiceMap iServiceMap, RequestParam param, RequestResult result) {
        super.onSuccess(iServiceMap, param, result);
        switch ((ServiceMap) iServiceMap) {
            case MESSAGE_STATUS:
                noMessageLayout.setVisibility(View.GONE);
                loadView.setVisibility(View.GONE);
                // Cached so setMessageRead can decide on the red dot without a new request.
                this.result = (MessageStatusResult) result;

                /*****系统消息*******/
                if (this.result.pushMessageNum == 0) {
                    messageLayout.setVisibility(View.GONE);
                    messageLine.setVisibility(View.GONE);
                } else {
                    messageLayout.setVisibility(View.VISIBLE);
                    if (this.result.pushMessageUnreadNum == 0) {
                        tv_push_num.setVisibility(View.INVISIBLE);
                    } else {
                        tv_push_num.setVisibility(View.VISIBLE);
                        // Badge text is the count only for 1 to 9, e.g. 3 shows "3"; 10 or more
                        // shows the badge with empty text. Zero hides it but keeps its space
                        // (INVISIBLE).
                        if (this.result.pushMessageUnreadNum >= 10) {
                            tv_push_num.setText("");
                        } else {
                            tv_push_num.setText(this.result.pushMessageUnreadNum + "");
                        }
                    }
                    tv_push_content.setText(this.result.pushMessageLately);
                    try {
                        // Server dates may carry seconds; trimming to 16 characters matches
                        // dateFormat, e.g. "yyyy-MM-dd HH:mm:ss" keeps only "yyyy-MM-dd HH:mm".
                        // recommendMessageDate is not trimmed this way, so its shown text keeps
                        // anything after the minutes.
                        if (this.result.pushMessageDate.length() >= 17) {
                            this.result.pushMessageDate = this.result.pushMessageDate.substring(0, 16);
                        }
                        Date date = QTools.parseDate(dateFormat, this.result.pushMessageDate);
                        Calendar calendar = NornetecApplication.getCurrentTime();
                        calendar.setTime(date);
                        int type = QTools.getCalendarsMessage(calendar);
                        // Substring offsets assume the 16-character layout: from index 11 gives
                        // "HH:mm" (type 0, and type -1 with the "昨天 " prefix), from index 5 gives
                        // "MM-dd HH:mm" (type 2); any other type shows the whole string.
                        switch (type) {
                            case 0:
                                tv_push_date.setText("" + this.result.pushMessageDate.substring(11, this.result.pushMessageDate.length()));
                                break;
                            case -1:
                                tv_push_date.setText("昨天 " + this.result.pushMessageDate.substring(11, this.result.pushMessageDate.length()));
                                break;
                            case 2:
                                tv_push_date.setText(this.result.pushMessageDate.substring(5, this.result.pushMessageDate.length()));
                                break;
                            default:
                                tv_push_date.setText(this.result.pushMessageDate);
                                break;
                        }
                    } catch (Exception e) {
                        tv_push_date.setText("");
                    }
                }

                /******推荐消息*****/
                if (this.result.recommendMessageNum == 0) {
                    recommendLayout.setVisibility(View.GONE);
                    messageLine.setVisibility(View.GONE);
                } else {
                    recommendLayout.setVisibility(View.VISIBLE);
                    // The divider is shown only when both rows are visible; a missing recommend
                    // row already hides it above.
                    if (this.result.pushMessageNum == 0) {
                        messageLine.setVisibility(View.GONE);
                    } else {
                        messageLine.setVisibility(View.VISIBLE);
                    }
                    if (this.result.recommendMessageUnreadNum == 0) {
                        tv_recommend_num.setVisibility(View.INVISIBLE);
                    } else {
                        tv_recommend_num.setVisibility(View.VISIBLE);
                        if (this.result.recommendMessageUnreadNum >= 10) {
                            tv_recommend_num.setText("");
                        } else {
                            tv_recommend_num.setText(this.result.recommendMessageUnreadNum + "");
                        }
                    }
                    tv_recommend_content.setText(this.result.recommendMessageLately);
                    try {
                        Date date = QTools.parseDate(dateFormat, this.result.recommendMessageDate);
                        Calendar calendar = NornetecApplication.getCurrentTime();
                        calendar.setTime(date);
                        int type = QTools.getCalendarsMessage(calendar);
                        switch (type) {
                            case 0:
                                tv_recommend_date.setText("" + this.result.recommendMessageDate.substring(11, this.result.recommendMessageDate.length()));
                                break;
                            case -1:
                                tv_recommend_date.setText("昨天 " + this.result.recommendMessageDate.substring(11, this.result.recommendMessageDate.length()));
                                break;
                            case 2:
                                tv_recommend_date.setText(this.result.recommendMessageDate.substring(5, this.result.recommendMessageDate.length()));
                                break;
                            default:
                                tv_recommend_date.setText(this.result.recommendMessageDate);
                                break;
                        }
                    } catch (Exception e) {
                        tv_recommend_date.setText("");
                    }
                }

                //是否属于无消息（包括系统消息和推荐消息都为0）为0时候需要显示无消息界面
                if (this.result.recommendMessageNum == 0 && this.result.pushMessageNum == 0) {
                    noMessageLayout.setVisibility(View.VISIBLE);
                }

                //未读消息数不为零时候在引导图上显示红点
                if (this.result.recommendMessageUnreadNum == 0 && this.result.pushMessageUnreadNum == 0) {
                    ((MainActivity) getActivity()).setMessageStatus(false);
                } else {
                    ((MainActivity) getActivity()).setMessageStatus(true);
                }
                break;
        }
    }
}
