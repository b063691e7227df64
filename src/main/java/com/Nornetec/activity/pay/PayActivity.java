/*
 * Requests cashier data for one order from the server, hands it to the payment SDK's cashier
 * screen, and turns the outcome into a toast before leaving through payDone. The order number
 * arrives under PAY_TAG and the flag fromFill under FROM_TYPE; both are written back under the
 * same keys when state is saved. Every ending goes through payDone, whether it is a request error,
 * a server error message, a network failure or any cashier result. payDone either opens
 * MainActivity or finishes with result code 15.
 */
package com.Nornetec.activity.pay;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.Nornetec.R;
import com.Nornetec.activity.MainActivity;
import com.Nornetec.base.QBaseActivity;
import com.Nornetec.dataStore.DataStore;
import com.Nornetec.model.param.PayOrderParam;
import com.Nornetec.model.result.PayOrderResult;
import com.Nornetec.model.vo.FeedBackVo;
import com.Nornetec.netcenter.IServiceMap;
import com.Nornetec.netcenter.RequestParam;
import com.Nornetec.netcenter.RequestResult;
import com.Nornetec.netcenter.RequestServer;
import com.Nornetec.utils.DialogUtils;
import com.Nornetec.utils.ServiceMap;

import org.json.JSONObject;

import qunar.sdk.pay.activity.CashierActivity;
import qunar.sdk.pay.core.PaySdkParam;

public class PayActivity extends QBaseActivity {

	public static final String PAY_TAG = "pay_tag";
	public static final String FROM_TYPE = "from_type";
	private String orderLine;

	/**
	 * Chooses the exit taken by payDone; false unless the launcher sets FROM_TYPE.
	 */
	private boolean fromFill = false;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(PAY_TAG, orderLine);
		outState.putBoolean(FROM_TYPE, fromFill);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so it already holds false while the base class's onCreate
		// runs.
		mHasActionBar = false;
		super.onCreate(savedInstanceState);
		baseMainView.setBackgroundColor(getResources().getColor(R.color.color_trans));

		orderLine = mBundle.getString(PAY_TAG);
		fromFill = mBundle.getBoolean(FROM_TYPE, false);

		// Without an order number no request is made and the activity closes at once.
		if (TextUtils.isEmpty(orderLine)) {
			finish();
		} else {
			requestCashier();
			setStatusBarColor(getResources().getColor(R.color.color_trans));
		}

	}

	private void requestCashier() {
		PayOrderParam param = new PayOrderParam();
		param.orderNo = orderLine;
		// The reply reaches onSuccess or one of the failure callbacks below through callBack.
		RequestServer.request(param, ServiceMap.PAY_ORDER, this, callBack);
	}

	@Override
	public void onStart(IServiceMap serviceMap, RequestParam param) {
		super.onStart(serviceMap, param);

	}

	@Override
	public void onFinish(IServiceMap serviceMap, RequestParam param) {
		super.onFinish(serviceMap, param);

	}

	@Override
	public void onError(IServiceMap serviceMap, RequestParam param, RequestResult result) {
		super.onError(serviceMap, param, result);
		payDone();
	}

	@Override
	public void onRequestFailure(IServiceMap serviceMap, RequestParam param) {
		super.onRequestFailure(serviceMap, param);
		DialogUtils.showNetErrorToast(this);
		payDone();
	}

	@Override
	public void onResponseFailure(IServiceMap serviceMap, RequestParam param, String errorCode, String message) {
		super.onResponseFailure(serviceMap, param, errorCode, message);
		AlertDialog dialog = DialogUtils.createMessageDialog(this, getString(R.string.pay_error_title), message, "确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.show();
		// The listener is added after show, and it fires on any dismissal, the button or back key
		// alike, so payDone runs only once the user has closed the message.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				payDone();
			}
		});
	}

	@Override
	public void onNetworkInvalid(IServiceMap serviceMap, RequestParam param) {
		super.onNetworkInvalid(serviceMap, param);
		DialogUtils.showNetErrorToast(this);
		payDone();
	}

	@Override
	public void onSuccess(IServiceMap serviceMap, RequestParam param, RequestResult result) {
		super.onSuccess(serviceMap, param, result);
		switch ((ServiceMap) serviceMap) {
		case PAY_ORDER:
			PayOrderResult payOrderResult = (PayOrderResult) result;
			// Stays empty if building the JSON throws; otherwise a server fkey of abc becomes
			// {"Fkey":"abc"}.
			String fkey = "";
			PaySdkParam payparam = new PaySdkParam();
			payparam.APP_ID = "YOUR_APP_ID";
			payparam.SDK_CASHIER_URL = payOrderResult.cashierUrl;
			JSONObject json = new JSONObject();
			try {
				json.put("Fkey", payOrderResult.fkey);
				fkey = json.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Request code 0 is the one onActivityResult checks for.
			CashierActivity.startCashier(this, payparam, payOrderResult.paytoken, fkey, 0);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent rtnIntent) {
		super.onActivityResult(requestCode, resultCode, rtnIntent);
		// Only an OK result with data for request 0 is decoded; a cancelled cashier or any other
		// request code shows the retry toast.
		if (resultCode == RESULT_OK && rtnIntent != null && requestCode == 0) {
			// A missing extra reads as 0, which falls to the default branch.
			int action = rtnIntent.getIntExtra("qunar_pay_action", 0);
			switch (action) {
			case 1:
				Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
				FeedBackVo feedBack = new FeedBackVo();
				// Success alone records "1" under "feedback_pay" in DataStore before leaving.
				feedBack.mDialogInOrder = "1";
				DataStore.getInstance(this).saveStringData("feedback_pay", feedBack.mDialogInOrder);
				payDone();
				break;
			case 2:
				Toast.makeText(this, "支付处理中，请稍候", Toast.LENGTH_SHORT).show();
				payDone();
				break;
			// Actions 3 and 4 show the same cancellation toast.
			case 3:
				Toast.makeText(this, "支付取消", Toast.LENGTH_SHORT).show();
				payDone();
				break;
			case 4:
				Toast.makeText(this, "支付取消", Toast.LENGTH_SHORT).show();
				payDone();
				break;
			case 5:
				Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
				payDone();
				break;
			case 6:
				Toast.makeText(this, "支付异常", Toast.LENGTH_SHORT).show();
				payDone();
				break;
			default:
				Toast.makeText(this, "异常退出", Toast.LENGTH_SHORT).show();
				payDone();
				break;
			}
		} else {
			Toast.makeText(this, "支付失败,请重新支付", Toast.LENGTH_SHORT).show();
			payDone();
		}
	}

	private void showNetError() {
		DialogUtils.createMessageDialog(this, getString(R.string.net_error_title), getString(R.string.net_error_message),
				null, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}

	/**
	 * With fromFill, MainActivity is started with start_tab 2 and no transition animation, and
	 * this activity is not finished here; otherwise result code 15 goes to the caller and the
	 * activity closes.
	 */
	final void payDone() {
		if (fromFill) {
			Intent intent = new Intent();
			intent.putExtra("start_tab", 2);
			intent.setClass(PayActivity.this, MainActivity.class);
			startActivity(intent);
			overridePendingTransition(0, 0);
		} else {
			setResult(15);
			finish();
		}
	}
}
