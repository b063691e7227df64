/*
 * Login screen hosted inside RegisterActivity. Watchers enable the login button once the password
 * is longer than five characters and the phone passes QTools.isMobileNO. login() sends a
 * LoginParam to the LOG_IN service. Every network callback acts only for LOG_IN, and only when the
 * param equals the stored loginParam. On success a User is built and stored through UserInfo, and
 * then the activity either returns result 2 or starts MainActivity, based on the activity stack
 * size. The register and forgot-password controls navigate between fragments of the host activity
 * by tag.
 */
package com.Nornetec.activity.login;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.Nornetec.R;
import com.Nornetec.activity.MainActivity;
import com.Nornetec.base.BaseFragment;
import com.Nornetec.dataStore.DataStore;
import com.Nornetec.model.param.LoginParam;
import com.Nornetec.model.result.LoginResult;
import com.Nornetec.model.vo.User;
import com.Nornetec.netcenter.IServiceMap;
import com.Nornetec.netcenter.RequestParam;
import com.Nornetec.netcenter.RequestResult;
import com.Nornetec.netcenter.RequestServer;
import com.Nornetec.utils.ActivityStackManager;
import com.Nornetec.utils.DialogUtils;
import com.Nornetec.utils.QTools;
import com.Nornetec.utils.ServiceMap;
import com.Nornetec.utils.UserInfo;
import com.Nornetec.viewinject.annotation.Find;

public class LoginFragment extends BaseFragment implements View.OnClickListener {

    @Find(R.id.et_phone)
    private EditText etPhone;

    @Find(R.id.et_password)
    EditText etPassword;

    @Find(R.id.btn_login)
    private TextView btnLogin;

    @Find(R.id.btn_reg)
    private Button btnReg;

    @Find(R.id.tv_forget)
    private TextView tvForget;

    //UI

    private Dialog mProgressDialog;

