/*
 * Runs the phone-verification step shared by registration and password reset, with isReg choosing
 * titles, the request's action type and the next screen. The get-code button disables itself and
 * starts a 60-second countdown on a Timer thread, which posts each remaining second to a Handler
 * that updates the button on the UI thread; at the same time it sends the code request. The next
 * button sends a code check. Results come back through the overridden network callbacks, switched
 * on ServiceMap, and the check callbacks act only when the request is the latest
 * phoneRegCheckParam. setIsReg must run before onActivityCreated, because initParam reads isReg
 * there.
 */
package com.Nornetec.activity.login;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.Nornetec.R;
import com.Nornetec.base.BaseFragment;
import com.Nornetec.model.param.PhoneRegCheckParam;
import com.Nornetec.model.param.PhoneRegInputParam;
import com.Nornetec.model.result.RegCodeCheckResult;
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

public class NextFragment extends BaseFragment implements View.OnClickListener {
	@Find(R.id.btn_to_login)
	private Button 	btnLogin;
	@Find(R.id.et_phone)
	EditText etPhone;
	@Find(R.id.et_auth_code)
	private EditText etAuthCode;
	@Find(R.id.btn_auth)
	TextView btnAuth;
	@Find(R.id.tv_tips)
	private TextView tvTips;
	@Find(R.id.btn_next)
	private TextView btnNext;

