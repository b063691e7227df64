/*
 * Shows one hotel stay as a room card and runs a two-stage unlock: connect to the lock, then open
 * it. connectDoor slides the card out and the connection panel in. toConnectDoor then starts a
 * Timer whose task posts message 1 to mHandler every interval seconds, and each message sends a
 * CONNECT_DOOR request: "apply" first, then "query" once the server has returned an actionId. When
 * the connection succeeds, openDoor slides in the status panel and sends OPEN_DOOR. changeStatus
 * or changeConnection shows the outcome, and reset or resetConnect slides the card back. The timer
 * task, actionId and connectDoorParam are shared by the timer, the handler and the network
 * callbacks; the parent OpenDoorFragment receives button, hint-text and list-refresh updates.
 */
package com.Nornetec.activity.openDoor;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Nornetec.ImageLoad.ImageLoad;
import com.Nornetec.R;
import com.Nornetec.base.BaseFragment;
import com.Nornetec.dataStore.DataStore;
import com.Nornetec.model.param.ConnectDoorParam;
import com.Nornetec.model.param.OpenDoorParam;
import com.Nornetec.model.result.ConnectDoorResult;
import com.Nornetec.model.result.OpenDoorResult;
import com.Nornetec.model.vo.Stay;
import com.Nornetec.netcenter.IServiceMap;
import com.Nornetec.netcenter.RequestParam;
import com.Nornetec.netcenter.RequestResult;
import com.Nornetec.netcenter.RequestServer;
import com.Nornetec.utils.DialogUtils;
import com.Nornetec.utils.OperationLogs;
import com.Nornetec.utils.QTools;
import com.Nornetec.utils.ServiceMap;
import com.Nornetec.utils.UserInfo;
import com.Nornetec.view.QProgressBar;
import com.Nornetec.viewinject.annotation.Find;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The card content llContent and the two panels rlConnectStatus and rlStatus take turns on screen.
 * Each transition moves the views' x by the width of the outgoing view.
 */
public class DoorCardFragment extends BaseFragment {

    @Find(R.id.img_hotel_head)
    private SimpleDraweeView imgHotelHead;
    @Find(R.id.tv_check_time)
    private TextView tvCheckTime;
    @Find(R.id.tv_hotel_name)
    private TextView tvHotelName;
    @Find(R.id.tv_room_type)
    private TextView tvRoomType;
    @Find(R.id.tv_room_status)
    private TextView tvRoomStatus;
    @Find(R.id.tv_room_phone)
    private TextView tvRoomPhone;
    @Find(R.id.tv_room_address)
    private TextView tvRoomAddress;

    /**
     * Views of the open-door panel. Its progress bar is shrunk away and replaced by the success or
     * failure icon in changeStatus, and reset puts them back.
     */
    @Find(R.id.tv_status)
    TextView tvStatus;
    @Find(R.id.ll_content)
    LinearLayout llContent;
    @Find(R.id.progress)
    QProgressBar progressBar;
    @Find(R.id.img_success)
    ImageView imgSuccess;
    @Find(R.id.img_failure)
    ImageView imgFailure;
    @Find(R.id.rl_status)
    RelativeLayout rlStatus;

    /**
     * Views of the connect panel, driven by changeConnection and restored by resetConnect.
     * imgConnect serves as its success icon.
     */
    @Find(R.id.tv_connect_status)
    TextView tvConnectStatus;
    @Find(R.id.connect_progress)
    QProgressBar connectProgressBar;
    @Find(R.id.img_connect_success)
    ImageView imgConnectSuccess;
    @Find(R.id.img_connect_failure)
    ImageView imgConnectFailure;
    @Find(R.id.img_connect)
    ImageView imgConnect;
    @Find(R.id.rl_connect_status)
    RelativeLayout rlConnectStatus;

    /**
     * Read from the "stay" argument. While it is null, no timer is created and connectDoor and
     * both request methods do nothing.
     */
    Stay mStay;
    /**
     * Parent fragment set through setOpenDoorFragment. It is used to lock and unlock its button,
     * set its hint text and reload the stay list.
     */
    OpenDoorFragment openDoorFragment;