    //net
    private LoginParam loginParam;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_layout_login, container, false);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity title is set here because this fragment shares its host activity with the
        // other login-flow fragments.
        getActivity().setTitle("登录");

        // Created once per activity creation; onStart shows it and onFinish or onSuccess dismisses
        // it.
        mProgressDialog = DialogUtils.createProgressBar(getActivity());

        // Both inputs use the same watcher, so the login button reflects the phone and the
        // password together after any edit.
        etPhone.addTextChangedListener(new CheckTextWatcher());

        etPassword.addTextChangedListener(new CheckTextWatcher());

        btnLogin.setOnClickListener(this);
        btnReg.setOnClickListener(this);
        tvForget.setOnClickListener(this);

        // prefill the phone number handed over by the activity, then consume it
        if (!TextUtils.isEmpty(((RegisterActivity) getActivity()).getPhoneNum())) {
            etPhone.setText(((RegisterActivity) getActivity()).getPhoneNum());
            ((RegisterActivity) getActivity()).setPhoneNum(null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:

                // Hides the keyboard before sending, so the progress dialog and the result
                // messages are not covered.
                QTools.hideSoftInput(etPhone);
                login();

                break;
            // Forgot-password opens NextFragment under the "reset1" tag; the tag tells the flow to
            // reset rather than to register.
            case R.id.tv_forget:

                ((RegisterActivity) getActivity()).showFragment("reset1", NextFragment.class.getName());
                break;
            case R.id.btn_reg:
                // 如果已经有这个reg1的Fragment，那么就直接出栈
                if (((RegisterActivity) getActivity()).hasFragment("reg1")) {
                    ((RegisterActivity) getActivity()).popStack();
                } else {
                    ((RegisterActivity) getActivity()).showFragment("reg1", NextFragment.class.getName());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(IServiceMap serviceMap, RequestParam requestParam, RequestResult requestResult) {
        super.onError(serviceMap, requestParam, requestResult);
        // Each callback first filters on the service and then on equals against loginParam, so
        // responses to requests from other screens are ignored.
        switch ((ServiceMap) serviceMap) {
            case LOG_IN:
                if (loginParam.equals(requestParam))
                    Toast.makeText(getActivity(), "网络请求异常，请稍候重试", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestFailure(IServiceMap serviceMap, RequestParam requestParam) {
        super.onRequestFailure(serviceMap, requestParam);
        switch ((ServiceMap) serviceMap) {
            case LOG_IN:
                if (loginParam.equals(requestParam))
                    Toast.makeText(getActivity(), "网络请求异常，请稍候重试", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResponseFailure(IServiceMap serviceMap, RequestParam requestParam, String erroCode, String msg) {
        super.onResponseFailure(serviceMap, requestParam, erroCode, msg);
        switch ((ServiceMap) serviceMap) {
            case LOG_IN:
                if (loginParam.equals(requestParam)) {
                    // A server-side rejection shows the server's message. Confirming the dialog
                    // clears only the password and keeps the phone number for the retry.
                    DialogUtils.createMessageDialog(getActivity(), getString(R.string.dialog_tip), msg
                            , getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    etPassword.getText().clear();
                                }
                            }).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onNetworkInvalid(IServiceMap serviceMap, RequestParam requestParam) {
        super.onNetworkInvalid(serviceMap, requestParam);
        switch ((ServiceMap) serviceMap) {
            case LOG_IN:
                if (loginParam.equals(requestParam))
                    DialogUtils.showNetErrorToast(getActivity());
                break;
            default:
                break;
        }
    }

    @Override
    public void onFinish(IServiceMap serviceMap, RequestParam requestParam) {
        super.onFinish(serviceMap, requestParam);
        switch ((ServiceMap) serviceMap) {
            case LOG_IN:
                if (loginParam.equals(requestParam)) {
                    if (null != mProgressDialog && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart(IServiceMap serviceMap, RequestParam requestParam) {
        super.onStart(serviceMap, requestParam);
        switch ((ServiceMap) serviceMap) {
            case LOG_IN:
                if (loginParam.equals(requestParam)) {
                    // Unlike onFinish, this has no isShowing check before show().
                    if (null != mProgressDialog) {
                        mProgressDialog.show();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(IServiceMap serviceMap, RequestParam requestParam, RequestResult requestResult) {
        super.onSuccess(serviceMap, requestParam, requestResult);
        switch ((ServiceMap) serviceMap) {
            case LOG_IN:
                if (loginParam.equals(requestParam)) {
                    // Dismissed here as well as in onFinish; the isShowing guard keeps the second
                    // call from acting.
                    if (null != mProgressDialog && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    Toast.makeText(getActivity(), "登录成功", Toast.LENGTH_LONG).show();
                    LoginResult loginResult = (LoginResult) requestResult;
                    // If the result is null, nothing is stored and the screen stays open.
                    if (null != loginResult) {
                        LoginParam param = (LoginParam) requestParam;

                        User user = new User();
                        user.userId = loginResult.userId;
                        user.sex = loginResult.sex;
                        // Falls back to the phone number that was sent when the server returns
                        // none.
                        if (TextUtils.isEmpty(loginResult.phoneNumber)) {
                            user.userPhoneNum = param.phoneNumber;
                        } else {
                            user.userPhoneNum = loginResult.phoneNumber;
                        }
                        user.userName = loginResult.nickName;
                        user.userHeadPhoto = loginResult.headImg;
                        user.accessTicket = loginResult.accessTicket;
                        user.realName = loginResult.realName;
                        user.credentNo = loginResult.credentNo;

                        UserInfo.logIn(getActivity(), user);
                        // The saved password is read from the field at the time of success, not
                        // from the request param.
                        UserInfo.setPassword(getActivity(), etPassword.getText().toString());

                        // With more than one activity on the stack, a caller exists and receives
                        // result 2. If this activity is alone (size 1), MainActivity is started
                        // instead, so the app does not close after login.
                        if (ActivityStackManager.stackSize() > 1) {
                            getActivity().setResult(2, new Intent());
                        } else {
                            startActivity(new Intent(getActivity(), MainActivity.class));
                        }
                        getActivity().finish();
                        // The phone number is saved after finish() is called; finish() does not
                        // destroy the activity at once, so getActivity() still returns it here.
                        DataStore.getInstance(getActivity()).saveStringData("phoneNum", loginParam.phoneNumber);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Creates a new param on every attempt from the current field texts. No check is made beyond
     * the watcher's button state.
     */
    private void login() {
        loginParam = new LoginParam();
        loginParam.phoneNumber = etPhone.getText().toString();
        loginParam.password = etPassword.getText().toString();

        RequestServer.request(loginParam, ServiceMap.LOG_IN, getActivity(), callBack);
    }

    private class CheckTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The login button is enabled only when both tests pass. For example, "12345" (5
            // chars) keeps it disabled, while "123456" with a phone number that passes isMobileNO
            // enables it. The background drawable follows the same state.
            if (etPassword.getText().toString().length() > 5 && QTools.isMobileNO(etPhone.getText().toString())) {
                btnLogin.setEnabled(true);
                btnLogin.setBackgroundResource(R.drawable.bg_blue_corner);
            } else {
                btnLogin.setEnabled(false);
                btnLogin.setBackgroundResource(R.drawable.bg_blue_corner_pressed);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
