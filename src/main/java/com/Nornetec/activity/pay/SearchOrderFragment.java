/*
 * Lets a user prove ownership of a phone number with an SMS code and then opens
 * SearchOrderListActivity for that number. Text edits decide which buttons are enabled. The code
 * button sends a PHONE_REG_INPUT request and starts a 60-second countdown, and the search button
 * sends PHONE_REG_CHECK. The countdown lives in the shared fields time and mTimerTask: a Timer
 * thread decrements time and posts it to handler, which updates the button label. The response
 * callbacks stop or reset that countdown depending on which request returned and how.
 */
package com.Nornetec.activity.pay;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.Nornetec.R;
import com.Nornetec.base.BaseFragment;
import com.Nornetec.model.param.PhoneRegCheckParam;
import com.Nornetec.model.param.PhoneRegInputParam;
import com.Nornetec.netcenter.IServiceMap;
import com.Nornetec.netcenter.RequestParam;
import com.Nornetec.netcenter.RequestResult;
import com.Nornetec.netcenter.RequestServer;
import com.Nornetec.utils.DialogUtils;
import com.Nornetec.utils.QTools;
import com.Nornetec.utils.ServiceMap;
import com.Nornetec.viewinject.annotation.Find;

import java.util.Timer;
import java.util.TimerTask;

public class SearchOrderFragment extends BaseFragment {

    @Find(R.id.et_phone)
    EditText etPhone;

    @Find(R.id.et_auth_code)
    EditText etAuthCode;

    @Find(R.id.btn_auth)
    TextView btnAuth;

    @Find(R.id.btn_search)
    private TextView btnSearch;

