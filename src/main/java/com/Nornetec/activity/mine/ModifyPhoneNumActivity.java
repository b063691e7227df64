/*
 * Runs a two-stage phone number change: the user first proves ownership of the bound number, then
 * verifies and submits a new one. In the first stage, a code goes to the current number
 * (VERIFYPHONE_RECCODE) and is checked with PHONEANDCODE_CHECK. In the second stage, a code goes
 * to the new number (CHANGE_PHONE_REG_INPUT) and is submitted with UPDATE_PHONE_NUM. The
 * isSecondAuth flag selects the stage and is flipped only by a successful first check. A 60-second
 * countdown on the code button is shared across stages: a Timer thread decrements time and a
 * Handler redraws the button on the UI thread.
 */
package com.Nornetec.activity.mine;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.Nornetec.R;
import com.Nornetec.base.QBaseActivity;
import com.Nornetec.model.param.PhoneRegCheckParam;
import com.Nornetec.model.param.PhoneRegInputParam;
import com.Nornetec.model.param.UpdatePhoneNumParam;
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

import java.util.Timer;
import java.util.TimerTask;

/**
 * 修改用户手机号码
 * 
 */
public class ModifyPhoneNumActivity extends QBaseActivity implements View.OnClickListener
{

	@Find(R.id.btn_phone_modify)
	private TextView phoneBtn;// 完成或下一步
	@Find(R.id.modify_phone_num)
	EditText phoneNum;// 输入的手机号码
	@Find(R.id.modify_auth_code)
	TextView authCode;// 输入的验证码
	@Find(R.id.btn_auth_modify)
	TextView authBtn;// 获取验证码或重发

	/** 是否进行第二次验证，第一次验证为获取当前手机号码，第二次验证为获取新的手机号码 */
	private boolean isSecondAuth = false;
	/**
	 * Created once in initView and reused for every countdown; cancelled in onDestroy.
	 */
	private Timer receiveAuthTimer;// 验证码接收时间定时器
	TimerTask mTimerTask;// 验证码接收时间定时任务
	/**
	 * Seconds left in the code-resend countdown, written by the timer thread and the UI thread; 0
	 * means no countdown is running.
	 */
	volatile int time;

	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			// The remaining seconds arrive in msg.what and shadow the field. For example, a value
			// of 12 shows "获取验证码(12s)".
			int time = msg.what;
			authBtn.setText("获取验证码(" + time + "s)");

			if (time <= 0) {

				// At zero, the button is re-enabled only if the field holds a valid mobile number;
				// the label resets either way.
				if (QTools.isMobileNO(phoneNum.getText().toString())) {
					authBtn.setEnabled(true);
				}
				authBtn.setText("获取验证码");
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("修改手机号码");
		setContentView(R.layout.activity_layout_phone_modify);
		initView();
	}

