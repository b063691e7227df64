/*
 * Lets the user save a real name and ID number. The fields are prefilled from the stored User. The
 * save button validates them and sends a SAVE_AUTH request through RequestServer with the callBack
 * inherited from QBaseActivity, which drives the hook overrides here. The button stays disabled
 * from onStart to onFinish. On success the stored User is updated and the screen returns RESULT_OK
 * and closes; each kind of failure shows a dialog or toast and leaves the screen open.
 */
package com.Nornetec.activity.mine;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.Nornetec.R;
import com.Nornetec.base.QBaseActivity;
import com.Nornetec.model.param.AuthParam;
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

import java.util.HashMap;

/**
 * 实名认证：保存真实姓名和身份证号码，校验规则与填写订单页相同
 */
public class AuthActivity extends QBaseActivity {

    /**
     * Filled by ViewInjector inside setContentView, so these are null until the setContentView
     * call in onCreate has run.
     */
    @Find(R.id.customer_name_edit)
    EditText etRealName;
    @Find(R.id.customer_id_edit)
    EditText etCredentID;
    @Find(R.id.btn_auth_save)
    private TextView saveBtn;

    /**
     * Holds the values that were sent, so onSuccess copies those rather than whatever the fields
     * contain when the reply arrives.
     */
    private AuthParam authParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("实名认证");
        setContentView(R.layout.activity_layout_auth);

        // With no stored user the fields stay empty.
        User user = UserInfo.getUser(this);
        if (user != null) {
            etRealName.setText(user.realName);
            etCredentID.setText(user.credentNo);
        }
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkInput()) {
                    // A new parameter object is built on each click; the name and ID are trimmed
                    // before sending.
                    authParam = new AuthParam();
                    authParam.realName = etRealName.getText().toString().trim();
                    authParam.credentNo = etCredentID.getText().toString().trim();
                    RequestServer.request(authParam, ServiceMap.SAVE_AUTH, AuthActivity.this, callBack);
                }
            }
        });
    }

    /**
     * 验证信息输入是否正确
     */
    private boolean checkInput() {
        // Trimming first means a name made only of spaces is rejected; no other rule is applied to
        // the name.
        if (TextUtils.isEmpty(etRealName.getText().toString().trim())) {
            DialogUtils.createMessageDialog(this, "注意", "您输入的真实姓名有误！").show();
            return false;
        }
        HashMap<String, String> idResult = QTools.checkoutID(etCredentID.getText().toString(), this);
        // checkoutID signals a rejected number with "success" equal to "1" and puts the message to
        // show under "content".
        if ("1".equals(idResult.get("success"))) {
            DialogUtils.createMessageDialog(this, "注意", idResult.get("content"), "确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Pressing the button clears the ID field so the number is typed
                            // again.
                            etCredentID.setText("");
                        }
                    }).show();
            return false;
        }
        return true;
    }

    @Override
    public void onStart(IServiceMap serviceMap, RequestParam requestParam) {
        super.onStart(serviceMap, requestParam);
        // Blocks repeated taps while the request is in flight; onFinish enables the button again.
        saveBtn.setEnabled(false);
    }

    @Override
    public void onFinish(IServiceMap serviceMap, RequestParam requestParam) {
        super.onFinish(serviceMap, requestParam);
        saveBtn.setEnabled(true);
    }

    @Override
    public void onSuccess(IServiceMap serviceMap, RequestParam requestParam, RequestResult requestResult) {
        super.onSuccess(serviceMap, requestParam, requestResult);
        // Only SAVE_AUTH is handled; the cast assumes every request from this screen uses a
        // ServiceMap value.
        switch ((ServiceMap) serviceMap) {
            case SAVE_AUTH:
                User user = UserInfo.getUser(this);
                if (user != null) {
                    user.idType = authParam.idType;
                    user.realName = authParam.realName;
                    user.credentNo = authParam.credentNo;
                    // The updated user is passed back to UserInfo.logIn so the stored copy carries
                    // the new name and ID.
                    UserInfo.logIn(this, user);
                }
                Toast.makeText(this, "实名信息已保存", Toast.LENGTH_SHORT).show();
                // RESULT_OK is set before finish so the calling screen receives it.
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResponseFailure(IServiceMap serviceMap, RequestParam requestParam, String errCode, String msg) {
        super.onResponseFailure(serviceMap, requestParam, errCode, msg);
        DialogUtils.createMessageDialog(this, getString(R.string.dialog_tip), msg).show();
    }

    @Override
    public void onNetworkInvalid(IServiceMap serviceMap, RequestParam requestParam) {
        super.onNetworkInvalid(serviceMap, requestParam);
        DialogUtils.showNetErrorToast(this);
    }

    @Override
    public void onRequestFailure(IServiceMap serviceMap, RequestParam requestParam) {
        super.onRequestFailure(serviceMap, requestParam);
        // The base callBack has already shown the server error toast before this hook runs, so a
        // transport failure shows both the toast and this dialog.
        DialogUtils.createMessageDialog(this, getString(R.string.dialog_tip), "网络异常，请稍候重试").show();
    }

    @Override
    public void onError(IServiceMap serviceMap, RequestParam requestParam, RequestResult requestResult) {
        super.onError(serviceMap, requestParam, requestResult);
        DialogUtils.createMessageDialog(this, getString(R.string.dialog_tip), "网络异常，请稍候重试").show();
    }
}