    /**
     * One Timer serves every countdown, created in initView and cancelled in onDestroy; each press
     * of the code button schedules a new task on it.
     */
    private Timer mTimer;
    TimerTask mTimerTask;
    /**
     * Seconds left in the countdown; 0 means no countdown is running, which the watcher and
     * handler treat as permission to re-enable btnAuth.
     */
    int time;


    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup container, Bundle savedInstanceState) {
        return inf.inflate(R.layout.fragment_layout_search_order, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();

    }

    private void initView() {
        etPhone.addTextChangedListener(new CheckTextWatcher());
        etAuthCode.addTextChangedListener(new CheckTextWatcher());
        MyClickListener listener = new MyClickListener();
        btnAuth.setOnClickListener(listener);
        btnSearch.setOnClickListener(listener);
        // A cancelled java.util.Timer rejects new tasks, so this single instance must stay alive
        // until onDestroy.
        mTimer = new Timer();

        // The keyboard is raised on the phone field only when it is still empty.
        if (TextUtils.isEmpty(etPhone.getText().toString()))
            QTools.showSoftInput(etPhone);
    }

    /**
     * Each edit re-checks both buttons from the full current text of both fields, not just the
     * field that changed.
     */
    private class CheckTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Requiring time == 0 keeps typing during a countdown from re-enabling the code button
            // early.
            if (QTools.isMobileNO(etPhone.getText().toString()) && time == 0) {
                btnAuth.setEnabled(true);
            } else
                btnAuth.setEnabled(false);

            // More than five characters means at least six: "12345" keeps search disabled,
            // "123456" enables it, with the background swapped to match.
            if (QTools.isMobileNO(etPhone.getText().toString()) && (etAuthCode.getText().toString().length() > 5)) {
                btnSearch.setEnabled(true);
                btnSearch.setBackgroundResource(R.drawable.bg_blue_corner);
            } else {
                btnSearch.setEnabled(false);
                btnSearch.setBackgroundResource(R.drawable.bg_blue_corner_pressed);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    private class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.btn_auth:
                    // The countdown starts before the request is sent, so the button is disabled
                    // at once; some failure callbacks undo it.
                    receiveAuthBtnVerify();
                    sendAuthCode();
                    break;
                case R.id.btn_search:
                    checkAuthCode();
                    break;
            }
        }
    }

    /**
     * 处理验证码发送的倒计时，防止一直发送
     */
    private void receiveAuthBtnVerify() {
        btnAuth.setText("重新获取(60s)");
        btnAuth.setEnabled(false);
        // The task runs first with no delay, so time drops to 59 straight away; after 60 runs it
        // reaches 0, the handler restores the label and the task cancels itself.
        time = 60;
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                time--;
                // The remaining seconds travel as the message's what value; the view updates
                // happen in handler, not on the timer thread.
                handler.sendEmptyMessage(time);
                if (time <= 0) {
                    // Cancelling the task leaves mTimer usable for the next countdown.
                    this.cancel();
                }
            }
        };
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    private void checkAuthCode() {
        PhoneRegCheckParam param = new PhoneRegCheckParam();
        param.phoneNumber = etPhone.getText().toString();
        param.securityCode = etAuthCode.getText().toString();
        RequestServer.request(param, ServiceMap.PHONE_REG_CHECK, getActivity(), callBack);
    }

    private void sendAuthCode() {
        PhoneRegInputParam param = new PhoneRegInputParam();
        param.phoneNumber = etPhone.getText().toString();
        param.actionType = "3";
        RequestServer.request(param, ServiceMap.PHONE_REG_INPUT, getActivity(), callBack);
    }

    /**
     * Built without a Looper, so it is bound to the thread that constructs the fragment.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // At zero the label is restored, but the button is enabled only if the phone number is
            // still valid.
            if (msg.what <= 0) {
                if (QTools.isMobileNO(etPhone.getText().toString())) {
                    btnAuth.setEnabled(true);
                }
                btnAuth.setText("获取验证码");
            } else {
                btnAuth.setText("重新获取(" + msg.what + "s)");
            }

        }

        ;
    };

    @Override
    public void onNetworkInvalid(IServiceMap serviceMap, RequestParam param) {
        super.onNetworkInvalid(serviceMap, param);
        DialogUtils.showNetErrorToast(getActivity());
        // Only a failed code send resets the countdown; a lost network during the check leaves the
        // fields as they are.
        switch ((ServiceMap) serviceMap) {
            case PHONE_REG_INPUT:
                if (mTimerTask != null)
                    mTimerTask.cancel();
                btnAuth.setEnabled(true);
                time = 0;
                btnAuth.setText("获取验证码");
                break;
        }
    }

    @Override
    public void onSuccess(IServiceMap serviceMap, RequestParam param, RequestResult result) {
        super.onSuccess(serviceMap, param, result);
        switch ((ServiceMap) serviceMap) {
            case PHONE_REG_INPUT:
                Toast.makeText(getActivity(), "验证码已发送", Toast.LENGTH_SHORT).show();
                break;
            case PHONE_REG_CHECK:
                if (mTimerTask != null)
                    mTimerTask.cancel();
                // A successful check resets the countdown and clears the code, but keeps the phone
                // number, which is passed to the list screen.
                time = 0;
                btnAuth.setText("获取验证码");
                btnAuth.setEnabled(true);
                etAuthCode.setText("");
                QTools.hideSoftInput(etAuthCode);
                Intent intent = new Intent();
                intent.setClass(getActivity(), SearchOrderListActivity.class);
                intent.putExtra("phone", etPhone.getText().toString());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResponseFailure(IServiceMap serviceMap, RequestParam param, String errorCode, String message) {
        super.onResponseFailure(serviceMap, param, errorCode, message);
        switch ((ServiceMap) serviceMap) {
            case PHONE_REG_INPUT:
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                // Only error code 4005 stops the countdown; other failures show the message and
                // keep counting down.
                if ("4005".equals(errorCode)) {
                    if (mTimerTask != null)
                        mTimerTask.cancel();
                    time = 0;
                    if (QTools.isMobileNO(etPhone.getText().toString())) {
                        btnAuth.setEnabled(true);
                    }
                    btnAuth.setText("获取验证码");
                }
                break;
            case PHONE_REG_CHECK:
                DialogUtils.createMessageDialog(getActivity(), getString(R.string.dialog_tip), message,
                        getString(R.string.confirm), new DialogInterface.OnClickListener() {

                            // The reset happens only when the user confirms; btnAuth is not
                            // enabled here and stays disabled until the next edit runs the
                            // watcher.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (mTimerTask != null)
                                    mTimerTask.cancel();
                                time = 0;
                                btnAuth.setText("获取验证码");
                                etAuthCode.setText("");
                            }
                        }).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestFailure(IServiceMap serviceMap, RequestParam param) {
        super.onRequestFailure(serviceMap, param);
        switch ((ServiceMap) serviceMap) {

            // Same reset as a rejected check, without a dialog; btnAuth again waits for the
            // watcher to be enabled.
            case PHONE_REG_CHECK:
                if (mTimerTask != null)
                    mTimerTask.cancel();
                time = 0;
                btnAuth.setText("获取验证码");
                etAuthCode.setText("");
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the timer thread and discards any scheduled countdown task.
        if (mTimer != null)
            mTimer.cancel();
    }

    @Override
    protected void hide() {
        super.hide();
        QTools.hideSoftInput(etPhone);
    }
}
