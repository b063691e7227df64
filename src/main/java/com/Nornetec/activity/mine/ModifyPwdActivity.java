/*
 * Runs a two-step screen for changing the login password. In step one the current password is sent
 * to the server with CHECK_PASSWORD. On success, stepFlag turns true and changeView swaps in the
 * two new-password rows and the finish button. In step two the new password is checked on the
 * device, then sent with UPDATE_PASSWORD together with the old password captured in step one.
 * Every RequestServer callback below switches on the ServiceMap value, so each handler treats the
 * two requests separately. A single text watcher enables or disables whichever button belongs to
 * the current step.
 */
package com.Nornetec.activity.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.Nornetec.R;
import com.Nornetec.activity.login.RegisterActivity;
import com.Nornetec.base.QBaseActivity;
import com.Nornetec.model.param.CheckPwdParam;
import com.Nornetec.model.param.UpdatePwdParam;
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

public class ModifyPwdActivity extends QBaseActivity
{
    @Find(R.id.current_pwd)
    EditText currentPwdEt;
    @Find(R.id.new_pwd)
    EditText newPwdEt;
    @Find(R.id.new_pwd_re)
    EditText newPwdReEt;
    @Find(R.id.rl_current_pwd)
    private View rlCurrentPwd;
    @Find(R.id.rl_new_pwd)
    private View rlNewPwd;
    @Find(R.id.rl_new_pwd_re)
    private View rlNewPwdRe;
    @Find(R.id.btn_next_pwd_modify)
    private TextView nextBtn;
    @Find(R.id.btn_finish_pwd_modify)
    private TextView finishBtn;

