/*
 * Collects a new password twice and submits it either as a phone registration or as a password
 * reset, depending on isReg. The host sets isReg and phoneNum through the setters, and both are
 * restored from saved state. Text watchers enable the confirm button while both fields are
 * non-empty. A click validates the input, disables the button and calls doRequest, which sends a
 * fresh PhoneRegInfoParam. Most network callbacks act only when their param is that same instance.
 * onSuccess instead branches on the service: registration logs the user in and finishes the
 * activity, and a reset swaps in the login fragment.
 */
package com.Nornetec.activity.login;

import android.app.Dialog;
import android.os.Bundle;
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
import com.Nornetec.dataStore.DataStore;
import com.Nornetec.model.param.PhoneRegInfoParam;
import com.Nornetec.model.result.LoginResult;
import com.Nornetec.model.vo.User;
import com.Nornetec.netcenter.IServiceMap;
import com.Nornetec.netcenter.RequestParam;
import com.Nornetec.netcenter.RequestResult;
import com.Nornetec.netcenter.RequestServer;
import com.Nornetec.utils.DialogUtils;
import com.Nornetec.utils.QTools;
import com.Nornetec.utils.ServiceMap;
import com.Nornetec.utils.UserInfo;
import com.Nornetec.viewinject.annotation.Find;

public class ConfirmFragment extends BaseFragment {

    @Find(R.id.btn_confirm)
    TextView btnConfirm;
    @Find(R.id.et_password)
    EditText etPassword;
    @Find(R.id.et_password_2)
    EditText etPasswordConfirm;

    // 未注册的跳转过来时，为true

    private boolean isReg;

    /**
     * Replaced by doRequest on each submit; callbacks compare against it with ==, so only the
     * request sent last counts as this fragment's.
     */
    private PhoneRegInfoParam phoneRegInfoParam;

    /**
     * Supplied by setPhoneNum and kept across instance-state saves; while it is empty, doRequest
     * refuses to send anything.
     */
    private String phoneNum;

    private Dialog mProgressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_layout_confirm, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The bundle is null on first creation, so isReg and phoneNum then keep the values given
        // through the setters. Restoring them before initParam makes the hints match the restored
        // mode.
        if (null != savedInstanceState) {
            isReg = savedInstanceState.getBoolean("isReg", false);
            phoneNum = savedInstanceState.getString("phoneNum");
        }

        initParam();
        mProgressDialog = DialogUtils.createProgressBar(getActivity());

        // Both fields share one watcher type, so editing either field re-evaluates the button
        // state from the two texts together.
        etPassword.addTextChangedListener(new CheckTextWatcher());

        etPasswordConfirm.addTextChangedListener(new CheckTextWatcher());

        btnConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The two entries must match first. Then the format must hold: letterOrNum, and a
                // length of 6 to 20. For example, "abc12" (5 chars) gets the password_wrong
                // dialog, and "abc123" passes the length test.
                if (etPasswordConfirm.getText().toString().equals(etPassword.getText().toString())) {
                    if (QTools.letterOrNum(etPasswordConfirm.getText().toString()) && etPasswordConfirm.getText().toString().length() <= 20 && etPasswordConfirm
                            .getText().toString().length() > 5) {
                        // Disabled before sending so repeated taps cannot send duplicate requests;
                        // onFinish turns it back on.
                        btnConfirm.setEnabled(false);
                        doRequest();
                    } else {
                        DialogUtils.createMessageDialog(getActivity(), getString(R.string.dialog_tip), getString(R.string
                                .password_wrong)).show();
                    }
                } else {
                    DialogUtils.createMessageDialog(getActivity(), getString(R.string.dialog_tip), getString(R.string
                            .password_inconsistent)).show();
                }

            }
        });
    }

    /**
     * Builds the request from the typed password and the stored phone number, then picks the
     * service from isReg.
     */
    final void doRequest() {
        if (TextUtils.isEmpty(phoneNum)) {
            Toast.makeText(getActivity(), "无效的手机号码，请返回重试！", Toast.LENGTH_SHORT).show();
            // No request is sent on this path, so the button that onClick disabled must be
            // re-enabled here.
            btnConfirm.setEnabled(true);
        } else {
            phoneRegInfoParam = new PhoneRegInfoParam();
            phoneRegInfoParam.phoneNumber = phoneNum;
            phoneRegInfoParam.password = etPassword.getText().toString();
            if (isReg) {
                // 注册用户
                RequestServer.request(phoneRegInfoParam, ServiceMap.PHONE_REG_INFO, getActivity(), callBack);
            } else {
                // 重置密码
                phoneRegInfoParam.operationToken = RegisterActivity.operationToken;
                // The reset request carries the static operationToken held by RegisterActivity,
                // read at the moment of sending.
                RequestServer.request(phoneRegInfoParam, ServiceMap.UPDATE_PASSWORD, getActivity(), callBack);
            }
        }
    }

    @Override
    public void onNetworkInvalid(IServiceMap serviceMap, RequestParam requestParam) {
        super.onNetworkInvalid(serviceMap, requestParam);
        if (phoneRegInfoParam == requestParam) {
            DialogUtils.showNetErrorToast(getActivity());
        }
    }

    @Override
    public void onStart(IServiceMap serviceMap, RequestParam requestParam) {
        super.onStart(serviceMap, requestParam);
        if (phoneRegInfoParam == requestParam) {
            // Guarded so a dialog that is already visible is not shown again.
            if (null != mProgressDialog && !mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        }
    }

    @Override
    public void onFinish(IServiceMap serviceMap, RequestParam requestParam) {
        super.onFinish(serviceMap, requestParam);
        // Runs for every finished request, not only the matching one, so the button is re-enabled
        // whatever the outcome.
        btnConfirm.setEnabled(true);
        if (phoneRegInfoParam == requestParam) {
            if (null != mProgressDialog && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    @Override
    public void onRequestFailure(IServiceMap serviceMap, RequestParam requestParam) {
        super.onRequestFailure(serviceMap, requestParam);
        if (phoneRegInfoParam == requestParam) {
            DialogUtils.createMessageDialog(getActivity(), getString(R.string.dialog_tip), "网络请求异常，请稍候重试").show();
        }
    }

    @Override
    public void onError(IServiceMap serviceMap, RequestParam requestParam, RequestResult requestResult) {
        super.onError(serviceMap, requestParam, requestResult);
        if (phoneRegInfoParam == requestParam) {
            DialogUtils.createMessageDialog(getActivity(), getString(R.string.dialog_tip), "网络请求异常，请稍候重试").show();
        }
    }

    @Override
    public void onResponseFailure(IServiceMap serviceMap, RequestParam requestParam, String erroCode, String msg) {
        super.onResponseFailure(serviceMap, requestParam, erroCode, msg);
        if (phoneRegInfoParam == requestParam) {
            // 验证码失效
            if ("3014".equals(erroCode)) {
                // For error code "3014" the user is sent back one step in the back stack. The
                // message dialog below still follows, because this branch does not return.
                Toast.makeText(getActivity(), "验证码失效，请重新验证", Toast.LENGTH_SHORT).show();
                ((RegisterActivity) getActivity()).popStack();
            }
            DialogUtils.createMessageDialog(getActivity(), getString(R.string.dialog_tip), msg).show();
        }
    }

    @Override
    public void onSuccess(IServiceMap serviceMap, RequestParam requestParam, RequestResult requestResult) {
        super.onSuccess(serviceMap, requestParam, requestResult);
        // Unlike the other callbacks, success is dispatched on the service type and does not check
        // the param identity.
        switch ((ServiceMap) serviceMap) {
            case PHONE_REG_INFO:
                LoginResult result = (LoginResult) requestResult;
                PhoneRegInfoParam param = (PhoneRegInfoParam) requestParam;
                User user = new User();
                user.userId = result.userId;
                user.accessTicket = result.accessTicket;
                user.userHeadPhoto = result.headImg;
                user.userName = result.nickName;
                user.sex = result.sex;
                // The password comes from the stored request param, because the login result does
                // not carry it.
                user.password = phoneRegInfoParam.password;

                // If the server returns no phone number, the number that was sent in the request
                // is used instead.
                if (TextUtils.isEmpty(result.phoneNumber)) {
                    user.userPhoneNum = param.phoneNumber;
                } else {
                    user.userPhoneNum = result.phoneNumber;
                }

                // The phone number is persisted under the "phoneNum" key and stored in UserInfo
                // together with the password before the activity closes.
                DataStore.getInstance(getActivity()).saveStringData("phoneNum", user.userPhoneNum);
                UserInfo.setPassword(getActivity(), phoneRegInfoParam.password);
                UserInfo.logIn(getActivity(), user);
                Toast.makeText(getActivity(), "您已成功注册", Toast.LENGTH_SHORT).show();

                // Result code 2 tells the calling activity that a user is now logged in.
                getActivity().setResult(2);
                getActivity().finish();
                break;

            case UPDATE_PASSWORD:

                // After a reset the user is not logged in; the login fragment replaces this
                // screen, so the new password must be entered there.
                Toast.makeText(getActivity(), "密码已重置，请重新登录", Toast.LENGTH_SHORT).show();

                // 切换到登陆界面
                ((RegisterActivity) getActivity()).replaceFragment(LoginFragment.class.getName(), "login", "登录");
                break;

            default:
                break;
        }
    }

    /**
     * This watcher only checks that both fields are non-empty; length, charset and equality are
     * checked on click. The background drawable is swapped together with the enabled state.
     */
    private class CheckTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (etPassword.getText().toString().length() > 0 && etPasswordConfirm.getText().toString().length() > 0) {
                btnConfirm.setEnabled(true);
                btnConfirm.setBackgroundResource(R.drawable.bg_blue_corner);
            } else {
                btnConfirm.setEnabled(false);
                btnConfirm.setBackgroundResource(R.drawable.bg_blue_corner_pressed);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Writes the same two keys that onActivityCreated reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("phoneNum", phoneNum);
        outState.putBoolean("isReg", isReg);
        super.onSaveInstanceState(outState);
    }

    /**
     * Re-applies the texts each time the fragment is shown, so a value changed through setIsReg
     * takes effect when the fragment is reused.
     */
    @Override
    protected void show() {
        super.show();
        initParam();
    }

    /**
     * Sets the field hints and the button label for registration or reset mode.
     */
    private void initParam() {
        // 根据情况，切换等提示语
        if (isReg) {
            etPassword.setHint(R.string.reg_pwd_hint);
            etPasswordConfirm.setHint(R.string.password_hint);
            btnConfirm.setText(getResources().getString(R.string.create_acount));
        } else {
            etPassword.setHint(R.string.reg_new_pwd_hint);
            etPasswordConfirm.setHint(R.string.password_again);
            btnConfirm.setText("重置");
        }
    }

    /**
     * This only stores the value. It must be set before the user submits, or doRequest shows the
     * invalid-number toast.
     */
    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    /**
     * Does not refresh the UI itself; the labels change at the next show() or onActivityCreated.
     */
    public void setIsReg(boolean isReg) {
        this.isReg = isReg;
    }
}
