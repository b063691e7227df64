/*
 * Shows one hotel-group post with its paged reply list, lets the user reply to the post or to a
 * single reply, and lets them delete their own post or replies. Startup reads a
 * HotelGroupReplyParam from the launch bundle. That one object is the list request, whose pageNo
 * moves forward on load-more and back on failure, and it also holds the current reply target in
 * commentId. Every network call goes through RequestServer with this activity's callbacks, which
 * switch on the ServiceMap to update views. onStart opens the progress dialog for delete and reply
 * requests, onSuccess or a failure callback handles the outcome, and onFinish closes dialogs and
 * refreshes the menu. The sendStatus field links the reply request's callbacks with the keyboard
 * listener, so a pending or rejected reply keeps its target when the keyboard hides.
 */
package com.Nornetec.activity.detail;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Nornetec.R;
import com.Nornetec.adapter.ReplyListAdapter;
import com.Nornetec.base.QBaseActivity;
import com.Nornetec.model.param.HotelGroupReplyParam;
import com.Nornetec.model.param.ReplayNoticeParam;
import com.Nornetec.model.result.HotelGroupDetailResult;
import com.Nornetec.model.vo.HotelGroupReplyVo;
import com.Nornetec.model.vo.HotelGroupVo;
import com.Nornetec.netcenter.IServiceMap;
import com.Nornetec.netcenter.RequestParam;
import com.Nornetec.netcenter.RequestResult;
import com.Nornetec.netcenter.RequestServer;
import com.Nornetec.utils.AndroidBug5497Workaround;
import com.Nornetec.utils.DialogUtils;
import com.Nornetec.utils.OperationLogs;
import com.Nornetec.utils.QTools;
import com.Nornetec.utils.ServiceMap;
import com.Nornetec.utils.UserInfo;
import com.Nornetec.utils.ViewStateHelper;
import com.Nornetec.view.KeyboardFrameLayout;
import com.Nornetec.view.PullToRefreshListener;
import com.Nornetec.view.recyclerView.BaseRecyclerAdapter;
import com.Nornetec.view.recyclerView.PullToRefreshRecyclerView;
import com.Nornetec.viewinject.annotation.Find;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class HotelGroupDetailActivity extends QBaseActivity {

    /**
     * Bundle key under which the launcher must supply a HotelGroupReplyParam; without it, or with
     * an empty noticeId, onCreate finishes at once.
     */
    public static final String REPLY_PARAM = "replyParam";
    @Find(R.id.group_detail_recycle_layout)
    PullToRefreshRecyclerView recyclerView;
    /**
     * Post taken from the first page of the reply list; it stays null until that first success,
     * and the send button, the delete menu and the scroll handler all read it.
     */
    HotelGroupVo hotelGroupVo;
    @Find(R.id.input_reply_edit)
    AppCompatEditText inputEdit;
    @Find(R.id.reply_send_btn)
    Button sendBtn;
    @Find(R.id.edit_line)
    View editLine;
    @Find(R.id.spinner_select_text)
    TextView spinnerText;
    @Find(R.id.reply_input_notice_layout)
    private View inputNoticeLayout;
    ReplyListAdapter adapter;
    private Dialog progressDialog;
    private ViewStateHelper viewStateHelper;
    @Find(R.id.ll_error)
    private View errorView;
    @Find(R.id.load_error_img)
    private ImageView reloadView;
    @Find(R.id.load_error_text)
    private TextView errorText;
    @Find(R.id.ll_loading)
    private View loadingView;
    @Find(R.id.content_layout)
    private View contentLayout;
    private ImageView titleImage;
    /**
     * Card colors, parallel to messageDrawables and indexed by colorType + 1, so colorType -1
     * takes white at index 0 and colorType 0 to 4 take the five tinted entries.
     */
    private int[] messageColors = new int[]
            {0xffffffff, 0xff48d9e7, 0xff46d8b1, 0xffff72a1, 0xff8087f0, 0xffffb83d};
    private int[] messageDrawables = new int[]
            {R.drawable.bg_sawtooth_white, R.drawable.bg_sawtooth_blue, R.drawable.bg_sawtooth_green, R.drawable.bg_sawtooth_red, R.drawable.bg_sawtooth_purple, R.drawable.bg_sawtooth_yellow};
    /**
     * Pairs of labels read by index: the even entries (0, 2) are the options shown in the spinner
     * dialog, and the odd entry after each (1, 3) is the short label on spinnerText, chosen as
     * defaultSendType * 2 + 1. replyCommentObjects follows the same layout for replies aimed at a
     * comment.
     */
    private String[] replyObjects = {"所有人可见", "均可见", "仅楼主可见", "楼主可见"};
    private String[] replyHintText = {"回复楼主", "回复楼主"};
    private String[] replyCommentObjects = {"所有人可见", "均可见", "仅回复对象可见", "个人可见"};
    /**
     * Latest reply-list response; onCreateOptionsMenu offers deletion only once it is non-null.
     */
    private HotelGroupDetailResult result;
    private boolean hasDelete = false;
    @Find(R.id.main_layout)
    private KeyboardFrameLayout mainLayout;
    /**
     * Kept by MyKeyboardListener; while keyboardShow is true, showSpinner lifts its card by
     * keyBoardHeight so the options sit above the keyboard.
     */
    private boolean keyboardShow = false;
    private int keyBoardHeight;
    /**
     * Shared request object: pageNo drives paging, commentId, replyTo and replyType describe the
     * reply target, and colorType and nearbyHotelNo come from the launch bundle.
     */
    private HotelGroupReplyParam param;

    /**
     * Set once the keyboard has been opened for the commentId passed at launch. It starts true
     * when no commentId was passed, so showStatusAndKeyboard runs at most once, after the first
     * page-0 load.
     */
    private boolean hasShow = false;
    @Find(R.id.pop_view)
    private View popView;

    private View spinnerView;
    private LinearLayout spinnerContentLayout;
    private View spinnerCardView;
    AlertDialog spinnerDialog;

    /**
     * Visibility choice from the spinner, 0 or 1; it is sent as replyType and used as a pair index
     * into the label arrays. It is only assigned in setSpinnerText(int).
     */
    int defaultSendType = 0;

    /**
     * Reply request progress: -1 idle, 0 send tapped, 2 request started, 1 accepted (success or
     * code 5006), 3 rejected with another code. onFinish returns 1 and 2 to -1 and reopens the
     * keyboard only for 2. MyKeyboardListener.onHidden drops the reply target only when the value
     * is -1.
     */
    int sendStatus = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so that the inflated views use
        // it.
        setTitle("住客圈");
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_group_detail);
        AndroidBug5497Workaround.assistActivity(this);
        param = mBundle.getParcelable(REPLY_PARAM);
        if (param == null) {
            finish();
        } else {
            // colorType -1 marks a white page: on API 23+ the content is laid out under the status
            // bar with dark status icons, and older versions get the fixed status_bar_color.
            if (param != null && param.colorType == -1) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }else {
                    setStatusBarColor(getResources().getColor(R.color.status_bar_color));

                }
            }

            // A post id is required to load anything, so without one the page reports the failure
            // and closes.
            if (TextUtils.isEmpty(param.noticeId)) {
                Toast.makeText(HotelGroupDetailActivity.this, "页面加载失败，请刷新后重试", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                adapter = new ReplyListAdapter(this);
                viewStateHelper = new ViewStateHelper(contentLayout, errorView, loadingView);
                // Page 0 loads both the post header and the first replies. The helper shows its
                // loading view (state 3) until a callback switches it to content (state 1) or
                // error (state 2).
                getReplyList(0);
                viewStateHelper.setState(3);
                setShadowAlpha(0);
                // The send button is shown only while the field has text, so an empty reply cannot
                // be sent from the button.
                inputEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (!TextUtils.isEmpty(s)) {
                            sendBtn.setVisibility(View.VISIBLE);
                        } else {
                            sendBtn.setVisibility(View.GONE);
                        }
                    }
                });

                sendBtn.setOnClickListener(new MyClickListener());
                reloadView.setOnClickListener(new MyClickListener());
                inputNoticeLayout.setOnClickListener(new MyClickListener());
                adapter.setOnItemClickListener(new MyIteClickListener());
                mainLayout.setOnKeyboardListener(new MyKeyboardListener());
                popView.setOnClickListener(new MyClickListener());
                spinnerText.setOnClickListener(new MyClickListener());
                if (TextUtils.isEmpty(param.commentId))
                    hasShow = true;
                spinnerText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                    }
                });
                // Sets the spinner label from defaultSendType, which is 0 on entry, choosing the
                // post or the comment label set by whether commentId is present.
                setSpinnerText();
                OperationLogs.addQLogs(this, OperationLogs.QZHQ_Detail);

            }

        }

    }

    /**
     * Prepares the input for the reply target handed over at launch. The parity of the saved
     * replyType picks the spinner choice: "3" gives 1 and an empty value gives 0. The hint names
     * the store owner when publisherType is "1" and the named user otherwise, and
     * QTools.showSoftInput is called with 300. A non-numeric replyType makes Integer.parseInt
     * throw.
     */
    private void showStatusAndKeyboard() {

        int type = TextUtils.isEmpty(param.replyType) ? 0 : Integer.parseInt(param.replyType);

        setSpinnerText(type % 2);
        if ("1".equals(param.publisherType)) {
            inputEdit.setHint("回复门店老板");
        } else {
            inputEdit.setHint("回复" + param.toUserName);

        }


        QTools.showSoftInput(inputEdit, 300);
    }


    /**
     * Tints the toolbar's back arrow and title with one color; initHeadView passes theme_color_2
     * for colorType -1 and theme_color_6 otherwise.
     */
    private void setThemeColor(int backActionColor) {
        Drawable backIcon = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        backIcon.setColorFilter(backActionColor, PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backIcon);
        getToolBar().setTitleTextColor(backActionColor);
    }

    /**
     * Builds the post card from the loaded post and installs it, with the adapter, in the list. It
     * is called on every successful page-0 load, so the adapter and refresh listener are set again
     * each time. colorType -1 puts the publisher's name and sex icon in the toolbar; any other
     * value shows the notice name. hasReplies false shows the empty-list text.
     */
    private void initHeadView(HotelGroupVo hotelGroupVo, int colorType, boolean hasReplies) {
        View headerView = getLayoutInflater().inflate(R.layout.item_layout_group_detail_head, null);
        View cardLayout = headerView.findViewById(R.id.head_content_layout);
        TextView titleTextView = (TextView) headerView.findViewById(R.id.reply_head_title);
        TextView replyNum = (TextView) headerView.findViewById(R.id.group_reply_num);
        TextView dateText = (TextView) headerView.findViewById(R.id.group_date);
        View bottomLayout = headerView.findViewById(R.id.group_bottom_bg);
        // The title image from a previous load is removed first so that repeated refreshes don't
        // add a second icon to the toolbar.
        if(titleImage != null) {
            removeToolbarView(titleImage);
        }
        if (colorType == -1) {
            setTitle(hotelGroupVo.publisher);
            if(titleImage == null) {
                titleImage = new ImageView(this);
            }
            // sex -1 shows the hotel-bulletin icon, 0 and 1 show the boy and girl icons, 2 clears
            // the image, and other values keep whatever image was already set.
            switch (hotelGroupVo.sex) {
                case -1:
                    titleImage.setImageResource(R.mipmap.ic_hotel_bulletin);
                    break;
                case 0:
                    titleImage.setImageResource(R.mipmap.ic_boy);
                    break;
                case 1:
                    titleImage.setImageResource(R.mipmap.ic_girl);
                    break;
                case 2:
                    titleImage.setImageResource(0);
                    break;
                default:
                    break;
            }
            addToolsBarView(titleImage);
            backActionColor = getResources().getColor(R.color.theme_color_2);
            setThemeColor(backActionColor);
        } else {
            backActionColor = getResources().getColor(R.color.theme_color_6);
            setTitle(hotelGroupVo.noticeName);
            setThemeColor(backActionColor);
        }
        View emptyText = headerView.findViewById(R.id.load_empty_text);
        if (hasReplies) {
            emptyText.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
        }

        // Index (colorType + 1) % 6: colorType 2 gives 3, the red sawtooth strip with card color
        // 0xffff72a1, while colorType -1 gives 0, white.
        bottomLayout.setBackgroundResource(messageDrawables[(colorType + 1) % 6]);
        cardLayout.setBackgroundColor(messageColors[(colorType + 1) % 6]);

        if (colorType == -1) {
            titleTextView.setTextColor(getResources().getColor(R.color.theme_color_2));
            replyNum.setTextColor(getResources().getColor(R.color.theme_color_4));
            dateText.setTextColor(getResources().getColor(R.color.theme_color_4));
            replyNum.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_reply_gray, 0, 0, 0);
        } else {
            titleTextView.setTextColor(getResources().getColor(R.color.theme_color_6));
            replyNum.setTextColor(getResources().getColor(R.color.color_white_t60));
            dateText.setTextColor(getResources().getColor(R.color.color_white_t60));

            replyNum.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_reply_white, 0, 0, 0);
        }
        // The toolbar and status bar take the card's color so the top of the screen matches it.
        setToolBarColor(messageColors[colorType + 1]);
        setStatusBarColor(messageColors[colorType + 1]);
        // For colorType -1, API 23+ switches to dark status icons over the white bar, and older
        // versions replace the white status bar color just set with status_bar_color.
        if (colorType == -1) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }else {
                setStatusBarColor(getResources().getColor(R.color.status_bar_color));
            }
        }
        titleTextView.setText(hotelGroupVo.noticeContent);
        // publicReplyCount is a string, since it is parsed elsewhere, so this is the text overload
        // of setText and not a resource id.
        replyNum.setText(hotelGroupVo.publicReplyCount);
        // publishTime is used as milliseconds since the epoch and formatted to minute precision.
        Date date = new Date();
        date.setTime(hotelGroupVo.publishTime);
        dateText.setText(QTools.formatDate("yyyy.MM.dd HH:mm", date));
        // The card goes in as the adapter's footer view; item clicks subtract 1 from the position
        // and ignore position 0.
        adapter.setFooterView(headerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setPullToRefreshListener(new MyRefreshListener());
    }

    /**
     * Opens a fresh two-option dialog each time. The options are the even entries of the label
     * array that matches the current target (post or comment), each tagged with its index 0 or 1.
     * Picking one dismisses the dialog and stores that index as defaultSendType. A tap on the
     * dialog's root view outside the card also dismisses it.
     */
    private void showSpinner() {
        spinnerDialog = new AlertDialog.Builder(this, R.style.spinner).create();
        spinnerView = getLayoutInflater().inflate(R.layout.dialog_layout_spinner, null);
        spinnerContentLayout = (LinearLayout) spinnerView.findViewById(R.id.spinner_content_layout);
        spinnerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (spinnerDialog != null) {
                    spinnerDialog.dismiss();
                }
            }
        });
        spinnerCardView = spinnerView.findViewById(R.id.spinner_card_layout);
        spinnerContentLayout.removeAllViews();
        for (int i = 0; i < 2; i++) {
            TextView textView = new TextView(this);
            textView.setBackgroundResource(R.drawable.list_item_bg);
            textView.setTextSize(16);
            int padding = QTools.dip2px(this, 10);
            textView.setPadding(padding, padding, padding, padding);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            if (TextUtils.isEmpty(param.commentId))
                textView.setText(replyObjects[i * 2]);
            else
                textView.setText(replyCommentObjects[i * 2]);
            textView.setTag(i);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (spinnerDialog != null) {
                        spinnerDialog.dismiss();
                    }
                    setSpinnerText((int) v.getTag());
                }
            });
            spinnerContentLayout.addView(textView);
        }
        // After the dialog is shown and given its view, the card's bottom margin is set to the px
        // value of 10dp plus keyBoardHeight while the keyboard is up. With an 800 px keyboard the
        // margin is 800 px plus 10dp, so the card sits above the keyboard.
        spinnerDialog.show();
        spinnerDialog.setContentView(spinnerView);
        if (spinnerCardView != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) spinnerCardView.getLayoutParams();
            int bottom = QTools.dip2px(this, 10);
            params.bottomMargin = (keyboardShow ? keyBoardHeight : 0) + bottom;
            spinnerCardView.setLayoutParams(params);
        }

    }

    /**
     * Shows the short label for defaultSendType. With no commentId, 0 gives replyObjects[1] and 1
     * gives replyObjects[3]; with a commentId the same indexes are read from replyCommentObjects.
     */
    final void setSpinnerText() {
        if (TextUtils.isEmpty(param.commentId))
            spinnerText.setText(replyObjects[defaultSendType * 2 + 1]);
        else
            spinnerText.setText(replyCommentObjects[defaultSendType * 2 + 1]);
    }

    /**
     * Stores the spinner choice and refreshes the label; defaultSendType is only assigned here.
     */
    private void setSpinnerText(int type) {
        defaultSendType = type;
        setSpinnerText();
    }

    /**
     * The delete item appears only for a logged-in user who published this post, only once the
     * list has loaded and only for noticeType 0. Callbacks call invalidateOptionsMenu, so this
     * check runs again after each load.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (UserInfo.hasLogin(this) && UserInfo.getUser(this) != null &&
                result != null && hotelGroupVo != null && hotelGroupVo.noticeType == 0 && !TextUtils.isEmpty(hotelGroupVo.publisherId)
                && hotelGroupVo.publisherId.equals(UserInfo.getUser(this).userId)) {
            getMenuInflater().inflate(R.menu.menu_delete, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_delete:
                // After confirmation the post is deleted with its noticeId as the request tag; the
                // local param hides the activity's field of the same name. Cancel only closes the
                // dialog.
                DialogUtils.createConfirmDialog(this, "提示", "确定删除吗？", "确定", "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                RequestParam param = new RequestParam();
                                param.setTag(hotelGroupVo.noticeId);
                                RequestServer.request(param, ServiceMap.DELETE_GROUP, HotelGroupDetailActivity.this, callBack);
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Any pageIndex other than 0 advances the shared pageNo by one, so load-more moves from page 0
     * to 1, 2 and so on, and the failure handlers undo that step. A new param is built only if
     * none exists.
     */
    public void getReplyList(int pageIndex) {
        if (param == null)
            param = new HotelGroupReplyParam();
        if (pageIndex == 0)
            param.pageNo = 0;
        else
            param.pageNo++;
        RequestServer.request(param, ServiceMap.HOTEL_GROUP_REPLY_LIST, this, callBack);
    }

    /**
     * For the list, a failed first page shows the error view with the reload image enabled. A
     * failed later page marks load-more as failed and steps pageNo back, clamped at 0, so the next
     * load-more asks for the same page again: a failure at page 3 leaves pageNo at 2. Delete
     * failures only show a toast.
     */
    @Override
    public void onError(IServiceMap serviceMap, RequestParam requestParam, RequestResult requestResult) {
        super.onError(serviceMap, requestParam, requestResult);
        switch ((ServiceMap) serviceMap) {
            case HOTEL_GROUP_REPLY_LIST:
                if (param.pageNo == 0) {
                    viewStateHelper.setState(2);
                    reloadView.setEnabled(true);
                    errorText.setText(getResources().getString(R.string.server_error));
                } else {
                    recyclerView.setLoadMoreError();
                    param.pageNo--;
                    if (param.pageNo < 0)
                        param.pageNo = 0;
                }
                break;
            case DELETE_GROUP:
                Toast.makeText(this, getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                break;
            case DELETE_GROUP_REPLY:
                Toast.makeText(this, getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Same paging rollback as onError, with the generic error text, and a network-error toast for
     * each listed request.
     */
    @Override
    public void onNetworkInvalid(IServiceMap serviceMap, RequestParam requestParam) {
        super.onNetworkInvalid(serviceMap, requestParam);
        switch ((ServiceMap) serviceMap) {
            case HOTEL_GROUP_REPLY_LIST:
                if (param.pageNo == 0) {
                    viewStateHelper.setState(2);
                    reloadView.setEnabled(true);
                    errorText.setText(getResources().getString(R.string.error));
                } else {
                    recyclerView.setLoadMoreError();
                    param.pageNo--;
                    if (param.pageNo < 0)
                        param.pageNo = 0;
                }
                DialogUtils.showNetErrorToast(this);
                break;
            case DELETE_GROUP:
                DialogUtils.showNetErrorToast(this);
                break;
            case DELETE_GROUP_REPLY:
                DialogUtils.showNetErrorToast(this);
                break;
        }
    }

    /**
     * Matches onError. The reply request has no case here or in the two handlers above, so
     * sendStatus keeps the value 2 set in onStart.
     */
    @Override
    public void onRequestFailure(IServiceMap serviceMap, RequestParam requestParam) {
        super.onRequestFailure(serviceMap, requestParam);
        switch ((ServiceMap) serviceMap) {
            case HOTEL_GROUP_REPLY_LIST:
                if (param.pageNo == 0) {
                    viewStateHelper.setState(2);
                    reloadView.setEnabled(true);
                    errorText.setText(getResources().getString(R.string.server_error));
                } else {
                    recyclerView.setLoadMoreError();
                    param.pageNo--;
                    if (param.pageNo < 0)
                        param.pageNo = 0;
                }
                break;
            case DELETE_GROUP:
                Toast.makeText(this, getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                break;
            case DELETE_GROUP_REPLY:
                Toast.makeText(this, getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Handles server-side rejections. Code 0001 on any of these requests shows the message,
     * returns result code 1888 and closes the page. Other codes show the message in the error view
     * or in a dialog.
     */
    @Override
    public void onResponseFailure(IServiceMap serviceMap, RequestParam requestParam, String code, String msg) {
        super.onResponseFailure(serviceMap, requestParam, code, msg);
        AlertDialog dialog;
        switch ((ServiceMap) serviceMap) {
            case HOTEL_GROUP_REPLY_LIST:
                if (param.pageNo == 0) {
                    viewStateHelper.setState(2);
                    errorText.setText(msg);
                    reloadView.setEnabled(true);
                } else {
                    recyclerView.setLoadMoreError();
                    param.pageNo--;
                    if (param.pageNo < 0)
                        param.pageNo = 0;
                }
                if ("0001".equals(code)) {
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                    setResult(1888);
                    finish();
                }
                break;
            case DELETE_GROUP:
                if ("0001".equals(code)) {
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                    setResult(1888);
                    finish();
                } else {
                    DialogUtils.createMessageDialog(this, "注意", msg, "确定", null).show();
                }
                break;
            case DELETE_GROUP_REPLY:
                if ("0001".equals(code)) {
                    Toast.makeText(this, "该消息已被删除", Toast.LENGTH_SHORT).show();
                    setResult(1888);
                    finish();
                } else {
                    DialogUtils.createMessageDialog(this, "注意", msg, "确定", null).show();
                }
                break;
            // A rejected reply sets sendStatus 3, which onFinish leaves alone, so the typed text
            // and the reply target survive when the keyboard hides. Code 5006 is handled like a
            // success: the list reloads and the input goes back to replying to the post.
            case REPLY_NOTICE:
                sendStatus = 3;
                if ("0001".equals(code)) {
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                    setResult(1888);
                    finish();
                } else if ("5006".equals(code)) {
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                    recyclerView.setRefreshing(true);
                    getReplyList(0);
                    inputEdit.setText("");
                    inputEdit.setHint("回复楼主");
                    sendStatus = 1;
                    param.commentId = null;
                    setSpinnerText(defaultSendType);
                } else {
                    dialog = DialogUtils.createMessageDialog(this, "注意", msg, "确定", null);
                    dialog.show();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    });
                }
                break;
        }
    }

    /**
     * Every successful callback first switches to the content view. For the list, page 0 rebuilds
     * the header, replaces the replies and decides whether replying is allowed, while later pages
     * append. After that, load-more is turned off once the adapter holds publicReplyCount items.
     */
    @Override
    public void onSuccess(IServiceMap serviceMap, RequestParam requestParam, RequestResult requestResult) {
        super.onSuccess(serviceMap, requestParam, requestResult);
        viewStateHelper.setState(1);
        switch ((ServiceMap) serviceMap) {
            case HOTEL_GROUP_REPLY_LIST:
                result = (HotelGroupDetailResult) requestResult;
                if (param.pageNo == 0) {
                    hotelGroupVo = result.notice;
                    if (hotelGroupVo != null) {
                        // Color type: noticeType 0 gives -1. Otherwise a launch colorType of -1 is
                        // replaced by noticeId % 5, so noticeId "17" gives 2, and any other launch
                        // value is used as is. A non-numeric noticeId makes parseInt throw here.
                        initHeadView(hotelGroupVo, hotelGroupVo.noticeType != 0 ? (param.colorType == -1 ? Integer.parseInt(hotelGroupVo.noticeId) % 5 : param.colorType) : -1, result.noticeReplyList != null && result.noticeReplyList.size() > 0);
                        adapter.setCurrentUserId(hotelGroupVo.publisherId);
                        adapter.setHotelGroup(hotelGroupVo);
                    }
                    // A publicReplyCount that isn't a number leaves the floor count unchanged, and
                    // the replies are still shown.
                    if (result.noticeReplyList != null && result.noticeReplyList.size() > 0) {
                        try {
                            adapter.setFloorCount(Integer.parseInt(hotelGroupVo.publicReplyCount));
                        } catch (Exception e) {
                        }
                        adapter.setReplies(result.noticeReplyList);
                    } else {
                        adapter.setReplies(new ArrayList<HotelGroupReplyVo>());
                    }
                    // canReply "1" shows the input row, with the send button only if text is
                    // already typed. Any other value hides the row and shows the notice layout,
                    // which also stops item-click replies because they check the input's
                    // visibility.
                    if ("1".equals(result.canReply)) {
                        inputNoticeLayout.setVisibility(View.GONE);
                        inputEdit.setVisibility(View.VISIBLE);
                        editLine.setVisibility(View.VISIBLE);
                        spinnerText.setVisibility(View.VISIBLE);
                        if(TextUtils.isEmpty(inputEdit.getText().toString())) {
                            sendBtn.setVisibility(View.GONE);
                        } else {
                            sendBtn.setVisibility(View.VISIBLE);
                        }
                    } else {
                        inputNoticeLayout.setVisibility(View.VISIBLE);
                        sendBtn.setVisibility(View.GONE);
                        inputEdit.setVisibility(View.GONE);
                        spinnerText.setVisibility(View.GONE);
                        editLine.setVisibility(View.GONE);
                    }
                    // The launch commentId opens the keyboard only on the first page-0 success;
                    // later refreshes find hasShow true.
                    if (!hasShow && !TextUtils.isEmpty(param.commentId)) {
                        showStatusAndKeyboard();
                        hasShow = true;
                    }
                } else {
                    adapter.addReplies(result.noticeReplyList);
                }

                // If parsing fails, or the post is null, replyCount stays MAX_VALUE and the count
                // test never stops load-more. For example, publicReplyCount "25" with 25 items
                // loaded stops load-more. A later page that comes back empty is treated as a
                // failed load-more, and its page number is undone.
                int replyCount = Integer.MAX_VALUE;
                try {
                    replyCount = Integer.parseInt(hotelGroupVo.publicReplyCount);
                } catch (Exception e) {
                }
                if (adapter.getAdapterItemCount() >= replyCount) {
                    recyclerView.setCanLoadMore(false);

                } else if (param.pageNo > 0 && result != null && (result.noticeReplyList == null || result.noticeReplyList.size() == 0)) {
                    recyclerView.setLoadMoreError();
                    param.pageNo--;
                    if (param.pageNo < 0)
                        param.pageNo = 0;
                } else {
                    recyclerView.setCanLoadMore(true);

                }
                getSupportActionBar().invalidateOptionsMenu();
                break;
            // After the post is deleted, the caller gets result 1888 with hasDelete true in the
            // intent, and the toast is still shown after finish.
            case DELETE_GROUP:
                hasDelete = true;
                Intent intent = new Intent();
                intent.putExtra("hasDelete", hasDelete);
                setResult(1888, intent);
                finish();
                Toast.makeText(HotelGroupDetailActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                break;
            // A deleted reply disappears by reloading from page 0 with the refresh spinner
            // showing.
            case DELETE_GROUP_REPLY:
                recyclerView.setRefreshing(true);
                getReplyList(0);
                Toast.makeText(HotelGroupDetailActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                break;
            case REPLY_NOTICE:
                // Status 1 makes onFinish reset to idle without reopening the keyboard. commentId
                // is cleared here so the next reply goes to the post.
                sendStatus = 1;
                recyclerView.setRefreshing(true);
                getReplyList(0);
                Toast.makeText(HotelGroupDetailActivity.this, "回复成功", Toast.LENGTH_SHORT).show();
                inputEdit.setText("");
                inputEdit.setHint("回复楼主");
                param.commentId = null;
                setSpinnerText(defaultSendType);
                break;
        }
    }

    /**
     * Runs after each request: it ends the list's refresh animation, closes the progress dialog
     * for delete and reply requests, and re-evaluates the options menu.
     */
    @Override
    public void onFinish(IServiceMap serviceMap, RequestParam requestParam) {
        super.onFinish(serviceMap, requestParam);
        switch ((ServiceMap) serviceMap) {
            case HOTEL_GROUP_REPLY_LIST:
                recyclerView.setRefreshing(false);
                break;
            case DELETE_GROUP:
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                break;
            case DELETE_GROUP_REPLY:
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                break;
            case REPLY_NOTICE:
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Status 2 means neither onSuccess nor onResponseFailure changed it, so the
                // keyboard is reopened for another try. Status 1 just returns to idle, and status
                // 3 is kept.
                if (sendStatus == 1) {
                    sendStatus = -1;
                } else if (sendStatus == 2) {
                    sendStatus = -1;
                    QTools.showSoftInput(inputEdit);
                }
                break;
        }
        getSupportActionBar().invalidateOptionsMenu();
    }

    /**
     * Delete and reply requests share one lazily created progress dialog, shown only if it is not
     * already visible; starting a reply also moves sendStatus to 2.
     */
    @Override
    public void onStart(IServiceMap serviceMap, RequestParam requestParam) {
        super.onStart(serviceMap, requestParam);
        switch ((ServiceMap) serviceMap) {
            case HOTEL_GROUP_REPLY_LIST:
                break;
            case DELETE_GROUP:
            case DELETE_GROUP_REPLY:
                if (progressDialog == null) {
                    progressDialog = DialogUtils.createProgressBar(this);
                }
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
                break;
            case REPLY_NOTICE:
                sendStatus = 2;
                if (progressDialog == null) {
                    progressDialog = DialogUtils.createProgressBar(this);
                }
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
                break;
        }
    }

    /**
     * Tap and long-press handling for list rows; positions are shifted by one, so position 1 is
     * reply 0.
     */
    class MyIteClickListener implements BaseRecyclerAdapter.OnItemClickListener {

        private MyIteClickListener() {
        }

        @Override
        public void onItemClick(final int position) {
            // A tap is ignored on position 0, when the user is logged out, or when replying is
            // disabled. A tap on the user's own reply offers deletion, and a tap on anyone else's
            // makes it the reply target.
            final int currentPosition = position - 1;
            if (currentPosition == -1) {
                return;
            }
            if (!UserInfo.hasLogin(HotelGroupDetailActivity.this)) {
                return;
            }
            if (inputEdit.getVisibility() != View.VISIBLE)
                return;
            if (adapter.getReply(currentPosition).userId.equals(UserInfo.getUserId(HotelGroupDetailActivity.this))) {
                DialogUtils.createConfirmDialog(HotelGroupDetailActivity.this, "提示", "确定删除吗？", "确定", "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                RequestParam param = new RequestParam();
                                param.setTag(adapter.getReply(currentPosition).commentId);
                                RequestServer.request(param, ServiceMap.DELETE_GROUP_REPLY, HotelGroupDetailActivity.this, callBack);
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }
                ).show();
            } else {
                // Writes the target into the shared param: replyTo "1", replyType "0" and spinner
                // choice 0. Then it sets the hint, and the store-owner hint overrides the name
                // when that reply's publisherType is "1".
                HotelGroupDetailActivity.this.param.commentId = adapter.getReply(currentPosition).commentId;
                HotelGroupDetailActivity.this.param.replyTo = "1";
                HotelGroupDetailActivity.this.param.replyType = "0";
                setSpinnerText(0);
                inputEdit.setHint("回复" + adapter.getReply(currentPosition).userName);

                inputEdit.setText("");
                if ("1".equals(adapter.getReply(currentPosition).publisherType)) {
                    inputEdit.setHint("回复门店老板");
                }
                QTools.showSoftInput(inputEdit, 100);
                // The reply index goes out as the message's what value; after the delay the
                // handler scrolls so that the row isn't hidden by the keyboard.
                scrollHandler.sendEmptyMessageDelayed(currentPosition, 500);
            }
        }

        /**
         * A long press only offers deletion, and only for the user's own reply; a reply with no
         * userId is skipped. Unlike a tap, it doesn't check login or whether replying is allowed.
         */
        @Override
        public void onItemLongClick(final int position) {
            int currentPosition = position - 1;
            if (adapter.getReply(currentPosition) == null || TextUtils.isEmpty(adapter.getReply(currentPosition).userId))
                return;
            if (adapter.getReply(currentPosition).userId.equals(UserInfo.getUserId(HotelGroupDetailActivity.this))) {
                DialogUtils.createConfirmDialog(HotelGroupDetailActivity.this, "提示", "确定删除吗？", "确定", "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                RequestParam param = new RequestParam();
                                param.setTag(adapter.getReply(position - 1).commentId);
                                RequestServer.request(param, ServiceMap.DELETE_GROUP_REPLY, HotelGroupDetailActivity.this, callBack);
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }
                ).show();
            }
        }
    }

    // Brings the reply being answered into view once the keyboard is up
    private Handler scrollHandler = new Handler() {
        // msg.what is the tapped reply's index, and the child looked up is at what - 1 among the
        // list's current children. If the child's top is above the measured height minus 1.5
        // header heights, the list scrolls by one header height. With a height of 1000 px and
        // cHeaderHeight 200, a child whose top is 650 (under 700) causes a 200 px scroll.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            QTools.showSoftInput(inputEdit);
            Log.d("handleMessage", "movedistance" + msg.what);
            int moveDistance = msg.what - 1;
            View childView = recyclerView.getChildAt(moveDistance);
            if (childView != null) {
                Log.d("handleMessage", "movedistance" + moveDistance + " top" + childView.getTop() + " ensure" + recyclerView.getMeasuredHeight());
                if (childView.getTop() < recyclerView.getMeasuredHeight() - hotelGroupVo.cHeaderHeight * 1.5) {
                    recyclerView.smoothScrollBy(0, hotelGroupVo.cHeaderHeight, new DecelerateInterpolator(1.0f));
                }
            }
        }
    };

    /**
     * Pull-to-refresh restarts at page 0, and load-more asks for the next page through the shared
     * pageNo.
     */
    public class MyRefreshListener implements PullToRefreshListener {

        @Override
        public void beginRefresh() {
            getReplyList(0);
        }

        @Override
        public void loadMore() {
            getReplyList(1);
        }
    }

    private class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Builds a new reply request from the logged-in user and the loaded post. The
                // target comes from the shared param: with no commentId the reply goes to the post
                // with replyTo "0", otherwise it uses replyTo "1" and that commentId. The label
                // logged under "Type" is the same short label the spinner shows.
                case R.id.reply_send_btn:
                    sendStatus = 0;
                    ReplayNoticeParam param = new ReplayNoticeParam();
                    param.userName = UserInfo.getUser(HotelGroupDetailActivity.this).userName;
                    param.noticeId = hotelGroupVo.noticeId;
                    param.replyContent = inputEdit.getText().toString();
                    param.replyType = "" + defaultSendType;
                    param.userSex = "" + UserInfo.getUser(HotelGroupDetailActivity.this).sex;
                    HashMap<String, String> dataMap = new HashMap<>();
                    if (TextUtils.isEmpty(HotelGroupDetailActivity.this.param.commentId)) {
                        param.replyTo = "0";
                        dataMap.put("Type", replyObjects[defaultSendType * 2 + 1]);
                    } else {
                        param.replyTo = "1";
                        param.commentId = HotelGroupDetailActivity.this.param.commentId;
                        dataMap.put("Type", replyCommentObjects[defaultSendType * 2 + 1]);

                    }
                    OperationLogs.addLog(HotelGroupDetailActivity.this, OperationLogs.LodgerDetailReply, dataMap);
                    param.nearbyHotelNo = HotelGroupDetailActivity.this.param.nearbyHotelNo;
                    RequestServer.request(param, ServiceMap.REPLY_NOTICE, HotelGroupDetailActivity.this, callBack);
                    break;
                case R.id.spinner_select_text:
                    showSpinner();
                    break;
                // Reload shows the loading view and disables the image until a failure callback
                // enables it again, so repeated taps don't stack requests.
                case R.id.load_error_img:
                    viewStateHelper.setState(3);
                    reloadView.setEnabled(false);
                    getReplyList(0);
                    break;
                case R.id.spinner_layout:
                    if (spinnerDialog != null) {
                        spinnerDialog.dismiss();
                    }
                    break;
                // popView is visible only while the keyboard is up, so a tap on it closes the
                // keyboard.
                case R.id.pop_view:
                    if (keyboardShow)
                        QTools.hideSoftInput(inputEdit);
                    break;
            }
        }
    }

    /**
     * Tracks the soft keyboard for the dim overlay, the spinner position and the reply target.
     */
    private class MyKeyboardListener implements KeyboardFrameLayout.OnSoftKeyboardListener {

        @Override
        public void onHidden() {
            // Hiding the keyboard while idle abandons a reply aimed at a comment: the text, hint,
            // commentId and spinner label return to the post defaults. During a send, or after a
            // rejected one, sendStatus isn't -1, so the target and the text stay.
            if (!TextUtils.isEmpty(param.commentId) && sendStatus == -1) {
                inputEdit.setText("");
                inputEdit.setHint("回复楼主");
                param.commentId = null;
                setSpinnerText(defaultSendType);
            }
            keyboardShow = false;
            popView.setVisibility(View.GONE);
        }

        @Override
        public void onShown(int height) {
            // The height is kept so that showSpinner can lift its card above the keyboard.
            keyBoardHeight = height;
            keyboardShow = true;
            popView.setVisibility(View.VISIBLE);
        }
    }
}
