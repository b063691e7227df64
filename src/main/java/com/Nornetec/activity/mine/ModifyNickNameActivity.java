/*
 * Lets the user edit their nickname, starting from the stored name. A text watcher enables the
 * finish button only when the text is non-empty and differs from the stored name. The click
 * handler rejects an unchanged name or one that fails the pattern, then sends UPDATE_NICK_NAME. On
 * success the sent name is written into the stored User, saved through UserInfo.logIn, RESULT_OK
 * is set and the activity finishes. A server failure shows a dialog that restores the field to the
 * opening name, and network or request errors show a message.
 */
package com.Nornetec.activity.mine;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.Nornetec.R;
import com.Nornetec.base.QBaseActivity;
import com.Nornetec.model.param.UpdateNickNameParam;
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

import java.util.regex.Pattern;

public class ModifyNickNameActivity extends QBaseActivity {

    @Find(R.id.nick_name_et)
    EditText nickNameEt;
    @Find(R.id.btn_finish_nickname_modify)
    private TextView finishBtn;
    /**
     * Name at open, or "" when no user is stored. It drives the unchanged-name check and the
     * restore after a server failure.
     */
    String mPreUsername;
    /** The nickname last sent with UPDATE_NICK_NAME. */
    private String mSentNickName;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("修改昵称");
        setContentView(R.layout.activity_layout_nickname_modify);
        initView();
        // The soft keyboard is requested only after setContentView and initView, so the field
        // already exists.
        QTools.showSoftInput(nickNameEt);
    }

    private void initView() {
        if (UserInfo.getUser(this) != null)
            mPreUsername = UserInfo.getUser(this).userName;
        else
            mPreUsername = "";
        // The cursor is moved to the end of the prefilled name so typing appends to it.
        nickNameEt.setText(mPreUsername);
        if (!TextUtils.isEmpty(mPreUsername)) {
            nickNameEt.setSelection(mPreUsername.length());
        }
        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Pattern nickPattern = Pattern.compile("^[a-zA-Z0-9_.\u4e00-\u9fa5]{3,20}+$");
                boolean checkPass1 = nickPattern.matcher(nickNameEt.getText().toString()).matches();
                // The unchanged check runs before the pattern check, so the original name gets
                // this dialog even when it is valid. Dismissing either dialog calls resetNickName.
                if (!TextUtils.isEmpty(mPreUsername) && mPreUsername.equals(nickNameEt.getText().toString())) {
                    AlertDialog alertDialog = DialogUtils.createMessageDialog(ModifyNickNameActivity.this, getString(R.string.dialog_tip), "此昵称已被使用，请重新输入");
                    alertDialog.show();
                    alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            resetNickName();
                        }
                    });
                } else if (!checkPass1) {
                    AlertDialog alertDialog = DialogUtils.createMessageDialog(ModifyNickNameActivity.this, getString(R.string.dialog_tip), "昵称仅支持3-20位数字、字母、中文、下划线或点号");
                    alertDialog.show();
                    alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            resetNickName();
                        }
                    });
                } else if (UserInfo.getUser(ModifyNickNameActivity.this) != null) {
                    updateNuckName(nickNameEt.getText().toString());
                }
            }
        });
        MyEditWatcherListener myEditWatcherListener = new MyEditWatcherListener();
        nickNameEt.addTextChangedListener(myEditWatcherListener);
    }

    /**
     * Restores the field from the stored user's current userName, not from mPreUsername. If no
     * user is stored, the text is left as it is.
     */
    final void resetNickName() {
        User user = UserInfo.getUser(ModifyNickNameActivity.this);
        if (user != null) {
            if (TextUtils.isEmpty(user.userName)) {
                nickNameEt.setText("");
            } else {
                nickNameEt.setText(user.userName);
                nickNameEt.setSelection(user.userName.length());
            }
        }
    }

    /**
     * 更新昵称
     */
    final void updateNuckName(String nickName) {
        UpdateNickNameParam updateNickNameParam = new UpdateNickNameParam();
        // userId becomes null when no user is stored. The ticket comes from UserInfo.getToken, not
        // from the User object.
        updateNickNameParam.setUserId(UserInfo.getUser(this) == null ? null : UserInfo.getUser(this).userId);
        updateNickNameParam.setNickName(nickName);
        mSentNickName = nickName;
        updateNickNameParam.setAccessTicket(UserInfo.getToken(this));
        RequestServer.request(updateNickNameParam, ServiceMap.UPDATE_NICK_NAME, this, callBack);
    }

    @Override
    public void onSuccess(IServiceMap serviceMap, RequestParam qParam, RequestResult qResult) {
        super.onSuccess(serviceMap, qParam, qResult);
        switch ((ServiceMap) serviceMap) {
            case UPDATE_NICK_NAME:
                Toast.makeText(this, "昵称修改成功", 1).show();
                User user = UserInfo.getUser(this);
                // This saves the nickName argument that was sent, not the field's text at the time
                // of the reply.
                user.userName = mSentNickName;
                // Saving through UserInfo.logIn makes later UserInfo.getUser calls return the new
                // name.
                UserInfo.logIn(this, user);
                this.setResult(Activity.RESULT_OK);
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResponseFailure(IServiceMap serviceMap, RequestParam qParam,
                                  String statusCode, String errorMessage) {
        super.onResponseFailure(serviceMap, qParam, statusCode, errorMessage);
        switch ((ServiceMap) serviceMap) {
            case UPDATE_NICK_NAME:
                // The confirm button puts mPreUsername back, which is the name at open rather than
                // the stored user's current name.
                AlertDialog alertDialog = DialogUtils.createMessageDialog(ModifyNickNameActivity.this, getString(R.string.dialog_tip), errorMessage, getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        nickNameEt.setText(mPreUsername);
                        if (!TextUtils.isEmpty(mPreUsername)) {
                            nickNameEt.setSelection(mPreUsername.length());
                        }
                    }
                });
                alertDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onNetworkInvalid(IServiceMap serviceMap, RequestParam qParam) {
        super.onNetworkInvalid(serviceMap, qParam);
        DialogUtils.showNetErrorToast(ModifyNickNameActivity.this);
    }

    @Override
    public void onRequestFailure(IServiceMap serviceMap, RequestParam qParam) {
        super.onRequestFailure(serviceMap, qParam);
        // A request failure shows a fixed message and leaves the field's text unchanged.
        AlertDialog alertDialog = DialogUtils.createMessageDialog(ModifyNickNameActivity.this, getString(R.string.dialog_tip), "网络异常，请稍候重试");
        alertDialog.show();
    }

    @Override
    public void onError(IServiceMap serviceMap, RequestParam qParam,
                        RequestResult qResult) {
        super.onError(serviceMap, qParam, qResult);
        // An error reply shows the same fixed message as a request failure, with no reset of the
        // field.
        AlertDialog alertDialog = DialogUtils.createMessageDialog(this, getString(R.string.dialog_tip), "网络异常，请稍候重试");
        alertDialog.show();
    }

    @Override
    protected boolean loginError(IServiceMap serviceMap, RequestParam qParam) {
        return true;
    }

    private class MyEditWatcherListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            User user = UserInfo.getUser(ModifyNickNameActivity.this);
            // For example, with a stored name "abc", typing "abcd" enables the button and deleting
            // back to "abc" disables it. When no user is stored, any non-empty text enables it.
            // The background is swapped to match the enabled state.
            if ((nickNameEt.getText() != null)
                    && (nickNameEt.getText().toString().length() > 0) && (user == null || !s.toString().equals(user.userName))){
                finishBtn.setEnabled(true);
                finishBtn.setBackgroundResource(R.drawable.bg_blue_corner);
            } else {
                finishBtn.setEnabled(false);
                finishBtn.setBackgroundResource(R.drawable.bg_blue_corner_pressed);
            }
        }
    }
}
