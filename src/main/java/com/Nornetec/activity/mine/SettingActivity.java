/*
 * Settings screen that wires the image and push switches, a cache-clear action, a feedback link, a
 * hidden entry and an app update check. Switch states are read from DataStore in initView and
 * written back on each change. onCreate fires a silent version request, and tapping the version
 * row fires a manual one; both replies arrive in onSuccess, which updates the version label and
 * may call showDialog depending on the server's level code. The fields checkVersionParam and
 * result hold the latest request and reply, so only the newest reply is handled and
 * onActivityResult can reopen the dialog.
 */
package com.Nornetec.activity.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Nornetec.ImageLoad.ImageLoad;
import com.Nornetec.R;
import com.Nornetec.activity.main.SecretActivity;
import com.Nornetec.base.QBaseActivity;
import com.Nornetec.base.NornetecApplication;
import com.Nornetec.dataStore.DataConstant;
import com.Nornetec.dataStore.DataStore;
import com.Nornetec.model.param.CheckVersionParam;
import com.Nornetec.model.result.CheckVersionResult;
import com.Nornetec.netcenter.IServiceMap;
import com.Nornetec.netcenter.RequestParam;
import com.Nornetec.netcenter.RequestResult;
import com.Nornetec.netcenter.RequestServer;
import com.Nornetec.netcenter.utils.SystemSupport;
import com.Nornetec.utils.DialogUtils;
import com.Nornetec.utils.DownLoadHelper;
import com.Nornetec.utils.OperationLogs;
import com.Nornetec.utils.QTools;
import com.Nornetec.utils.ServiceMap;
import com.Nornetec.viewinject.annotation.Find;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.HashMap;

public class SettingActivity extends QBaseActivity implements View.OnClickListener {

    @Find(R.id.item_clean)
    private TextView tvClean;//清除缓存
    @Find(R.id.item_version)
    private TextView tvVersion;//更新描述
    @Find(R.id.item_feedback)
    private TextView tvFeedback;//建议反馈
    @Find(R.id.image_switch_btn)
    private SwitchCompat imageSwitch;//图片开关
    @Find(R.id.push_switch_btn)
    private SwitchCompat pushSwitch;//推送开关


    @Find(R.id.copyright_text)
    TextView copyrightText;

    @Find(R.id.item_version_layout)
    private LinearLayout versionLayout;//版本更新

    /**
     * Most recent version request; onSuccess compares the incoming param against it by identity,
     * so a reply to an earlier request is dropped.
     */
    private CheckVersionParam checkVersionParam;
    /**
     * Last version reply, kept so onActivityResult can show the update dialog again; null until a
     * check succeeds or when the server returned no body.
     */
    private CheckVersionResult result;

    @Find(R.id.version_text)
    private TextView versionText;