    /**
     * The most recent CONNECT_DOOR request object. The callbacks compare requestParam to it by
     * identity, so responses to older requests are ignored.
     */
    private ConnectDoorParam connectDoorParam;

    /**
     * Created in onActivityCreated only when a stay is present. toConnectDoor schedules on it, and
     * onDestroy cancels it.
     */
    private Timer mTimer;
    /**
     * Replaced on every connection attempt. It is cancelled as soon as the connection resolves
     * either way, which stops the polling.
     */
    private TimerTask mTimerTask;
    /**
     * interval is the seconds between connect polls, and timer counts the ticks run. The handler
     * warns once interval * timer reaches 30; with interval 10, that is when timer reaches 3.
     */
    int interval;
    int timer;
    /**
     * Set only when a connect response carries error code 1002. A successful open then reads
     * "开门指令已发送" instead of "门锁已打开".
     */
    boolean isSecondVersionLock;//是否新版低功耗门锁  如果是新版低功耗门锁  返回状态为连接成功
    boolean isFirstTimer; //是否第一次定时器 30秒未连接成功  弹出提示
    /**
     * Null means the next connect request is an "apply". After an apply response stores the id
     * here, the following requests are "query" calls carrying it.
     */
    private String actionId; //低功耗门锁 用户申请标识

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_door_card, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without arguments or a "stay" entry, mStay stays null and the card is left as the layout
        // defines it.
        if (getArguments() != null) {
            mStay = getArguments().getParcelable("stay");
        }