	private Timer mTimer;
	/**
	 * Defaults to false, so the fragment is in reset mode unless setIsReg(true) is called first,
	 * as RegisterActivity does for the "reg1" tag.
	 */
	boolean isReg; //true 注册, false 重置密码
	/**
	 * Seconds left in the countdown, where 0 means no countdown is running. The timer thread
	 * writes it and the UI thread reads it; its default of 0 lets the get-code button enable as
	 * soon as the phone number is valid.
	 */
	int time;
	private TimerTask mTimerTask;
	/**
	 * Kept so the callbacks can compare by reference and ignore responses to earlier check
	 * requests.
	 */
	private PhoneRegCheckParam phoneRegCheckParam;
	private Dialog mProgressDialog;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_layout_next, container, false);
        return view;
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reads isReg, so the mode has to be set before the fragment reaches this point.
        initParam();
        mProgressDialog = DialogUtils.createProgressBar(getActivity());
        etPhone.addTextChangedListener(new CheckTextWatcher());
		etAuthCode.addTextChangedListener(new CheckTextWatcher());
		btnAuth.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		mTimer = new Timer();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_auth:
			// The countdown starts before the request goes out, so the button is disabled at once;
			// the failure callbacks cancel the countdown and restore the button.
			receiveAuthBtnVerify();
			sendAuthCode();
			break;
			
		case R.id.btn_next:
			checkAuthCode();
			break;
		
		case R.id.btn_to_login: {
			// If a login entry is already on the activity's stack, pop back instead of pushing a
			// second login screen.
			if(((RegisterActivity)getActivity()).hasFragment("login")){
				((RegisterActivity)getActivity()).popStack();
			}else{				
				((RegisterActivity)getActivity()).showFragment("login", LoginFragment.class.getName());
			}
			break;
		}
		
		default:
			break;
		}
	}
	
	
	
	/**
	 * 获取验证码
	 */
	private void receiveAuthBtnVerify(){
		// Set here because the first timer tick runs at once and decrements straight to 59.
		btnAuth.setText("获取验证码(" + 60 + "s)");
		btnAuth.setEnabled(false);
		time = 60;
		mTimerTask = new TimerTask(){
        	 @Override
				public void run() {
        		 // Trace: time starts at 60, and the tick at 0 ms posts 59. About 59 s later it
        		 // posts 0, and the task cancels itself. Only the message crosses to the UI
        		 // thread.
        		 time--;
        		 handler.sendEmptyMessage(time);
        		if(time <=0){
        			this.cancel();
        		}
				}
         };
         mTimer.schedule(mTimerTask, 0, 1000);
	}
	
	/**
	 * Built with no Looper argument, so it binds to the thread that creates the fragment;
	 * RegisterActivity creates it with Fragment.instantiate on the main thread.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			int time = msg.what;
			// When the countdown ends, the button re-enables only if the phone number is still
			// valid, which matches the text watcher's rule.
			if(time <=0){
				if(QTools.isMobileNO(etPhone.getText().toString())){					
					btnAuth.setEnabled(true);
				}
				btnAuth.setText("获取验证码");
			}else{				
				btnAuth.setText("获取验证码("+time+"s)");
			}
		};
	};
	
	/**
	 * Makes the terms text from character 18 to the end tinted and clickable, and a click opens
	 * ServiceTermActivity. The string must be at least 18 characters long, or setSpan throws.
	 */
	private SpannableString getClickableSpan(){
         ClickableSpan clickableSpan = new ClickableSpan() {    
             @Override    
             public void onClick(View widget) { 
            	 Intent intent = new Intent(getActivity(), ServiceTermActivity.class);
				 startActivity(intent);
             }    
         };
          
         SpannableString spanStr = new SpannableString(getString(R.string.service_terms));
         int end = spanStr.length();
         spanStr.setSpan(clickableSpan, 18, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);    
         spanStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color_1)), 18, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
         return spanStr;
	}
	
	
	/**
	 * Both input fields share this watcher, and any edit to either field re-evaluates both
	 * buttons.
	 */
	private class CheckTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The get-code button can only be enabled when no countdown is running, so typing
			// during a countdown keeps it disabled.
			if(QTools.isMobileNO(etPhone.getText().toString()) && time==0){
				btnAuth.setEnabled(true);
				
			}else{
				btnAuth.setEnabled(false);
				
			}
			// The code needs more than 5 characters. For example, "12345" keeps next disabled and
			// "123456" enables it if the phone number is valid.
			if(QTools.isMobileNO(etPhone.getText().toString()) && (etAuthCode.getText().toString().length() > 5)){
				btnNext.setEnabled(true);
				btnNext.setBackgroundResource(R.drawable.bg_blue_corner);
			} else {
				btnNext.setEnabled(false);
				btnNext.setBackgroundResource(R.drawable.bg_blue_corner_pressed);
			}
		}
	}
	
	/**
	 * 校验验证码
	 */
	private void checkAuthCode(){
		// A new object is made on each check, so responses to an older check fail the reference
		// test in the callbacks.
		phoneRegCheckParam = new PhoneRegCheckParam();
		phoneRegCheckParam.phoneNumber = etPhone.getText().toString();
		phoneRegCheckParam.securityCode = etAuthCode.getText().toString();
		RequestServer.request(phoneRegCheckParam, ServiceMap.PHONE_REG_CHECK, getActivity(), callBack);
	}
	
	/**
	 * 发送验证码
	 */
	private void sendAuthCode(){
		PhoneRegInputParam param = new PhoneRegInputParam();
		param.phoneNumber = etPhone.getText().toString();
		// Action type "1" is sent for registration and "2" for password reset.
		if(isReg){
			param.actionType = "1";
		} else {			
			param.actionType = "2";
		}
		RequestServer.request(param, ServiceMap.PHONE_REG_INPUT, getActivity(), callBack);
	}
	
	@Override
	public void onNetworkInvalid(IServiceMap serviceUrl,
			RequestParam mRequestParam) {
		super.onNetworkInvalid(serviceUrl, mRequestParam);
		DialogUtils.showNetErrorToast(getActivity());
		// The cast assumes every service passed here is a ServiceMap constant.
		switch ((ServiceMap)serviceUrl) {
		case PHONE_REG_INPUT:
			// With no network, the code-send request stops the countdown and makes the button
			// usable again right away.
			if(mTimerTask != null){				
				mTimerTask.cancel();				
			}
			time = 0;
			btnAuth.setEnabled(true);
			btnAuth.setText("获取验证码");
			break;
			
		default:
			break;
		}
	}
	
	@Override
	public void onError(IServiceMap serviceUrl, RequestParam mRequestParam,
			RequestResult mResult) {
		super.onError(serviceUrl, mRequestParam, mResult);
		switch ((ServiceMap)serviceUrl) {
		case PHONE_REG_INPUT:
			Toast.makeText(getActivity(), "验证码发送失败，请重试", Toast.LENGTH_SHORT).show();
			break;
		case PHONE_REG_CHECK:
			// The dialog is shown only for the latest check request.
			if (phoneRegCheckParam == mRequestParam) {
				DialogUtils.createMessageDialog(getActivity(), getString(R.string.dialog_tip), "网络请求异常，请稍候重试").show();
			}
			break;
		default:
			break;
		}
	};
	
	
	@Override
	public void onFinish(IServiceMap serviceUrl, RequestParam mRequestParam) {
		super.onFinish(serviceUrl, mRequestParam);
		switch ((ServiceMap)serviceUrl) {
		case PHONE_REG_CHECK:
			// For the current check, the countdown is reset, the code field is cleared and the
			// progress dialog opened in onStart is closed.
			if(phoneRegCheckParam == mRequestParam ){
				if(mTimerTask != null){				
					mTimerTask.cancel();				
				}
				time = 0;
				btnAuth.setText("获取验证码");
				etAuthCode.setText("");
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			}
			break;
			
		default:
			break;
		}
	}
	
	@Override
	public void onResponseFailure(IServiceMap serviceUrl,RequestParam mRequestParam, String code, String tip) {
		super.onResponseFailure(serviceUrl, mRequestParam, code, tip);
		switch ((ServiceMap)serviceUrl) {
		
		case PHONE_REG_INPUT:
			if(mTimerTask != null){				
				mTimerTask.cancel();				
			}
			time = 0;
			btnAuth.setText("获取验证码");
			etAuthCode.setText("");
			
			// For server code 3009, the dialog's dismissal stores the typed phone number in the
			// activity and navigates back. Other codes only show the server's tip.
			if("3009".equals(code)){
				AlertDialog dialog = DialogUtils.createMessageDialog(getActivity(), getString(R.string.dialog_tip), tip, "确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				dialog.show();
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){

					@Override
					public void onDismiss(DialogInterface dialog) {
						// Any exception here is swallowed, such as a failed cast or a detached
						// fragment.
						try {							
							((RegisterActivity)getActivity()).setPhoneNum(etPhone.getText().toString());
						} catch (Exception e) {
						}
						if(getActivity() != null){							
								if(isReg){ //注册
									// Registration pops back when there is an earlier screen, and
									// otherwise replaces the whole stack with the login fragment.
									if(((RegisterActivity)getActivity()).getStackSize() > 1){
										((RegisterActivity)getActivity()).popStack();
									}else{
										((RegisterActivity)getActivity()).replaceFragment(LoginFragment.class.getName(), "login", "登录");
									}
								}else{ //重置密码 
									((RegisterActivity)getActivity()).popStack();
								}
						}
					}
				});
			} else {			
				DialogUtils.createMessageDialog(getActivity(), getString(R.string.dialog_tip), tip).show();
			}
			break;
			
		case PHONE_REG_CHECK:
			DialogUtils.createMessageDialog(getActivity(), getString(R.string.dialog_tip), tip).show();
			break;
			
		default:
			break;
		}
	}
	
	@Override
	public void onStart(IServiceMap serviceUrl, RequestParam mRequestParam) {
		super.onStart(serviceUrl, mRequestParam);
		switch ((ServiceMap)serviceUrl) {
		
		case PHONE_REG_CHECK:
			// The progress dialog is shown only for the latest check request; onFinish dismisses
			// it.
			if(phoneRegCheckParam == mRequestParam
					&& mProgressDialog != null){
				mProgressDialog.show();
			}
			break;
			
		default:
			break;
		}
	}
	
	@Override
	public void onSuccess(IServiceMap serviceUrl, RequestParam mRequestParam, RequestResult mResult) {
		super.onSuccess(serviceUrl, mRequestParam, mResult);
		
		switch ((ServiceMap)serviceUrl) {

		case PHONE_REG_INPUT:
			Toast.makeText(getActivity(), "验证码已发送", Toast.LENGTH_SHORT).show();
			break;
			
		case PHONE_REG_CHECK:
			if(phoneRegCheckParam == mRequestParam ){
				RegCodeCheckResult registerResult = (RegCodeCheckResult)mResult;
				// The token is kept in a static field of RegisterActivity so later screens in the
				// flow can read it.
				RegisterActivity.operationToken = registerResult.operationToken;
				if(mTimerTask != null){				
					mTimerTask.cancel();				
				}
				time = 0;
				btnAuth.setText("获取验证码");
				btnAuth.setEnabled(true);
				etAuthCode.setText("");
				
				// The "reg2" tag makes RegisterActivity mark ConfirmFragment as registration, and
				// "reset2" leaves it in reset mode; the phone number is passed along with either.
				if(isReg){ //注册
					((RegisterActivity)getActivity()).showFragment("reg2",ConfirmFragment.class.getName(), etPhone.getText().toString());
				}else{ //重置密码 
					((RegisterActivity)getActivity()).showFragment("reset2",ConfirmFragment.class.getName(), etPhone.getText().toString());
				}
			}
			break;
			
		default:
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling the Timer also stops any countdown task still scheduled. Exceptions are
		// ignored.
		try {
			if (mTimer != null){
				mTimer .cancel();
			}
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void show() {
		super.show();
		// Runs initParam again when the fragment is shown again, so the title and terms link match
		// the current mode.
		initParam();
	}
	
	private void initParam(){
		if(isReg){ //注册
			getActivity().setTitle(this.getResources().getString(R.string.register));
			btnLogin.setVisibility(View.VISIBLE);
			tvTips.setVisibility(View.VISIBLE);
			tvTips.setMovementMethod(LinkMovementMethod.getInstance());
			tvTips.setText(getClickableSpan());
		}else{ //重置密码 
			getActivity().setTitle("重置密码");
			btnLogin.setVisibility(View.GONE);
			tvTips.setVisibility(View.GONE);
		}
	}
	
	public void setIsReg(boolean isReg){
		this.isReg = isReg;
	}
}