    /**
     * False while the current-password step is shown; set true only by a successful
     * CHECK_PASSWORD. Both changeView and the text watcher read it, and no shown code sets it back
     * to false.
     */
    private boolean stepFlag = false;
    /**
     * Holds the text that was in the current-password field when next was tapped; updatePwd sends
     * it as the old password in step two.
     */
    private String oldPassword;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        setTitle("修改登录密码");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_layout_password_modify);

        initView();

        // Step one starts on the current-password field, so the keyboard is raised there.
        QTools.showSoftInput(currentPwdEt);

        // stepFlag is still false here, so the first layout hides the new-password rows and the
        // finish button.
        changeView(stepFlag);
	}

    private void initView() {
        // One watcher serves all three fields; it ignores which field changed and re-reads the
        // fields that belong to the step given by stepFlag.
        MyEditWatcherListener editWatcherListener = new MyEditWatcherListener();
        currentPwdEt.addTextChangedListener(editWatcherListener);
        newPwdEt.addTextChangedListener(editWatcherListener);
        newPwdReEt.addTextChangedListener(editWatcherListener);

        MyClickListener myClickListener = new MyClickListener();
        nextBtn.setOnClickListener(myClickListener);
        finishBtn.setOnClickListener(myClickListener);
    }

    @Override
    public void onSuccess(IServiceMap serviceMap, RequestParam requestParam, RequestResult requestResult) {
        super.onSuccess(serviceMap, requestParam, requestResult);
        // The cast assumes every callback carries a ServiceMap enum value; any other IServiceMap
        // would throw ClassCastException.
        switch ((ServiceMap)serviceMap) {
            case CHECK_PASSWORD:
                // Only a server-confirmed check moves the screen to step two; a failed check stays
                // on step one.
                stepFlag = true;
                changeView(stepFlag);
                break;
            case UPDATE_PASSWORD:
                Toast.makeText(this, "登录密码已修改，请重新登录", Toast.LENGTH_LONG).show();
                // A successful update ends the session: the other activities are cleared, the user
                // is logged out, and RegisterActivity opens with open_tag "login"; finish() then
                // removes this screen as well.
                ActivityStackManager.removeOtherTask();

                UserInfo.logOut(this);
                Intent intent = new Intent(this, RegisterActivity.class);
                intent.putExtra("open_tag", "login");
                startActivity(intent);

                this.finish();
                break;
        }
    }

    @Override
    public void onResponseFailure(IServiceMap serviceMap, RequestParam requestParam, String errCode, String msg) {
        super.onResponseFailure(serviceMap, requestParam, errCode, msg);
        switch ((ServiceMap)serviceMap) {
            case CHECK_PASSWORD:
                // Shows the server's message; confirming clears the current-password field, which
                // fires the watcher and disables next until the user types again.
                DialogUtils.createMessageDialog(this, getString(R.string.dialog_tip), msg, getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                currentPwdEt.setText("");
                            }
                        }).show();
                break;
            case UPDATE_PASSWORD:
                // The screen stays on step two, and both new-password fields are cleared so the
                // user must re-enter and re-confirm.
                DialogUtils.createMessageDialog(this, getString(R.string.dialog_tip), msg, getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                newPwdEt.setText("");
                                newPwdReEt.setText("");
                            }
                        }).show();
                break;
        }
    }

    @Override
    public void onStart(IServiceMap serviceMap, RequestParam requestParam) {
        super.onStart(serviceMap, requestParam);
        switch ((ServiceMap)serviceMap) {
            case CHECK_PASSWORD:
                // The button is disabled while its request is in flight so it cannot be submitted
                // twice; onFinish restores it.
                nextBtn.setEnabled(false);
                nextBtn.setBackgroundResource(R.drawable.bg_blue_corner_pressed);
                break;
            case UPDATE_PASSWORD:
                finishBtn.setEnabled(false);
                finishBtn.setBackgroundResource(R.drawable.bg_blue_corner_pressed);
                break;
        }
    }

    @Override
    public void onFinish(IServiceMap serviceMap, RequestParam requestParam) {
        super.onFinish(serviceMap, requestParam);
        switch ((ServiceMap)serviceMap) {
            case CHECK_PASSWORD:
                // Re-enabled whatever the field holds; after a successful check the button is
                // hidden by changeView anyway.
                nextBtn.setEnabled(true);
                nextBtn.setBackgroundResource(R.drawable.bg_blue_corner);
                break;
            case UPDATE_PASSWORD:
                finishBtn.setEnabled(true);
                finishBtn.setBackgroundResource(R.drawable.bg_blue_corner);
                break;
        }
    }

    @Override
    public void onNetworkInvalid(IServiceMap serviceMap, RequestParam requestParam) {
        super.onNetworkInvalid(serviceMap, requestParam);
        // Only a toast is shown for an invalid network; the button state is left to onStart and
        // onFinish.
        DialogUtils.showNetErrorToast(this);
    }

    @Override
    public void onRequestFailure(IServiceMap serviceMap, RequestParam requestParam) {
        super.onRequestFailure(serviceMap, requestParam);
        // Any other request failure, for either request, shows the same generic retry dialog.
        DialogUtils.createMessageDialog(this, getString(R.string.dialog_tip), "网络异常，请稍候重试").show();
    }

    /**
     * With false, only the current-password row and next are visible. With true, that row and next
     * are hidden, and both new-password rows and finish are shown.
     */
    private void changeView(boolean isStep2) {
        if(!isStep2){//第一步
            rlCurrentPwd.setVisibility(View.VISIBLE);
            rlNewPwd.setVisibility(View.GONE);
            rlNewPwdRe.setVisibility(View.GONE);
            nextBtn.setVisibility(View.VISIBLE);
            finishBtn.setVisibility(View.GONE);
        }else {
            rlNewPwd.setVisibility(View.VISIBLE);
            rlNewPwdRe.setVisibility(View.VISIBLE);
            rlCurrentPwd.setVisibility(View.GONE);
            nextBtn.setVisibility(View.GONE);
            finishBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 验证密码
     */
    private void checkPwd(String password) {
        CheckPwdParam checkPwdParam = new CheckPwdParam();
        // userId is sent as null when no user is stored; getUser is called twice, once for the
        // test and once for the value.
        checkPwdParam.setUserId(UserInfo.getUser(this) == null ?null:UserInfo.getUser(this).userId);
        checkPwdParam.setPassword(password);
        checkPwdParam.setAccessTicket(UserInfo.getToken(this));
        RequestServer.request(checkPwdParam, ServiceMap.CHECK_PASSWORD, this, callBack);
    }

    /**
     * 修改密码
     * @param password
     */
    private void updatePwd(String password) {
        UpdatePwdParam updatePwdParam = new UpdatePwdParam();
        // The server receives both the old password from step one and the new one.
        updatePwdParam.oldPassword = oldPassword;
        updatePwdParam.setUserId(UserInfo.getUser(this) == null ?null:UserInfo.getUser(this).userId);
        updatePwdParam.setPassword(password);
        updatePwdParam.setAccessTicket(UserInfo.getToken(this));
        RequestServer.request(updatePwdParam, ServiceMap.UPDATE_PASSWORD, this, callBack);
    }

    /**
     * 全局编辑的监听
     */
    private class MyEditWatcherListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // In step one, next is enabled only for non-empty text that passes QTools.letterOrNum;
            // clearing the field disables it again.
            if(!stepFlag){
                if(currentPwdEt.getText()!=null &&currentPwdEt.getText().toString().length()>0
                        && QTools.letterOrNum(currentPwdEt.getText().toString())){// 验证正确性

                    nextBtn.setEnabled(true);
                    nextBtn.setBackgroundResource(R.drawable.bg_blue_corner);
                }else{
                    nextBtn.setEnabled(false);
                    nextBtn.setBackgroundResource(R.drawable.bg_blue_corner_pressed);
                }
            }else {
                // Step two only requires both fields to be non-empty; the match, character and
                // length rules are applied on click.
                if (newPwdEt.getText()!=null && newPwdEt.getText().toString().length()>0
                        && newPwdReEt.getText()!=null && newPwdReEt.getText().toString().length()>0){// 验证正确性

                    finishBtn.setEnabled(true);
                    finishBtn.setBackgroundResource(R.drawable.bg_blue_corner);
                }else {
                    finishBtn.setEnabled(false);
                    finishBtn.setBackgroundResource(R.drawable.bg_blue_corner_pressed);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_next_pwd_modify:
                    // The old password is stored before the check result arrives. If the check
                    // fails, the field is cleared and the next tap overwrites this value.
                    oldPassword = currentPwdEt.getText().toString();
                    checkPwd(currentPwdEt.getText().toString());
                    break;
                case R.id.btn_finish_pwd_modify:
                    // Ignores taps while either field is empty; the watcher normally keeps finish
                    // disabled in that case already.
                    if(newPwdEt.getText().toString().equals("") || newPwdReEt.getText().toString().equals("")){
                        return;
                    }
                    // Checks run in order: fields must match, the new password must pass
                    // letterOrNum with a length from 6 to 20, and it must differ from the stored
                    // one. For example, "abc123" against "abc124" gives the mismatch dialog, and
                    // "abc12" (5 characters) falls through to password_wrong.
                    if (!newPwdEt.getText().toString().equals(newPwdReEt.getText().toString())) {
                        DialogUtils.createMessageDialog(ModifyPwdActivity.this, getString(R.string.dialog_tip),
                                getString(R.string.password_inconsistent)).show();
                    } else if(QTools.letterOrNum(newPwdEt.getText().toString()) &&  //数字和字母
                            newPwdEt.getText().toString().length() <= 20 && newPwdEt.getText().toString().length() >=6){  //字符长度

                        // Compares the new password with the password held locally by UserInfo,
                        // not with the server. If they are equal, the dialog clears both fields
                        // and refocuses the first.
                        if(!UserInfo.getPassword(ModifyPwdActivity.this).equals(newPwdEt.getText().toString())) { //设置新密码和旧密码不一致
                            updatePwd(newPwdEt.getText().toString());
                        }else { // 一致
                            DialogUtils.createMessageDialog(ModifyPwdActivity.this, getString(R.string.dialog_tip),
                                    "新密码和当前密码一致，请重新设置","确定",new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            newPwdEt.setText("");
                                            newPwdEt.requestFocus();
                                            newPwdReEt.setText("");
                                        }
                                    }).show();
                        }

                    }else {
                        // Reached when the matching passwords fail letterOrNum or fall outside the
                        // 6–20 length range; no request is sent.
                        DialogUtils.createMessageDialog(ModifyPwdActivity.this, getString(R.string.dialog_tip), getString(R.string.password_wrong)).show();
                    }
                    break;
            }
        }
    }
}