	private void initView() {
		receiveAuthTimer = new Timer();
		authBtn.setOnClickListener(this);
		phoneBtn.setOnClickListener(this);

		// One watcher instance serves both fields, so every edit re-evaluates both buttons.
		MyEditWatcherListener watchforbutton = new MyEditWatcherListener();

		phoneNum.addTextChangedListener(watchforbutton);
		authCode.addTextChangedListener(watchforbutton);
		QTools.showSoftInput(phoneNum);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_auth_modify:
			String phone = phoneNum.getText().toString();
			// oldPhone is null when no user is stored; equals(null) is then false, so the
			// first-stage check below rejects any input.
			String oldPhone = UserInfo.getUser(this) == null ? null : UserInfo.getUser(this).userPhoneNum;

			// In the second stage the new number must differ from the bound one; in the first
			// stage it must equal it. Either mismatch clears the field and sends no request.
			if (phone.equals(oldPhone) && isSecondAuth) {
				DialogUtils.createMessageDialog(this, getString(R.string.dialog_tip), "新的手机号码与当前手机号码一致，请重新输入", getString(R.string.confirm), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						phoneNum.setText("");
					}
				}).show();
				break;
			} else if (!phone.equals(oldPhone) && !isSecondAuth) {
				DialogUtils.createMessageDialog(this, getString(R.string.dialog_tip), "请输入当前帐号绑定的手机号码", getString(R.string.confirm), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						phoneNum.setText("");
					}
				}).show();
				break;
			}

			// The countdown starts before the request is sent. The failure callbacks for these
			// services cancel it and reset the button.
			receiveAuthBtnVerify();

			if (!isSecondAuth) {
				sendAuthCode(phone);
			} else {
				sendAuthCodeSec(phone);
			}
			break;
		case R.id.btn_phone_modify:
			if (!isSecondAuth) {
				// The first stage only verifies the current number and code; the second stage
				// performs the actual update.
				phoneRegCheck(phoneNum.getText().toString(), authCode.getText().toString());
			} else {
				updatePhoneNum(phoneNum.getText().toString(), authCode.getText().toString());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 请求接口信息失败
	 */
	public void onResponseFailure(IServiceMap s, RequestParam param, String resFailureCode, String resFailureMsg) {
		super.onResponseFailure(s, param, resFailureCode, resFailureMsg);
		switch ((ServiceMap) s) {
		case VERIFYPHONE_RECCODE:
		case CHANGE_PHONE_REG_INPUT:
			// Cancelling the task stops further ticks, and zeroing time lets afterTextChanged
			// enable the code button again.
			if (mTimerTask != null) {
				mTimerTask.cancel();
			}
			time = 0;
			authBtn.setEnabled(true);
			authBtn.setText("获取验证码");
			AlertDialog dialog = DialogUtils.createMessageDialog(this, getString(R.string.dialog_tip), resFailureMsg, "确认", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					phoneNum.setText("");
				}
			});
			dialog.show();
			// The dismiss listener also clears the code. This covers closing the dialog without
			// pressing confirm, which would otherwise clear only the phone field.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					authCode.setText("");
					phoneNum.setText("");

				}
			});
			break;
		case PHONEANDCODE_CHECK:
			DialogUtils.createMessageDialog(this, getString(R.string.dialog_tip), resFailureMsg).show();
			break;
		case UPDATE_PHONE_NUM:
			DialogUtils.createMessageDialog(this, getString(R.string.dialog_tip), resFailureMsg, getString(R.string.confirm), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface di, int which) {
					if (mTimerTask != null) {
						mTimerTask.cancel();
					}
					time = 0;
					authBtn.setText("获取验证码");
					authCode.setText("");
				}
			}).show();
			break;
		default:
			DialogUtils.createMessageDialog(this, getString(R.string.dialog_tip), resFailureMsg).show();
			break;
		}
	}

	/**
	 * 请求数据失败
	 */
	public void onRequestFailure(IServiceMap s, RequestParam param) {
		super.onRequestFailure(s, param);
		switch ((ServiceMap) s) {
		case VERIFYPHONE_RECCODE:
		case CHANGE_PHONE_REG_INPUT:

			// Only the phone field is cleared here; the countdown keeps running until it reaches
			// zero.
			phoneNum.setText("");

			break;
		case UPDATE_PHONE_NUM:
			if (mTimerTask != null) {
				mTimerTask.cancel();
			}
			time = 0;
			authBtn.setEnabled(true);
			authBtn.setText("获取验证码");
			authCode.setText("");
			break;

		default:
			break;
		}
	}

	/**
	 * 请求成功
	 */
	public void onSuccess(IServiceMap s, RequestParam param, RequestResult result) {
		super.onSuccess(s, param, result);
		switch ((ServiceMap) s) {
		case VERIFYPHONE_RECCODE:
		case CHANGE_PHONE_REG_INPUT:
			Toast.makeText(this, "验证码已发送", Toast.LENGTH_SHORT).show();
			break;
		case PHONEANDCODE_CHECK:
			// A successful first-stage check switches to the second stage. It re-arms the code
			// button, retitles the field and the action button, and empties the phone field for
			// the new number.
			if (!isSecondAuth) {
				authBtn.setEnabled(true);
				authBtn.setText("获取验证码");
				isSecondAuth = true;
				phoneNum.setHint("请输入新手机号码");
				phoneNum.getText().clear();
				phoneBtn.setText("完成");

				QTools.showSoftInput(phoneNum);

			} else {
				// A success in the second stage only resets the countdown and the code field; the
				// number is changed by UPDATE_PHONE_NUM.
				if (mTimerTask != null) {
					mTimerTask.cancel();
				}
				time = 0;
				authBtn.setText("获取验证码");
				authCode.setText("");
			}
			break;
		case UPDATE_PHONE_NUM:
			Toast.makeText(this, "手机号码修改成功", Toast.LENGTH_LONG).show();
			User user = UserInfo.getUser(this);
			// The stored user takes the number still in the input field and is re-saved through
			// logIn, so later reads see the new number.
			user.userPhoneNum = phoneNum.getText().toString();
			UserInfo.logIn(this, user);
			// RESULT_OK tells the caller the number changed before the screen closes.
			setResult(RESULT_OK);
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 网络错误
	 */
	public void onNetworkInvalid(IServiceMap s, RequestParam param) {
		super.onNetworkInvalid(s, param);
		// The network-error toast is shown for every service; only the code-sending services also
		// reset the countdown.
		DialogUtils.showNetErrorToast(this);
		switch ((ServiceMap) s) {
		case VERIFYPHONE_RECCODE:
		case CHANGE_PHONE_REG_INPUT:
			if (mTimerTask != null) {
				mTimerTask.cancel();
			}
			time = 0;
			authBtn.setEnabled(true);
			authBtn.setText("获取验证码");
			break;
		}

	}

	private class MyEditWatcherListener implements TextWatcher
	{

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			// The action button is enabled only when both the phone and code fields are non-empty.
			// Its background switches to signal the state.
			if (phoneNum.getText() != null && phoneNum.getText().toString().length() > 0 && authCode.getText() != null && authCode.getText().toString().length() > 0) {
				phoneBtn.setEnabled(true);
				phoneBtn.setBackgroundResource(R.drawable.bg_blue_corner);
			} else {
				phoneBtn.setEnabled(false);
				phoneBtn.setBackgroundResource(R.drawable.bg_blue_corner_pressed);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Requiring time == 0 keeps edits from re-enabling the code button while a countdown
			// is active.
			if (QTools.isMobileNO(phoneNum.getText().toString()) && time == 0) {
				authBtn.setEnabled(true);
			} else {
				authBtn.setEnabled(false);
			}
		}
	}

	/**
	 * 启动收发验证码定时任务
	 */
	private void receiveAuthBtnVerify() {

		authBtn.setText("获取验证码(60s)");
		authBtn.setEnabled(false);
		// The countdown starts at 60. With zero initial delay, the first tick runs at once and
		// shows 59; the tick that reaches 0 posts 0 and cancels itself.
		time = 60;
		mTimerTask = new TimerTask() {
			public void run() {
				time--;
				// Posting through the handler moves the view update off the Timer thread.
				handler.sendEmptyMessage(time);

				if (time <= 0) {
					cancel();
				}
			}

		};

		receiveAuthTimer.schedule(mTimerTask, 0, 1000);
	}

	/**
	 * 获取新的手机号验证码
	 */
	private void sendAuthCodeSec(String phone) {

		PhoneRegInputParam param = new PhoneRegInputParam();
		param.phoneNumber = phone;
		// Both code-sending methods pass the same user id and token; only the service key tells
		// the server which stage is running.
		param.userId = UserInfo.getUserId(this);
		param.accessTicket = UserInfo.getToken(this);
		RequestServer.request(param, ServiceMap.CHANGE_PHONE_REG_INPUT, this, callBack);
	}

	/**
	 * 获取当前手机号验证码
	 */
	private void sendAuthCode(String phone) {

		PhoneRegInputParam param = new PhoneRegInputParam();
		param.phoneNumber = phone;
		param.userId = UserInfo.getUserId(this);
		param.accessTicket = UserInfo.getToken(this);
		RequestServer.request(param, ServiceMap.VERIFYPHONE_RECCODE, this, callBack);

	}

	/**
	 * 手机号和验证码校验
	 */
	private void phoneRegCheck(String phoneNumber, String securityCode) {
		// Unlike the other requests, this check sends only the number and the code, with no user
		// id or token.
		PhoneRegCheckParam param = new PhoneRegCheckParam();
		param.phoneNumber = phoneNumber;
		param.securityCode = securityCode;
		RequestServer.request(param, ServiceMap.PHONEANDCODE_CHECK, this, callBack);
	}

	/**
	 * 修改用户手机号码
	 * 
	 * @param phoneNumber
	 * @param securityCode
	 */
	private void updatePhoneNum(String phoneNumber, String securityCode) {
		User user = UserInfo.getUser(ModifyPhoneNumActivity.this);
		UpdatePhoneNumParam param = new UpdatePhoneNumParam();
		// A missing stored user sends a null userId instead of failing here.
		param.userId = user == null ? null : user.userId;
		param.phoneNumber = phoneNumber;
		param.accessTicket = UserInfo.getToken(this);
		param.securityCode = securityCode;
		RequestServer.request(param, ServiceMap.UPDATE_PHONE_NUM, this, callBack);
	}

	@Override
	public void onFinish(IServiceMap s, RequestParam param) {
		super.onFinish(s, param);
		switch ((ServiceMap) s) {
		// For the code check, the countdown and the code field are reset once the request
		// finishes. This applies on both success and failure, so each check needs a freshly
		// requested code.
		case PHONEANDCODE_CHECK:
			if (mTimerTask != null) {
				mTimerTask.cancel();
			}
			time = 0;
			authBtn.setEnabled(true);
			authBtn.setText("获取验证码");
			authCode.setText("");
			break;
		
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both the task and the Timer are cancelled so the background thread stops with the screen
		// and no more ticks reach the handler.
		if (mTimerTask != null) {
			mTimerTask.cancel();
		}
		if (receiveAuthTimer != null) {
			receiveAuthTimer.cancel();
		}
	}

	@Override
	protected boolean loginError(IServiceMap s, RequestParam param) {
		// Returns true for every service and parameter without inspecting them.
		return true;
	}
}
