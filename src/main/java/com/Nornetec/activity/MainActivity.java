/*
 * Hosts the app's five bottom tabs, each backed by one fragment that is created on first
 * selection, tagged with its index and afterwards only shown or hidden. onCreate lays out the
 * tabs, hides any fragments restored by the fragment manager, selects the start tab and fires the
 * version, config, push-registration and order-status requests. All network replies arrive in
 * onSuccess, which updates the tab icons, stored preferences and the update dialog. After any
 * reply it may also show a feedback dialog. mShowOrNot is shared across these paths so that at
 * most one of the version and feedback dialogs is triggered by it.
 */
package com.Nornetec.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jpush.android.api.d;
import cn.jpush.android.api.f;

import com.Nornetec.R;
import com.Nornetec.activity.main.MainFragment;
import com.Nornetec.activity.map.OverlayFragment;
import com.Nornetec.activity.message.MessageFragment;
import com.Nornetec.activity.message.PushMessageActivity;
import com.Nornetec.activity.mine.MineFragment;
import com.Nornetec.activity.orderService.OrderServiceFragment;
import com.Nornetec.base.BaseFragment;
import com.Nornetec.base.QBaseActivity;
import com.Nornetec.base.NornetecApplication;
import com.Nornetec.dataStore.DataStore;
import com.Nornetec.model.param.CheckVersionParam;
import com.Nornetec.model.param.TabVisitedParam;
import com.Nornetec.model.result.CheckVersionResult;
import com.Nornetec.model.result.ConfigResult;
import com.Nornetec.model.result.MessageStatusResult;
import com.Nornetec.model.result.TabVisitedResult;
import com.Nornetec.model.vo.FeedBackVo;
import com.Nornetec.netcenter.IServiceMap;
import com.Nornetec.netcenter.RequestParam;
import com.Nornetec.netcenter.RequestResult;
import com.Nornetec.netcenter.RequestServer;
import com.Nornetec.netcenter.utils.NetTools;
import com.Nornetec.netcenter.utils.SystemSupport;
import com.Nornetec.utils.ActivityStackManager;
import com.Nornetec.utils.DialogUtils;
import com.Nornetec.utils.DownLoadHelper;
import com.Nornetec.utils.OperationLogs;
import com.Nornetec.utils.QConstant;
import com.Nornetec.utils.QTools;
import com.Nornetec.utils.ServiceMap;
import com.Nornetec.utils.UserInfo;
import com.Nornetec.viewinject.annotation.Find;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

public class MainActivity extends QBaseActivity implements View.OnClickListener {

    /** Main-thread handler that the tabs post delayed work to. */
    public static Handler handler = new Handler(Looper.getMainLooper());

    
    @Find(R.id.tab_home)
    private LinearLayout ctvHomePage;
    @Find(R.id.tab_near)
    private LinearLayout ctvNear;
    @Find(R.id.tab_order)
    private LinearLayout ctvOrderService;
    @Find(R.id.tab_message)
    private LinearLayout ctvMessage;
    @Find(R.id.tab_mine)
    private LinearLayout ctvOpenMine;
    