        if (mStay != null) {
            // The timer exists only for a real stay, so toConnectDoor must not be reached
            // otherwise.
            mTimer = new Timer();

            if (!TextUtils.isEmpty(mStay.headImg)) {
                ImageLoad.getInstance(getActivity()).loadImage(mStay.headImg).load(imgHotelHead);
            }

            // Each time is split on "-": the second part is kept whole and the third is cut to two
            // characters. A value of the form A-BB-CCxx gives "BB月CC日". Fewer than three parts, or
            // a third part shorter than two characters, throws; the exception is caught and the
            // date line is left unset.
            try {
                String checkinTime = "";
                String checkoutTime = "";

                if (!TextUtils.isEmpty(mStay.chkinTime)) {
                    String[] chkinTimes = mStay.chkinTime.split("-");
                    checkinTime = chkinTimes[1] + "月" + chkinTimes[2].substring(0, 2) + "日";
                }

                if (!TextUtils.isEmpty(mStay.chkoutTime)) {
                    String[] chkoutTimes = mStay.chkoutTime.split("-");
                    checkoutTime = chkoutTimes[1] + "月" + chkoutTimes[2].substring(0, 2) + "日";
                }

                tvCheckTime.setText(checkinTime + " - " + checkoutTime);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(mStay.hotelName)) {
                tvHotelName.setText(mStay.hotelName);
            }

            // The room number is appended only when checkInStatus is "200", meaning the guest is
            // in the hotel.
            String roomType = TextUtils.isEmpty(mStay.roomTypeName) ? "" : mStay.roomTypeName;
            String doorNo = TextUtils.isEmpty(mStay.doorNo) ? "" : mStay.doorNo;

            if ("200".equals(mStay.checkInStatus)) {
                roomType = roomType + "  房间号 " + doorNo;
            }

            tvRoomType.setText(roomType);

            // The status is empty when checkInStatus is empty, "在店" for "200", and "未办理入住" for any
            // other value. The password part appears only when guestOpen is set.
            String status = TextUtils.isEmpty(mStay.checkInStatus
            ) ? "" : "200".equals(mStay.checkInStatus) ? "在店" : "未办理入住";
            String password = TextUtils.isEmpty(mStay.guestOpen) ? "" : "密码 " + mStay.guestOpen;

            tvRoomStatus.setText(status + "   " + password);

            // Only the first number returned by analysisPhone is shown. When there is no phone or
            // parsing yields nothing, the view is hidden with INVISIBLE, which keeps its layout
            // space, and made unclickable.
            if (!TextUtils.isEmpty(mStay.hotelTel)) {
                String[] phones = QTools.analysisPhone(mStay.hotelTel);

                if (phones != null && phones.length > 0) {
                    tvRoomPhone.setText(phones[0]);
                    tvRoomPhone.setEnabled(true);
                } else {
                    tvRoomPhone.setVisibility(View.INVISIBLE);
                    tvRoomPhone.setEnabled(false);
                }
            } else {
                tvRoomPhone.setVisibility(View.INVISIBLE);
                tvRoomPhone.setEnabled(false);
            }

            // The address is underlined and tinted as a link. A click opens the map-app chooser
            // only when a Baidu or Google point exists; otherwise it does nothing.
            if (!TextUtils.isEmpty(mStay.hotelAddress)) {
                tvRoomAddress.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                tvRoomAddress.getPaint().setColor(getResources().getColor(R.color.theme_color_2));
                tvRoomAddress.getPaint().setAntiAlias(true);
                tvRoomAddress.setText(mStay.hotelAddress);
                tvRoomAddress.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(mStay.baiduPoint) || !TextUtils.isEmpty(mStay.googlePoint))
                            QTools.showMapAppsDialog(getActivity(), mStay.hotelAddress, mStay.baiduPoint, mStay.googlePoint, null);
                    }
                });
                tvRoomAddress.setEnabled(true);
            } else {
                tvRoomAddress.setVisibility(View.INVISIBLE);
                tvRoomAddress.setEnabled(false);
            }
        }
    }

    // 进行连接门锁
    final void toConnectDoor() {
        // Resets the per-attempt state: the tick count, the one-time slow-signal warning, and
        // actionId, so the first request is an "apply".
        timer = 0;
        isFirstTimer = true;
        actionId = null;
        // Runs on the Timer thread. It only posts to mHandler, so the request and any toast happen
        // on the handler's thread.
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(1);
                timer++;
            }
        };

        // The poll period comes from the "connect_lock_interval" setting, defaulting to "10". A
        // non-numeric value fails parseInt, and "0" or a negative value makes schedule reject the
        // period. Both cases land in the catch and poll every 10 seconds. The zero delay sends the
        // first request at once.
        String value = DataStore.getInstance(getActivity()).getStringData("connect_lock_interval", "10");

        try {
            interval = Integer.parseInt(value);
            mTimer.schedule(mTimerTask, 0, interval * 1000);
        } catch (Exception e) {
            e.printStackTrace();
            interval = 10;
            mTimer.schedule(mTimerTask, 0, 10 * 1000);
        }
    }

    // 连接门锁， 然后进行开门 连接门锁 需不停申请连接动作
    public void connectDoor() {
        // With no stay, the card is left as it is. The card slides left by its own width while the
        // connect panel slides in from the right, both over 400 ms.
        if (mStay != null) {
            ObjectAnimator llContentAnimator = ObjectAnimator.ofFloat(llContent, "x", 0f, -llContent.getWidth());
            ObjectAnimator rlAnimator = ObjectAnimator.ofFloat(rlConnectStatus, "x", llContent.getWidth(), 0f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(llContentAnimator).with(rlAnimator);
            animatorSet.setDuration(400);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                    try {
                        // Shows the connecting text and the progress bar at full scale, and hides
                        // imgConnect, which may still be visible from a previous success. Any
                        // exception here is swallowed.
                        if (!openDoorFragment.isDetached()) {
                            tvConnectStatus.setText(mStay.doorNo + "房间智能门锁连接中");

                            // Disables the parent's button so another tap cannot start a second
                            // connection while this one runs.
                            if (openDoorFragment != null) {
                                openDoorFragment.resetText("请稍候");
                                openDoorFragment.setButtonClickable(false);
                            }

                            imgConnect.setVisibility(View.GONE);
                            rlConnectStatus.setX(llContent.getWidth());
                            rlConnectStatus.setY(llContent.getTop());
                            rlConnectStatus.setVisibility(View.VISIBLE);
                            connectProgressBar.setVisibility(View.VISIBLE);
                            connectProgressBar.setScaleX(1.0f);
                            connectProgressBar.setScaleY(1.0f);
                        }
                    } catch (Exception e) {

                    }
                }

                // Polling starts only after the slide has finished.
                @Override
                public void onAnimationEnd(Animator animation) {
                    toConnectDoor();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animatorSet.start();
        }
    }

    // 开门
    public void openDoor() {
        // The 1000 ms start delay keeps "门锁已连接" on screen before the connect panel slides left and
        // the status panel slides in from the right. requestOpenDoor runs when the slide ends.
        ObjectAnimator rlSuccessAnimator = ObjectAnimator.ofFloat(rlConnectStatus, "x", 0f, -rlConnectStatus.getWidth());
        ObjectAnimator rlAnimator = ObjectAnimator.ofFloat(rlStatus, "x", rlConnectStatus.getWidth(), 0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(rlSuccessAnimator).with(rlAnimator);
        animatorSet.setDuration(400);
        animatorSet.setStartDelay(1000);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                try {
                    if (!openDoorFragment.isDetached()) {
                        tvStatus.setText("开门中，请稍候");
                        rlStatus.setX(rlConnectStatus.getWidth());
                        rlStatus.setY(rlConnectStatus.getTop());
                        rlStatus.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                requestOpenDoor();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    // 改变开门状态
    private void changeStatus(final boolean isSuccess, final String code, final String message) {
        // The animators start out targeting the failure icon and are replaced by success-icon
        // animators when isSuccess is true. Only scale is animated. The progress bar shrinks from
        // 1 to 0 on both axes, then the icon grows from 0 to 1. setDuration(800) applies to each
        // child, so the whole sequence takes about 1.6 s.
        ObjectAnimator failureAlphaAnimator = ObjectAnimator.ofFloat(imgFailure, "scaleX", 0, 1);
        ObjectAnimator failureScaleXAnimator = ObjectAnimator.ofFloat(imgFailure, "scaleY", 0, 1);
        ObjectAnimator progressAlphaAnimator = ObjectAnimator.ofFloat(progressBar, "scaleX", 1, 0);
        ObjectAnimator progressScaleXAnimator = ObjectAnimator.ofFloat(progressBar, "scaleY", 1, 0);

        if (isSuccess) {
            failureAlphaAnimator = ObjectAnimator.ofFloat(imgSuccess, "scaleX", 0, 1);
            failureScaleXAnimator = ObjectAnimator.ofFloat(imgSuccess, "scaleY", 0, 1);
            // The icon is set to scale 0 before it becomes visible in onAnimationStart, so it does
            // not flash at full size.
            imgSuccess.setScaleX(0);
            imgSuccess.setScaleY(0);
        } else {
            imgFailure.setScaleX(0);
            imgFailure.setScaleY(0);
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(progressAlphaAnimator).with(progressScaleXAnimator);
        animatorSet.play(failureAlphaAnimator).with(failureScaleXAnimator).after(progressAlphaAnimator);
        animatorSet.setDuration(800);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                try {
                    if (!openDoorFragment.isDetached()) {
                        if (isSuccess) {
                            imgSuccess.setVisibility(View.VISIBLE);
                            imgFailure.setVisibility(View.GONE);
                        } else {
                            imgFailure.setVisibility(View.VISIBLE);
                            imgSuccess.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {

                }
            }

            // Shows the result text, falling back to a generic retry message when no message came
            // back. It then calls reset with the server code, which may ask to refresh an expired
            // card.
            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    if (!openDoorFragment.isDetached()) {
                        if (isSuccess) {
                            if (!isSecondVersionLock) {
                                tvStatus.setText("门锁已打开");
                            } else {
                                tvStatus.setText("开门指令已发送");
                            }
                        } else {
                            if (TextUtils.isEmpty(message)) {
                                tvStatus.setText("开门失败，请重试");
                            } else {
                                tvStatus.setText(message);
                            }
                        }
                        reset(code);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    // 改变门锁连接状态
    private void changeConnection(final boolean isSuccess, final String code, final String message) {
        // Mirrors changeStatus for the connect panel, with imgConnect as the success icon. On
        // success it goes on to openDoor; on failure it shows the message and calls resetConnect.
        ObjectAnimator failureAlphaAnimator = ObjectAnimator.ofFloat(imgConnectFailure, "scaleX", 0, 1);
        ObjectAnimator failureScaleXAnimator = ObjectAnimator.ofFloat(imgConnectFailure, "scaleY", 0, 1);
        ObjectAnimator progressAlphaAnimator = ObjectAnimator.ofFloat(connectProgressBar, "scaleX", 1, 0);
        ObjectAnimator progressScaleXAnimator = ObjectAnimator.ofFloat(connectProgressBar, "scaleY", 1, 0);

        if (isSuccess) {
            failureAlphaAnimator = ObjectAnimator.ofFloat(imgConnect, "scaleX", 0, 1);
            failureScaleXAnimator = ObjectAnimator.ofFloat(imgConnect, "scaleY", 0, 1);
            imgConnect.setScaleX(0);
            imgConnect.setScaleY(0);
        } else {
            imgConnectFailure.setScaleX(0);
            imgConnectFailure.setScaleY(0);
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(progressAlphaAnimator).with(progressScaleXAnimator);
        animatorSet.play(failureAlphaAnimator).with(failureScaleXAnimator).after(progressAlphaAnimator);
        animatorSet.setDuration(800);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                try {
                    if (!openDoorFragment.isDetached()) {
                        if (isSuccess) {
                            imgConnect.setVisibility(View.VISIBLE);
                            imgConnectFailure.setVisibility(View.GONE);
                        } else {
                            imgConnectFailure.setVisibility(View.VISIBLE);
                            imgConnect.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {

                }
            }

            // This is the only path from a successful connection to the open-door step.
            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    if (!openDoorFragment.isDetached()) {
                        if (isSuccess) {
                            tvConnectStatus.setText("门锁已连接");
                            openDoor();
                        } else {
                            if (TextUtils.isEmpty(message)) {
                                tvConnectStatus.setText("门锁连接失败，请重试");
                            } else {
                                tvConnectStatus.setText(message);
                            }
                            resetConnect(code);
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    // 重置门锁连接状态
    final void resetConnect(final String code) {
        ObjectAnimator llContentAnimator = ObjectAnimator.ofFloat(llContent, "x", -llContent.getWidth(), 0f);
        ObjectAnimator rlAnimator = ObjectAnimator.ofFloat(rlConnectStatus, "x", 0f, llContent.getWidth());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(llContentAnimator).with(rlAnimator);
        animatorSet.setDuration(400);
        animatorSet.setStartDelay(2000);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            // Re-enables the parent's button, restores its hint, and may offer a card refresh for
            // the returned code. It also hides the icons and restores the progress bar scale so
            // the next attempt starts from a clean panel.
            @Override
            public void onAnimationEnd(Animator animation) {

                try {
                    if (!openDoorFragment.isDetached()) {
                        if (openDoorFragment != null) {
                            openDoorFragment.setButtonClickable(true);
                            openDoorFragment.resetText(getResources().getString(R.string.open_door_tips));
                            refreshCardByConnect(code);
                        }
                        imgConnectFailure.setVisibility(View.GONE);
                        imgConnectSuccess.setVisibility(View.GONE);
                        connectProgressBar.setScaleX(1.0f);
                        connectProgressBar.setScaleY(1.0f);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    // 重置开门状态
    final void reset(final String code) {
        ObjectAnimator llContentAnimator = ObjectAnimator.ofFloat(llContent, "x", -llContent.getWidth(), 0f);
        ObjectAnimator rlAnimator = ObjectAnimator.ofFloat(rlStatus, "x", 0f, llContent.getWidth());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(llContentAnimator).with(rlAnimator);
        animatorSet.setDuration(400);
        animatorSet.setStartDelay(2000);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                try {
                    if (!openDoorFragment.isDetached()) {
                        if (openDoorFragment != null) {
                            openDoorFragment.setButtonClickable(true);
                            openDoorFragment.resetText(getResources().getString(R.string.open_door_tips));
                            refreshDoorCardByOpen(code);
                        }
                        imgFailure.setVisibility(View.GONE);
                        imgSuccess.setVisibility(View.GONE);
                        progressBar.setScaleX(1.0f);
                        progressBar.setScaleY(1.0f);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    /**
     * Sends the stay id and the logged-in user's phone number, or null if no user is stored. The
     * outcome arrives in the callbacks below under OPEN_DOOR.
     */
    final void requestOpenDoor() {
        if (mStay != null) {
            OpenDoorParam param = new OpenDoorParam();
            param.stayId = mStay.stayId;
            param.phoneNumber = UserInfo.getUser(getActivity()) == null ? null : UserInfo.getUser(getActivity()).userPhoneNum;
            RequestServer.request(param, ServiceMap.OPEN_DOOR, getActivity(), callBack);
        }
    }

    /**
     * Builds a new request object on every tick and keeps it in connectDoorParam for the identity
     * checks in the callbacks. act is "apply" while no actionId is known, otherwise "query".
     */
    final void requestConnectDoor() {
        if (mStay != null) {
            connectDoorParam = new ConnectDoorParam();
            connectDoorParam.stayId = mStay.stayId;
            connectDoorParam.actionId = actionId;
            connectDoorParam.act = actionId == null ? "apply" : "query";
            connectDoorParam.phoneNumber = UserInfo.getUser(getActivity()) == null ? null : UserInfo.getUser(getActivity()).userPhoneNum;
            RequestServer.request(connectDoorParam, ServiceMap.CONNECT_DOOR, getActivity(), callBack);
        }
    }

    /**
     * A network fault stops polling and fails the connection only for CONNECT_DOOR. For OPEN_DOOR,
     * only the error toast appears.
     */
    @Override
    public void onNetworkInvalid(IServiceMap what, RequestParam requestParam) {
        super.onNetworkInvalid(what, requestParam);
        DialogUtils.showNetErrorToast(getActivity());

        switch ((ServiceMap) what) {
            case CONNECT_DOOR:
                if (mTimerTask != null) {
                    mTimerTask.cancel();
                }
                changeConnection(false, null, "网络连接异常，请检查网络");
                break;
        }
    }

    /**
     * Every failure is logged as an unlock error, whichever request it came from.
     */
    @Override
    public void onResponseFailure(IServiceMap what, RequestParam requestParam, String errorCode, String errorMessage) {
        super.onResponseFailure(what, requestParam, errorCode, errorMessage);
        OperationLogs.addLog(getActivity(), OperationLogs.UnlockError);

        switch ((ServiceMap) what) {
            case OPEN_DOOR:
                changeStatus(false, errorCode, errorMessage);
                break;
            case CONNECT_DOOR:
                if (requestParam == connectDoorParam) { // 连接门锁过程中  接口返回错误信息
                    // Code 1002 counts as connected and marks the lock as the newer kind. Code
                    // 1004 means not yet connected, so polling simply continues. Any other code
                    // stops polling and shows the server message as a failure.
                    if ("1002".equals(errorCode)) {
                        if (mTimerTask != null) {
                            mTimerTask.cancel();
                        }
                        isSecondVersionLock = true;
                        changeConnection(true, errorCode, "门锁已连接");
                    } else if (!"1004".equals(errorCode)) { // 1004 未连接 不做处理
                        if (mTimerTask != null) {
                            mTimerTask.cancel();
                        }
                        changeConnection(false, errorCode, errorMessage);
                    }
                }
                break;
        }
    }

    /**
     * The whole request failed. The open step reports a generic failure; the connect step stops
     * polling and reports a failure.
     */
    @Override
    public void onRequestFailure(IServiceMap what, RequestParam requestParam) {
        super.onRequestFailure(what, requestParam);
        OperationLogs.addLog(getActivity(), OperationLogs.UnlockError);

        switch ((ServiceMap) what) {
            case OPEN_DOOR:
                changeStatus(false, null, null);
                break;
            case CONNECT_DOOR:
                if (requestParam == connectDoorParam) {
                    if (mTimerTask != null) {
                        mTimerTask.cancel();
                    }
                    changeConnection(false, null, "门锁连接失败，请重试");
                }
                break;
        }
    }

    /**
     * The server's result code, when present, is passed on so an expired-card code can still
     * trigger a refresh prompt.
     */
    @Override
    public void onError(IServiceMap what, RequestParam requestParam, RequestResult requestResult) {
        super.onError(what, requestParam, requestResult);
        OperationLogs.addLog(getActivity(), OperationLogs.UnlockError);

        switch ((ServiceMap) what) {
            case OPEN_DOOR:
                OpenDoorResult result = (OpenDoorResult) requestResult;
                changeStatus(false, result == null ? null : result.code, null);
                break;
            case CONNECT_DOOR:
                if (requestParam == connectDoorParam) {
                    if (mTimerTask != null) {
                        mTimerTask.cancel();
                    }
                    ConnectDoorResult connectDoorResult = (ConnectDoorResult) requestResult;
                    changeConnection(false, connectDoorResult != null ? connectDoorResult.code : null, "门锁连接失败，请重试");
                }
                break;
        }
    }

    @Override
    public void onSuccess(IServiceMap what, RequestParam requestParam, RequestResult requestResult) {
        super.onSuccess(what, requestParam, requestResult);

        switch ((ServiceMap) what) {
            // Only code "0" counts as opened. Any other code shows the server's msg, and a null
            // result falls back to the generic failure text.
            case OPEN_DOOR:

                OpenDoorResult openDoorResult = (OpenDoorResult) requestResult;

                if (openDoorResult != null) {
                    if ("0".equals(openDoorResult.code)) { // 开门成功
                        changeStatus(true, openDoorResult.code, null);
                    } else {
                        changeStatus(false, openDoorResult.code, openDoorResult.msg);
                    }
                } else {
                    changeStatus(false, null, null);
                }
                break;
            case CONNECT_DOOR:
                if (requestParam == connectDoorParam) {
                    ConnectDoorResult connectDoorResult = (ConnectDoorResult) requestResult;
                    // An apply response only stores actionId and leaves the timer running, so the
                    // next tick sends a query. If that actionId is null, the next tick applies
                    // again. Any query response with a result counts as connected. A null result
                    // changes nothing, and polling goes on.
                    if (connectDoorResult != null) {
                        if ("apply".equals(connectDoorParam.act)) { // 申请动作
                            actionId = connectDoorResult.actionId;
                        } else { // 查询动作
                            if (mTimerTask != null) {
                                mTimerTask.cancel();
                            }
                            changeConnection(true, connectDoorResult.code, "门锁已连接");
                        }
                    }
                }
                break;
        }
    }

    /**
     * Created with the thread that constructs the fragment, so timer ticks are turned into
     * requests and toasts on that thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    // The slow-signal toast appears at most once per attempt because isFirstTimer
                    // is cleared here. Polling then continues until a callback cancels the task.
                    if (interval * timer >= 30 && isFirstTimer) {
                        isFirstTimer = false;
                        Toast.makeText(getActivity(), "当前门锁信号较差，连接需等待较长时间，建议您使用密码开门", Toast.LENGTH_SHORT).show();
                    }
                    requestConnectDoor();
                    break;
            }
        }
    };

    /**
     * Connect codes 3001 to 3004 mean the card data is out of date. The dialog's OK button makes
     * the parent show its refreshing state and reload the stay list.
     */
    final void refreshCardByConnect(String code) {
        if ("3004".equals(code) || "3001".equals(code) || "3002".equals(code)
                || "3003".equals(code)) {
            DialogUtils.createMessageDialog(getActivity(), getResources().getString(R.string.dialog_tip),
                    "房卡信息已过期，请点击确定按钮刷新页面", "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (openDoorFragment != null) {
                                openDoorFragment.setRefreshing();
                                openDoorFragment.getStayList(true);
                            }
                        }
                    }).show();
        }
    }

    /**
     * Open-door codes 2001 and 2002 lead to the same expired-card dialog and list reload.
     */
    final void refreshDoorCardByOpen(String code) {
        if ("2001".equals(code) || "2002".equals(code)) {
            DialogUtils.createMessageDialog(getActivity(), getResources().getString(R.string.dialog_tip),
                    "房卡信息已过期，请点击确定按钮刷新页面", "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (openDoorFragment != null) {
                                openDoorFragment.setRefreshing();
                                openDoorFragment.getStayList(true);
                            }
                        }
                    }).show();
        }
    }

    /**
     * Must be called before any connect or open flow, since the animation listeners call into this
     * fragment.
     */
    public void setOpenDoorFragment(OpenDoorFragment fragment) {
        openDoorFragment = fragment;
    }

    /**
     * Stops the poll task and the Timer's thread so no more messages reach mHandler after the
     * fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * Stops polling and cancels the latest connect request. An open-door request already sent is
     * not cancelled, and the panels are not slid back.
     */
    public void cancelRequest() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        RequestServer.cancel(connectDoorParam, callBack);
    }
}
