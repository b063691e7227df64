/*
 * Builds the "mine" tab. On activity creation it sizes the header to sit under the status bar and
 * wires each item view to one click handler. If a login is stored, it also requests fresh user
 * info. The USER_INFO reply is copied into the stored User, saved through UserInfo.logIn, and then
 * initView redraws the avatar, blurred backdrop and display name from that stored user. Login
 * screens are started for a result, and onActivityResult, show and onResume call initView again so
 * the header follows changes in login state.
 */
package com.Nornetec.activity.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Nornetec.ImageLoad.ImageLoad;
import com.Nornetec.R;
import com.Nornetec.activity.detail.MyGroupActivity;
import com.Nornetec.activity.login.RegisterActivity;
import com.Nornetec.base.BaseFragment;
import com.Nornetec.base.QBaseActivity;
import com.Nornetec.base.QWebActivity;
import com.Nornetec.model.param.PhoneRegInputParam;
import com.Nornetec.model.result.LoginResult;
import com.Nornetec.model.vo.User;
import com.Nornetec.netcenter.IServiceMap;
import com.Nornetec.netcenter.RequestParam;
import com.Nornetec.netcenter.RequestResult;
import com.Nornetec.netcenter.RequestServer;
import com.Nornetec.netcenter.utils.NetTools;
import com.Nornetec.utils.OperationLogs;
import com.Nornetec.utils.QTools;
import com.Nornetec.utils.ServiceMap;
import com.Nornetec.utils.UserInfo;
import com.Nornetec.viewinject.annotation.Find;
import com.facebook.drawee.view.SimpleDraweeView;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    @Find(R.id.mine_head_layout)
    private RelativeLayout headLayout;

    @Find(R.id.user_photo_blur)
    private SimpleDraweeView blurImage;

    @Find(R.id.item_profile)
    private View profileItem;
    @Find(R.id.item_footprint)
    private View footPrintItem;
    @Find(R.id.item_comment)
    private View commentItem;
    @Find(R.id.item_setting)
    private View settingItem;
    @Find(R.id.item_favor)
    private View favorItem;
    @Find(R.id.action_phone)
    private View actionPhone;
    @Find(R.id.tv_hotel_phone)
    private TextView hotelPhone;
    @Find(R.id.item_group)
    private View groupItem;

    @Find(R.id.login_user_photo)
    private SimpleDraweeView userPhoto;
    @Find(R.id.login_nick_name)
    private TextView nickName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the header's parent to be a LinearLayout. The height is 140dp plus
        // statusBarHeight so the header keeps a full 140dp below the transparent status bar; for
        // example, 280px from dip2px plus a 50px status bar gives 330px.
        LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) headLayout.getLayoutParams();
        layoutParam.height = QTools.dip2px(getActivity(), 140) + statusBarHeight;
        headLayout.setLayoutParams(layoutParam);

        // The avatar is pushed down by the same statusBarHeight so it keeps its 14dp gap below the
        // status bar rather than sliding under it.
        RelativeLayout.LayoutParams imageParam = (RelativeLayout.LayoutParams) userPhoto.getLayoutParams();
        imageParam.topMargin = QTools.dip2px(getActivity(), 14) + statusBarHeight;
        userPhoto.setLayoutParams(imageParam);
        ((QBaseActivity) getActivity()).setStatusBarColor(getResources().getColor(R.color.color_trans));
        // Every item shares this fragment as its listener, and onClick tells them apart by view
        // id.
        profileItem.setOnClickListener(this);
        footPrintItem.setOnClickListener(this);
        commentItem.setOnClickListener(this);
        settingItem.setOnClickListener(this);
        favorItem.setOnClickListener(this);
        userPhoto.setOnClickListener(this);
        actionPhone.setOnClickListener(this);
        hotelPhone.setOnClickListener(this);
        groupItem.setOnClickListener(this);

        // The header is refreshed only after the USER_INFO reply reaches onSuccess. Until then it
        // shows whatever show or onResume last drew.
        if (UserInfo.hasLogin(getActivity()))
            getUseInfo();
    }

    /**
     * Sends the stored user's userId and accessTicket to USER_INFO, with the reply going to this
     * fragment's callBack. If no user is stored, no request is sent.
     */
    private void getUseInfo() {
        PhoneRegInputParam qParam = new PhoneRegInputParam();
        User user = UserInfo.getUser(getActivity());
        if (user != null) {
            qParam.userId = user.userId;
            qParam.accessTicket = user.accessTicket;
            RequestServer.request(qParam, ServiceMap.USER_INFO, getActivity(),
                    callBack);

        }

    }

    /**
     * Reads everything from UserInfo.getUser, so the stored user must be saved before this runs.
     * The same head photo is loaded twice: blurred with (5, 5f) into the backdrop and unblurred
     * into the avatar. ignoreNetState(true) is passed for both loads.
     */
    private void initView() {
        if (UserInfo.hasLogin(getActivity()) && UserInfo.getUser(getActivity()) != null) {
            blurImage.setVisibility(View.VISIBLE);
            User user = UserInfo.getUser(getActivity());
            if (user != null) {
                ImageLoad.getInstance(getActivity())
                        .loadImage(UserInfo.getUser(getActivity()).userHeadPhoto)
                        .ignoreNetState(true).setBlur(true, 5, 5f).load(blurImage);
                ImageLoad.getInstance(getActivity())
                        .loadImage(UserInfo.getUser(getActivity()).userHeadPhoto)
                        .ignoreNetState(true).load(userPhoto);
                // An empty userName falls back to the phone number. A number longer than 7
                // characters keeps its first 3 characters and everything from index 7, so
                // "12345678901" becomes "123****8901". A shorter or empty number shows the
                // placeholder text instead.
                if (TextUtils.isEmpty(UserInfo.getUser(getActivity()).userName)) {
                    if (!TextUtils.isEmpty(user.userPhoneNum) && user.userPhoneNum.length() > 7) {
                        nickName.setText(UserInfo.getUser(getActivity()).userPhoneNum.substring(0, 3) + "****" + UserInfo.getUser(getActivity()).userPhoneNum.substring(7));
                    } else {
                        nickName.setText("未设置");
                    }
                } else {
                    nickName.setText(UserInfo.getUser(getActivity()).userName);
                }
            } else {
                blurImage.setVisibility(View.GONE);
                userPhoto.setImageResource(R.mipmap.ic_default_head);
                nickName.setText("未登录");
                blurImage.setImageDrawable(null);
            }
        } else {
            // For a logged-out state the backdrop is hidden and its drawable cleared, so a
            // previous user's blurred photo does not remain behind the default head.
            blurImage.setVisibility(View.GONE);
            userPhoto.setImageResource(R.mipmap.ic_default_head);
            nickName.setText("未登录");
            blurImage.setImageDrawable(null);
        }
    }

    /**
     * Request codes tie into onActivityResult. Code 4 is the login started from the avatar,
     * profile or favourites; 3 is profile or favourites when logged in; 16 is the login started
     * from comments; 18 is the login started from groups.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            // The avatar and the profile item act the same: login first if logged out, otherwise
            // open the profile.
            case R.id.login_user_photo:
                if (!UserInfo.hasLogin(getActivity())) {
                    intent.setClass(getActivity(), RegisterActivity.class);
                    startActivityForResult(intent, 4);
                } else {
                    intent.setClass(getActivity(), ProfileActivity.class);
                    startActivityForResult(intent, 3);
                }
                break;
            case R.id.item_profile:// 个人信息
                if (!UserInfo.hasLogin(getActivity())) {
                    intent.setClass(getActivity(), RegisterActivity.class);
                    startActivityForResult(intent, 4);
                } else {
                    intent.setClass(getActivity(), ProfileActivity.class);
                    startActivityForResult(intent, 3);
                }
                break;
            case R.id.item_favor:
                if (!UserInfo.hasLogin(getActivity())) {
                    intent.setClass(getActivity(), RegisterActivity.class);
                    startActivityForResult(intent, 4);
                } else {
                    intent.setClass(getActivity(), FavouritesActivity.class);
                    startActivityForResult(intent, 3);
                }
                break;
            // Footprint opens with no login check, and the log entry is added after the screen is
            // started.
            case R.id.item_footprint:
                Intent intent2 = new Intent(getActivity(), FootPrintActivity.class);
                startActivity(intent2);
                OperationLogs.addLog(getActivity(), OperationLogs.MineClkLandlord);
                break;
            case R.id.item_comment:
                OperationLogs.addLog(getActivity(), OperationLogs.MineClkComment);
                if (!UserInfo.hasLogin(getActivity())) {
                    intent.putExtra("open_tag", "login");
                    intent.setClass(getActivity(), RegisterActivity.class);
                    startActivityForResult(intent, 16);
                } else {
                    QWebActivity.startWebActivity(getActivity(),
                            (TextUtils.isEmpty(NetTools.getHost()) ? NetTools.getNetPath() : "https://" + NetTools.getHost())
                                    + "/comment/myCommentList.html", "我的点评");
                }
                break;
            case R.id.item_group:
                if (UserInfo.hasLogin(getActivity())) {
                    intent.setClass(getActivity(), MyGroupActivity.class);
                    startActivity(intent);
                } else {
                    intent.putExtra("open_tag", "login");
                    intent.setClass(getActivity(), RegisterActivity.class);
                    startActivityForResult(intent, 18);
                    // Only the logged-out path of the group item writes this log entry.
                    OperationLogs.addLog(getActivity(), OperationLogs.MineClkLodger);
                }
                break;
            case R.id.item_setting:
                intent.setClass(getActivity(), SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.action_phone:
            case R.id.tv_hotel_phone:
                // ACTION_DIAL opens the dialer with the shown number filled in; it does not place
                // the call. Any exception is swallowed, and the log entry below is written either
                // way.
                try {
                    String phoneNum = hotelPhone.getText().toString();
                    Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
                    startActivity(i);
                } catch (Exception e) {
                    // no dialer available; ignore
                }
                OperationLogs.addLog(getActivity(), OperationLogs.MineClkTel);
                break;
        }
    }

    @Override
    public void onSuccess(IServiceMap serviceMap, RequestParam qParam, RequestResult qResult) {
        super.onSuccess(serviceMap, qParam, qResult);
        switch ((ServiceMap) serviceMap) {
            case USER_INFO:
                LoginResult loginResult = (LoginResult) qResult;
                User user = UserInfo.getUser(getActivity());
                // If the reply or the stored user is null, nothing is saved or redrawn.
                if (loginResult != null && user != null) {
                    user.userPhoneNum = loginResult.phoneNumber;
                    user.userName = loginResult.nickName;
                    user.userHeadPhoto = loginResult.headImg;
                    user.sex = loginResult.sex;
                    user.userId = loginResult.userId;
                    // The user is saved before initView because initView reads it back from
                    // UserInfo rather than from loginResult.
                    UserInfo.logIn(getActivity(), user);
                    initView();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode 1 refreshes for any request. Logins 4 and 16 refresh on resultCode 2, and
        // request 18 refreshes on any result.
        if (resultCode == 1)
            initView();
        if (requestCode == 4 && resultCode == 2) {
            initView();
        }
        if (requestCode == 16 && resultCode == 2) {
            initView();
        }
        if (requestCode == 18) {
            initView();
        }
    }


    /**
     * Each time the tab is shown, this reapplies the transparent status bar and redraws the header
     * from the stored user.
     */
    @Override
    protected void show() {
        super.show();
        ((QBaseActivity) getActivity()).setStatusBarColor(getResources().getColor(R.color.color_trans));
        initView();
    }

    @Override
    protected boolean loginError(IServiceMap serviceMap, RequestParam qParam) {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This only redraws while the fragment is visible and only for a logged-out user. The
        // logged-in header is refreshed by show and onSuccess.
        if (isVisible()) {
            ((QBaseActivity) getActivity()).setStatusBarColor(getResources().getColor(R.color.color_trans));
            if (!UserInfo.hasLogin(getActivity())) {
                initView();
            }
        }
    }
}