    @Find(R.id.btn_net_set)
    private Button btnNetSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("设置");
        setContentView(R.layout.activity_layout_setting);
        initView();
        // Silent check: isCheck is false, so no "already latest" toast appears and only a level
        // "0" reply opens the dialog.
        checkVersion(false);
        // The environment string resource decides whether the network settings button is offered;
        // the value "0" hides it.
        if ("0".equals(getString(R.string.environment))) {
            btnNetSet.setVisibility(View.GONE);
        } else {
            btnNetSet.setVisibility(View.VISIBLE);
            btnNetSet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(SettingActivity.this, SetNetActivity.class);
                    startActivity(intent);
                }
            });
        }
        Calendar calendar = NornetecApplication.getCurrentTime();
        // Only the year field of the application's current time is used in the text.
        copyrightText.setText("©Nornetec " + calendar.get(Calendar.YEAR));
        // 隐藏入口：连续点击版权信息，第5次隐藏文字，第7次打开SecretActivity
        copyrightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // clickNum is a field, so the count survives between clicks. At alpha 0 the text
                // still takes clicks, so clicks 6 and 7 still land here, and the seventh restores
                // the text and resets the count to 0.
                clickNum = clickNum + 1;
                if (clickNum == 5) {
                    copyrightText.setAlpha(0.0F);
                } else if (clickNum == 7) {
                    copyrightText.setAlpha(1.0F);
                    clickNum = 0;
                    Intent intent = new Intent();
                    intent.setClass(SettingActivity.this, SecretActivity.class);
                    startActivity(intent);
                }
            }
        });

        versionText.setText(SystemSupport.getAppVersion(this));
    }

    private void initView() {
        tvClean.setOnClickListener(this);
        versionLayout.setOnClickListener(this);
        tvFeedback.setOnClickListener(this);

        // Default label until a version reply arrives; onSuccess replaces it.
        tvVersion.setText(Html.fromHtml("版本更新<font color='#a0a0a0'>（已是最新版本）</font>"));

        // 获取系统是否加载图片的设置
        boolean isLoadImage = DataStore.getInstance(this).getBooleanData("load_image", true);
        // The initial state is set before the listener is attached, so restoring it neither logs
        // nor rewrites storage.
        imageSwitch.setChecked(isLoadImage);
        // The static flag is synced when the screen opens, so it matches storage even if the
        // switch is never touched.
        DataConstant.loadImage = isLoadImage;
        imageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                HashMap map = new HashMap();
                if(isChecked) {
                    map.put("State", "开启");
                }else{
                    map.put("State", "关闭");
                }
                OperationLogs.addLog(SettingActivity.this, OperationLogs.SettingSwitchPic);
                // The static flag and the stored value change together, so the choice applies in
                // memory now and survives a restart.
                DataConstant.loadImage = isChecked;
                DataStore.getInstance(SettingActivity.this).saveBooleanData("load_image", isChecked);
            }
        });

        // 获取是否显示通知的设置
        boolean isShow = DataStore.getInstance(this).getBooleanData("showNotification", true);
        pushSwitch.setChecked(isShow);
        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only persisted here; initView reads it back on the next open, with true when the
                // key is absent.
                DataStore.getInstance(SettingActivity.this).saveBooleanData("showNotification", isChecked);

            }
        });
    }

    int clickNum = 0;

    private class SercetClick implements View.OnClickListener {

        @Override

        public void onClick(View v) {

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_clean://清除缓存
                OperationLogs.addLog(SettingActivity.this, OperationLogs.SettingClkClean);
                // The positive listener does the clearing; the negative one only dismisses.
                DialogUtils.createConfirmDialog(this, "提示", "是否确认清除缓存？", "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Clears the ImageLoad cache, blanks two cached DataStore strings and
                        // empties Fresco's memory and disk caches. The toast shows right after
                        // these calls return.
                        ImageLoad.getInstance(SettingActivity.this).clearCache();
                        DataStore.getInstance(SettingActivity.this).saveStringData("recommend_cache", "");
                        DataStore.getInstance(SettingActivity.this).saveStringData("boot_image_data", "");
                        Fresco.getImagePipeline().clearCaches();
                        Toast.makeText(SettingActivity.this, "清除成功", Toast.LENGTH_SHORT).show();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
                break;
            case R.id.item_version_layout://检测版本
                OperationLogs.addLog(SettingActivity.this, OperationLogs.SettingClkUpdate);
                // Manual check: isCheck true lets onSuccess show the "already latest" toast and
                // allows the level "1" dialog.
                checkVersion(true);
                break;
            case R.id.item_feedback://反馈建议
                Intent intent = new Intent();
                intent.setClass(this, FeedBackActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 检测app版本信息
     */
    private void checkVersion(boolean isCheck) {
        // A new param object on each call makes every request distinct for the identity test in
        // onSuccess.
        checkVersionParam = new CheckVersionParam();
        checkVersionParam.isCheck = isCheck;
        RequestServer.request(checkVersionParam, ServiceMap.CHECK_VERSION, this, this.callBack);
    }


    @Override
    public void onSuccess(IServiceMap serviceMapId, RequestParam param, RequestResult result) {
        super.onSuccess(serviceMapId, param, result);
        switch ((ServiceMap) serviceMapId) {
            case CHECK_VERSION:
                // Identity test: if the row is tapped twice, only the reply to the second request
                // passes.
                if (checkVersionParam == param) {
                    this.result = (CheckVersionResult) result;
                    CheckVersionParam p = (CheckVersionParam) param;
                    // A null reply, an empty version or level "2" all count as no update, so the
                    // label says already latest.
                    if (this.result == null || TextUtils.isEmpty(this.result.version)
                            || "2".equals(this.result.level)) {
                        if(p.isCheck) {
                            Toast.makeText(this, "您已安装最新版本", Toast.LENGTH_SHORT).show();
                        }
                        tvVersion.setText(Html.fromHtml("版本更新<font color='#a0a0a0'>（已是最新版本）</font>"));
                    } else {
                        // Versions are compared part by part as numbers, so "2.10.0" ranks
                        // above "2.9.0".
                        if (QTools.compareVersion(this.result.version, QTools.getAppVersion(this)) > 0) {
                            tvVersion.setText(Html.fromHtml("版本更新<font color='#a0a0a0'>（检测到新版本v" + this.result.version + "）</font>"));
                        } else {
                            if(p.isCheck) {
                                Toast.makeText(this, "您已安装最新版本", Toast.LENGTH_SHORT).show();
                            }
                            tvVersion.setText(Html.fromHtml("版本更新<font color='#a0a0a0'>（已是最新版本）</font>"));
                        }
                    }

                    // The reminder bookkeeping and dialog run only for a non-empty version whose
                    // level is not "2".
                    if(this.result != null && !TextUtils.isEmpty(this.result.version)
                            && !"2".equals(this.result.level)) {
                        // 强制升级或经常升级
                        String lastVersion = DataStore.getInstance(this).getStringData("last_version", QTools.getAppVersion(this));
                        // last_version defaults to the installed version, and a stored value older
                        // than it is raised. Example: stored 1.2.0 with 1.3.0 installed, so it
                        // becomes 1.3.0.
                        if (!TextUtils.isEmpty(lastVersion) && QTools.compareVersion(lastVersion, QTools.getAppVersion(this)) < 0) {
                            lastVersion = QTools.getAppVersion(this);
                            DataStore.getInstance(this).saveStringData("last_version", lastVersion);
                        }

                        String isAlarm = DataStore.getInstance(this).getStringData("is_alarm_update", "0");

                        // 服务器版本比上次记录的版本更新时，重置提醒标志
                        if (!TextUtils.isEmpty(lastVersion) && !lastVersion.equals(QTools.getAppVersion(this))
                                && !TextUtils.isEmpty(this.result.version) && QTools.compareVersion(this.result.version, lastVersion) > 0) {
                            DataStore.getInstance(this).saveStringData("is_alarm_update", "0");
                        }

                        // The dialog needs the installed version to be older than the server's,
                        // plus either level "0", or level "1" on a manual check.
                        if (!QTools.getAppVersion(this).equals(this.result.version)
                                && QTools.compareVersion(QTools.getAppVersion(this), this.result.version) < 0
                                && !TextUtils.isEmpty(this.result.version)
                                && ((p.isCheck && "1".equals(this.result.level)) || "0".equals(this.result.level))) {
                            showDialog(this.result);
                        }
                    }
                }
                break;

        }
    }

    /**
     * Level "0" builds a blocking dialog, level "1" an optional one with three buttons; any other
     * level, or a null result, shows nothing.
     */
    private void showDialog(final CheckVersionResult result) {
        if (result != null) {
            OperationLogs.addLog(SettingActivity.this, OperationLogs.UpdDialog);
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.QAlertDialogStyle);
            String msg = "发现新版本" + result.version + "，更新内容：" + result.updateText;
            builder.setTitle("更新提示");
            if ("0".equals(result.level)) {
                builder.setCancelable(false);
                builder.setMessage(Html.fromHtml(msg));
                builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The download starts only when QTools approves the download manager; an
                        // empty address skips the download but still logs the click.
                        if (QTools.isDownLoadManagerValid(SettingActivity.this, true)) {
                            if (!TextUtils.isEmpty(result.appAddressUrl)) {
                                DownLoadHelper.getInstall().downLoad(result.appAddressUrl);
                            }
                            OperationLogs.addLog(SettingActivity.this, OperationLogs.UpdClkUpdate);
                        }
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                // Touch outside is disabled after show, and the key listener below consumes the
                // back key, so neither closes the level "0" dialog.
                alertDialog.setCanceledOnTouchOutside(false);

                alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                });

                // 强制更新：点击按钮后不关闭对话框
                try {
                    // Two getSuperclass steps from the support AlertDialog reach
                    // android.app.Dialog, whose mShowing flag is cleared. dismiss then treats the
                    // dialog as already hidden and skips closing, so the window stays up after
                    // "立即更新" is pressed. If the lookup throws, the trace is printed and the dialog
                    // keeps its normal closing.
                    Field field = alertDialog.getClass().getSuperclass().getSuperclass().getDeclaredField("mShowing");
                    field.setAccessible(true);
                    field.set(alertDialog, false);

                } catch (Exception e) {
                    e.printStackTrace();

                }

            } else if ("1".equals(result.level)) {
                builder.setMessage(Html.fromHtml(msg));
                builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (QTools.isDownLoadManagerValid(SettingActivity.this, true)) {
                            if (!TextUtils.isEmpty(result.appAddressUrl)) {
                                DownLoadHelper.getInstall().downLoad(result.appAddressUrl);
                            }
                            dialog.dismiss();
                            OperationLogs.addLog(SettingActivity.this, OperationLogs.UpdClkUpdate);
                        }
                    }
                });
                builder.setNegativeButton("下次提醒", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        OperationLogs.addLog(SettingActivity.this, OperationLogs.UpdClkNext);
                    }
                });
                builder.setNeutralButton("不再提醒", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stores the reminder flag and the offered version as last_version; a
                        // later offer newer than that version resets the flag in onSuccess.
                        DataStore.getInstance(SettingActivity.this).saveStringData("is_alarm_update", "1");
                        DataStore.getInstance(SettingActivity.this).saveStringData("last_version", result.version);
                        dialog.dismiss();
                        OperationLogs.addLog(SettingActivity.this, OperationLogs.UpdClkNever);
                    }
                });
                builder.show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Reopens the dialog from the stored reply. With no successful check yet, result is
            // null and showDialog does nothing.
            case 1004:
                showDialog(result);
                break;
        }
    }

}