    @Find(R.id.main_tab_layout)
    private LinearLayout mainTabLayout;
    /**
     * Tab fragment classes in the same order as the tabs and tabImages arrays; an index into one
     * is an index into the others and also the fragment tag, e.g. index 2 uses
     * OrderServiceFragment tagged "2".
     */
    private Class[] mClass = new Class[] {MainFragment.class, OverlayFragment.class, OrderServiceFragment.class, MessageFragment.class, MineFragment.class};
    private LinearLayout[] tabs;
    private BaseFragment currentFragment;
    /**
     * Index of the selected tab; written by switchTabs and saved in onSaveInstanceState under
     * "start_tab".
     */
    private int startTab = 0;
    private long lastBackPressedTime;
    private CheckVersionParam checkVersionParam;
    private CheckVersionResult result;
    private ImageView[] tabImages;
    /**
     * Starts at -1 so the first switchTabs call always counts as a tab change and is logged.
     */
    private int lastTab = -1;
    /**
     * Set once an update or feedback dialog is triggered; while true, onSuccess no longer
     * considers the feedback dialog.
     */
    private boolean mShowOrNot = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mHasActionBar = false;
		QConstant.hasOrderFlagShow=false;
        overlay = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_main);
        /**
         * 在根布局中预先加入一个 SurfaceView
         */
        SurfaceView surface = new SurfaceView(this);
        ViewGroup group = (ViewGroup) this.getWindow().getDecorView().getRootView();
        // Added with zero width and height, so it takes no visible space in the window.
        group.addView(surface, 0, 0);

        ActivityStackManager.removeOtherTask();
        startTab = mBundle.getInt("start_tab", 0);
        setTitle("");

        tabs = new LinearLayout[] {ctvHomePage, ctvNear, ctvOrderService, ctvMessage, ctvOpenMine};
        tabImages = new ImageView[] {(ImageView)ctvHomePage.getChildAt(0), (ImageView)ctvNear.getChildAt(0), (ImageView)ctvOrderService.getChildAt(0), (ImageView)ctvMessage.getChildAt(0), (ImageView)ctvOpenMine.getChildAt(0)};
        for (LinearLayout imageTextView : tabs) {
            imageTextView.setOnClickListener(this);
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // After recreation the fragment manager re-adds every tab fragment, all visible; hiding
        // them all first keeps them from overlapping before switchTabs shows only the start tab.
        // currentFragment is still null here, so switchTabs hides nothing itself.
        for (int i = 0; i < tabs.length; i++) {
            Fragment basefragment = fm.findFragmentByTag(String.valueOf(i));
            if (basefragment != null) {
                ft.hide(basefragment);
            }
        }
        ft.commitAllowingStateLoss();

        // The requests below are sent in this order but their replies can come back in any order
        // through onSuccess.
        switchTabs(startTab);
        checkVersion();
        requestConfig();
        setJpush();
        getOrderStatus();
    }

    /**
     * 请求用户消息状态
     */
    private void getMessageStatus() {
        RequestParam param = new RequestParam();
        RequestServer.request(param, ServiceMap.MESSAGE_STATUS, this, callBack);
    }

    /**
     * 获取订单服务状态
     */
    private void getOrderStatus() {
        // Only for logged-in users; when visited is 0 the HAS_VISITED_TAB reply sets
        // QConstant.hasOrderFlagShow, which onCreate reset to false.
        if (UserInfo.hasLogin(this)) {
            TabVisitedParam param = new TabVisitedParam();
            param.type = "ZHUKEQUAN";
            RequestServer.request(param, ServiceMap.HAS_VISITED_TAB, this, callBack);
        }
    }

    /**
     * 设置用户消息状态
     */
    public void setMessageStatus(boolean back) {
        // Slot 3 is the message tab's icon; true shows the red variant.
        ImageView image = tabImages[3];
        if (back) {
            image.setImageResource(R.drawable.ic_tab_message_red);
        } else {
            image.setImageResource(R.drawable.ic_tab_message);
        }
    }


    /**
     * 设置订单服务的状态
     */
    public void setOrderServiceStatus(boolean back) {
        // Slot 2 is the order tab's icon. The meaning is the reverse of setMessageStatus: true
        // shows the plain icon, false the red one.
        ImageView image = tabImages[2];
        if (back) {
            image.setImageResource(R.drawable.ic_tab_order_service);
        } else {
            image.setImageResource(R.drawable.ic_tab_order_sercice_red);
        }
    }
    
    /**
     * 判断是否 显示去招客气泡
     */
    public boolean getOrderTabShowFlag() {
        // True only after a HAS_VISITED_TAB reply with visited equal to 0 during this activity's
        // lifetime, since onCreate clears it.
        return QConstant.hasOrderFlagShow;
    }

    /**
     * index must be 0 to 4; any other value overruns mClass. Hides the previous fragment and shows
     * the cached one for this tag, or instantiates and adds it under the tag on first use. The
     * change is logged only when index differs from the last tab.
     */
    private void switchTabs(int index) {
        startTab = index;
        for (int i = 0; i < tabs.length; i++) {
            if (index == i) {
                tabs[i].setSelected(true);
            } else {
                tabs[i].setSelected(false);
            }
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (currentFragment != null) {
            ft.hide(currentFragment);
        }
        BaseFragment basefragment = (BaseFragment) fm.findFragmentByTag(String.valueOf(index));
        if (basefragment == null) {
            basefragment = (BaseFragment) Fragment.instantiate(this, mClass[index].getName());
            ft.add(R.id.fl_container, basefragment, String.valueOf(index));
        } else {
            ft.show(basefragment);
        }

        currentFragment = basefragment;
        // Committing on a finishing activity is skipped; currentFragment still moves to the new
        // fragment.
        if (!isFinishing()) {
            ft.commitAllowingStateLoss();
        }

        // Re-selecting the same tab skips the page log; the order and message tabs log a different
        // event depending on login state.
        if(lastTab != index){
            if (index == 0) {
                OperationLogs.addQLogs(this, OperationLogs.QHome);
            } else if (index == 1) {
                OperationLogs.addQLogs(this, OperationLogs.QNearby);
            } else if (index == 2) {
                if (UserInfo.hasLogin(this)) {
                    OperationLogs.addQLogs(this, OperationLogs.QOrderList_Login);
                } else {
                    OperationLogs.addQLogs(this, OperationLogs.QOrderList_Logoff);
                }
            } else if (index == 3) {
                if (UserInfo.hasLogin(this)) {
                    OperationLogs.addQLogs(this, OperationLogs.QMessage_Login);
                } else {
                    OperationLogs.addQLogs(this, OperationLogs.QMessage_Logoff);
                }
            } else if (index == 4) {
                OperationLogs.addQLogs(this, OperationLogs.QMine);
            }
        }
        lastTab = index;
    }

    @Override
    public void onClick(View v) {
        HashMap<String,String> hashs = new HashMap<String, String>();
        switch (v.getId()) {
            case R.id.tab_home:
                switchTabs(0);
                hashs.put("Page", "首页");
                break;
            case R.id.tab_near:
                switchTabs(1);
                hashs.put("Page", "附近");
                break;
            case R.id.tab_order:
                switchTabs(2);
                hashs.put("Page", "订单服务");
                break;
            case R.id.tab_message:
                switchTabs(3);
                hashs.put("Page", "消息");
                break;
            case R.id.tab_mine:
                switchTabs(4);
                hashs.put("Page", "我的");
                break;
        }
        // Runs for every click. An id outside the five tabs logs an empty map.
        OperationLogs.addLog(this, OperationLogs.TabSwitch, hashs);
    }

    @Override
    public void onBackPressed() {
        // A fragment that returns true from hasBack has handled the press itself. Otherwise two
        // presses within 2000 ms exit. With lastBackPressedTime starting at 0, the first press
        // always toasts; e.g. a toast at 10000 ms followed by a press at 11500 ms gives 1500 ≤
        // 2000, so the activity finishes and the process exits.
        if (!currentFragment.hasBack()) {
            if ((System.currentTimeMillis() - lastBackPressedTime) > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressedTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
        }
    }

    /**
     * Only acts when the bar is visible, so repeated calls don't restart the slide-out animation;
     * showTab is the mirror for the GONE state.
     */
    public void hideTab(){
        if(mainTabLayout.getVisibility() == View.VISIBLE){
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.abc_slide_out_bottom);
            animation.setDuration(300);
            mainTabLayout.startAnimation(animation);
            mainTabLayout.setVisibility(View.GONE);
        }
    }
    
    public void showTab(){
        if(mainTabLayout.getVisibility() == View.GONE){
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_in_from_bottom);
            animation.setDuration(300);
            mainTabLayout.startAnimation(animation);
            mainTabLayout.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The Near tab (index 1) gets sendData(null) before the switch, while startTab still holds
        // the tab being left.
        if(startTab == 1){
            currentFragment.sendData(null);
        }
        // Tab 3 additionally opens PushMessageActivity with setRead so the messages are marked
        // read.
        startTab =  mBundle.getInt("start_tab", 0);
        switchTabs(startTab);
        if(startTab == 3){
            Intent goToMsg = new Intent(this, PushMessageActivity.class);
            goToMsg.putExtra("setRead", true);
            goToMsg.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(goToMsg);
        }

    }

    private void checkVersion() {
        // Kept in a field so onSuccess can ignore CHECK_VERSION replies to any request but this
        // latest one.
        checkVersionParam = new CheckVersionParam();
        RequestServer.request(checkVersionParam, ServiceMap.CHECK_VERSION, this, callBack);
    }

    @Override
    public void onSuccess(IServiceMap serviceMap, RequestParam param, RequestResult result) {
        super.onSuccess(serviceMap, param, result);
        switch ((ServiceMap) serviceMap) {
            case CHECK_VERSION:// 检查最新版本
                // Identity check: a reply whose param is not the current checkVersionParam is
                // dropped, and the feedback check below is skipped too.
                if (checkVersionParam != param) {
                    return;
                }
                this.result = (CheckVersionResult) result;
                // Level "2" never prompts. Level "0" always prompts when the server version is
                // newer than the app. Level "1" prompts only while is_alarm_update is "0".
                if (this.result != null && !TextUtils.isEmpty(this.result.version) && !"2".equals(this.result.level)) {
                    // last_version defaults to the running version and otherwise holds the version
                    // the user chose not to be reminded about.
                    String lastVersion = DataStore.getInstance(this).getStringData("last_version", QTools.getAppVersion(this));
                    // 如果当前app版本大于之前的lastVersion，
                    // 则覆盖之前app版本
                    if (!TextUtils.isEmpty(lastVersion) && QTools.compareVersion(lastVersion, QTools.getAppVersion(this)) < 0) {
                        lastVersion = QTools.getAppVersion(this);
                        DataStore.getInstance(this).saveStringData("last_version", lastVersion);
                    }

                    String isAlarmUpdate = DataStore.getInstance(this).getStringData("is_alarm_update", "0");
                    // A server version newer than the silenced one clears the silence. E.g. app
                    // 1.2, last_version 1.3, is_alarm_update "1": server 1.4 at level 1 resets it
                    // to "0" and the dialog shows, while server 1.3 keeps it at "1" and no dialog
                    // appears.
                    if (!TextUtils.isEmpty(lastVersion) && !lastVersion.equals(QTools.getAppVersion(this)) && !TextUtils.isEmpty(this.result.version) && QTools.compareVersion(this.result.version, lastVersion) > 0) {
                        isAlarmUpdate = "0";
                        DataStore.getInstance(this).saveStringData("is_alarm_update", "0");
                    }
                    if (!QTools.getAppVersion(this).equals(this.result.version) && QTools.compareVersion(QTools.getAppVersion(this), this.result.version) < 0 && !TextUtils.isEmpty(this.result.version) && (("0".equals(isAlarmUpdate) && "1".equals(this.result.level)) || "0".equals(this.result.level))) {
                        mShowOrNot = true;
                        showDialog(this.result);
                    }
                }
                break;
            case ALL_CONFIG:
                // The lock interval is stored as a string under "connect_lock_interval" for later
                // reads from DataStore.
                ConfigResult res = (ConfigResult)result;
                if(res != null && res.config != null){
                    NornetecApplication.mBookingGuaranteeText = res.config.bookingGuaranteeText;
                    DataStore.getInstance(this).saveStringData("connect_lock_interval", res.config.connect_lock_interval);
                }
                break;
            case MESSAGE_STATUS:
                MessageStatusResult messageStatusResult = (MessageStatusResult) result;
                // Any unread recommend or push message turns the message icon red; a sum of 0
                // restores the plain icon.
                if ((messageStatusResult.recommendMessageUnreadNum + messageStatusResult.pushMessageUnreadNum) > 0) {
                    setMessageStatus(true);
                } else {
                    setMessageStatus(false);
                }
                break;
            case HAS_VISITED_TAB:
                // 通知去招客权开启订单气泡提示
                TabVisitedResult mTabVisitedResult = (TabVisitedResult) result;
                if (UserInfo.hasLogin(this) && mTabVisitedResult != null) {
                    // visited 0 means the tab has not been visited yet: the order icon turns red
                    // and the flag read by getOrderTabShowFlag is raised.
                    setOrderServiceStatus(mTabVisitedResult.visited != 0);
                    if (mTabVisitedResult.visited == 0) {
                        QConstant.hasOrderFlagShow = true;
                    }
                }
            default:
                break;
        }
        
        // Checked after every reply, including config and status replies. Stored feedBackFlag
        // values "2" and "3" open the feedback dialog, and setting mShowOrNot keeps later replies
        // from opening it again.
        if(!FeedBackVo.requestRoomFlag){
            if(!mShowOrNot){
                FeedBackVo feedBo = new FeedBackVo();
                feedBo.feedBackFlag = DataStore.getInstance(this).getStringData("feedBackFlag");
                if("2".equals(feedBo.feedBackFlag) || "3".equals(feedBo.feedBackFlag)){
                    mShowOrNot = true;
                    DialogUtils.showFeedBackDialog(this);
                }
            }
        }
    }

    /**
     * Builds a blocking dialog for level "0" and a dismissible one for level "1"; other levels
     * show nothing. The update link is downloaded only when QTools reports the download manager
     * usable and appAddressUrl is non-empty.
     */
    private void showDialog(final CheckVersionResult result) {
        if (result != null) {
            OperationLogs.addLog(this, OperationLogs.UpdDialog);
            AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.QAlertDialogStyle);
            String msg = "发现新版本" + result.version + "，更新内容：" + result.updateText;
            builder.setTitle("更新提示");
            if ("0".equals(result.level)) { // 强制更新
                // Forced update: not cancelable, outside touches ignored and the back key
                // swallowed by the key listener, so the update button is the only control.
                builder.setCancelable(false);
                builder.setMessage(Html.fromHtml(msg));
                builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (QTools.isDownLoadManagerValid(MainActivity.this, true)) {
                            if (!TextUtils.isEmpty(result.appAddressUrl)) {
                                DownLoadHelper.getInstall().downLoad(result.appAddressUrl);
                            }
                            OperationLogs.addLog(MainActivity.this, OperationLogs.UpdClkUpdate);
                        }
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();                      
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {  
                      
                    @Override  
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {  
                        if (keyCode == KeyEvent.KEYCODE_BACK) {  
                            return true;  
                        } else {  
                            return false;  
                        }  
                    }  
                });
                try {
                    // Clearing Dialog's private mShowing flag after show() makes the dialog's own
                    // dismissal treat it as already hidden. Pressing the update button therefore
                    // leaves it on screen. This must follow show(), which sets the flag to true; a
                    // failed reflection is only printed.
                    Field superField = dialog.getClass().getSuperclass().getSuperclass().getDeclaredField("mShowing");
                    superField.setAccessible(true);//设置可访问
                    superField.set(dialog, false);//设置false值
                }  catch (Exception e) {
                   e.printStackTrace();
                }  
                          
            } else if ("1".equals(result.level)) { // 弹窗提示更新版本
                builder.setMessage(Html.fromHtml(msg));
                builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (QTools.isDownLoadManagerValid(MainActivity.this, true)) {
                            if (!TextUtils.isEmpty(result.appAddressUrl)) {
                                DownLoadHelper.getInstall().downLoad(result.appAddressUrl);
                            }

                            // Dismisses only when the download could start; otherwise the dialog
                            // stays open.
                            dialog.dismiss();
                            OperationLogs.addLog(MainActivity.this, OperationLogs.UpdClkUpdate);
                        }
                    }
                });
                 
                builder.setNegativeButton("下次提醒", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        OperationLogs.addLog(MainActivity.this, OperationLogs.UpdClkNext);
                    }
                });
                builder.setNeutralButton("不再提醒", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Silences prompts for this version: the next version check keeps
                        // is_alarm_update at "1" until the server reports something newer than
                        // result.version.
                        DataStore.getInstance(MainActivity.this).saveStringData("is_alarm_update", "1");
                        DataStore.getInstance(MainActivity.this).saveStringData("last_version", result.version);
                        dialog.dismiss();
                        OperationLogs.addLog(MainActivity.this, OperationLogs.UpdClkNever);
                    }
                });
                builder.show();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key onCreate and onNewIntent read from mBundle.
        outState.putInt("start_tab", startTab);
        for (int i = 0; i < tabs.length; i++) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(String.valueOf(i));
            if (fragment != null) {
                getSupportFragmentManager().saveFragmentInstanceState(fragment);
            }
        }
    }


    private void requestConfig() {
        RequestParam param = new RequestParam();
        RequestServer.request(param, ServiceMap.ALL_CONFIG, this, callBack);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1004 re-shows the update dialog from the last CHECK_VERSION reply; showDialog
        // ignores a null result.
        if (requestCode == 1004) {
            mShowOrNot = true;
            showDialog(result);
        }
        if (currentFragment != null) {
            // Masking with 0xffff keeps the low 16 bits, where the support FragmentActivity keeps
            // the caller's own request code for fragment-started requests; e.g. 65636, which is (1
            // << 16) + 100, becomes 100.
            currentFragment.onActivityResult(requestCode & 0xffff, resultCode, data);
        }
    }




    private void setJpush() {
        // setAlias queues both registrations on mHandler, so they run on a later pass of the main
        // looper, not inside onCreate.
        setAlias();

        if (d.c(this)) {
            d.b(this);
        }
    }

    
    /**
     * Created in the field initializer on the main thread, so it uses the main looper. what 1
     * carries the device id String and what 2 carries the tag Set, each passed to d.a with its
     * matching callback.
     */
    final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    d.a(getApplicationContext(), (String) msg.obj, mAliasCallback);
                    break;
                case 2:
                    d.a(getApplicationContext(), (Set<String>) msg.obj, mTagsCallback);
                    break;
                default:
                    break;
            }
        }
    };
    
    private void setAlias() {
        String imei = SystemSupport.getDeviceId(this);
        mHandler.sendMessage(mHandler.obtainMessage(1, imei));

        // LinkedHashSet keeps a single "logged" tag in insertion order.
        Set<String> tagSet = new LinkedHashSet<String>();
        tagSet.add("logged");
        mHandler.sendMessage(mHandler.obtainMessage(2, tagSet));
    }
    
    final f mAliasCallback = new f() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            // Only code 6002 is acted on: if the network is connected the same alias is queued
            // again after 60,000 ms. With no network, or any other code, the retry chain stops.
            switch (code) {
                case 6002: //            检查网络是否可用
                    if (NetTools.isNetworkConnected(getApplicationContext())) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(1, alias), 1000 * 60);
                    }
                    break;
                default:
            }
        }
    };
    

    final f mTagsCallback = new f() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            // Same retry rule as the alias callback, re-sending the tag set received in the result
            // after one minute.
            switch (code) {
                case 6002:
                    if (NetTools.isNetworkConnected(getApplicationContext())) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(2, tags), 1000 * 60);
                    }
                    break;

                default:
            }
        }
    };

   
    @Override
    protected void onResume() {
        super.onResume();
        // Message status is refreshed on every resume for logged-in users. Logged-out users get
        // both the message and order icons reset to their plain drawables.
        if (UserInfo.hasLogin(this)) {
            getMessageStatus();
        } else {
            ImageView image = tabImages[3];
            image.setImageResource(R.drawable.ic_tab_message);
            image = tabImages[2];
            image.setImageResource(R.drawable.ic_tab_order_service);
        }
    }
}
