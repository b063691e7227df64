/*
 * Base Activity that ties the network callbacks to the UI. A Handler wrapping NetHandlerCallback
 * routes request events back here, and requests marked block share one progress dialog that is
 * counted per caller. An extras Bundle is restored in onCreate and written back in
 * onSaveInstanceState, so subclasses keep their arguments when the activity is recreated.
 */
package qunar.sdk.pay.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import qunar.sdk.pay.net.NetHandlerCallback;
import qunar.sdk.pay.net.NetworkCallback;
import qunar.sdk.pay.net.NetworkParam;

public abstract class BaseActivity extends Activity implements View.OnClickListener, NetworkCallback {
	
	/* BaseActivity网络框架Handler */
	protected Handler mHandler = new Handler(new NetHandlerCallback(this));
	
	/* 子类之间传递的bundle */
	protected Bundle mMyBundle;
	
	/* 用户计数处理的ProgressDialog */
	ProgressDialog mProgressDialog = null;
	
	/* progress对话框访问计数 */
	int 		   mProgressDialogClientCount = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		/* 初始化传递的参数 */
		mMyBundle = (savedInstanceState != null) ? savedInstanceState : getIntent().getExtras();
		if (mMyBundle == null)
			mMyBundle = new Bundle();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (mMyBundle != null)
			outState.putAll(mMyBundle);
		super.onSaveInstanceState(outState);
	}

	@Override
	/* click事件接口 */
	public void onClick(View v) {
	}

	/***********************************************************************/
	/*************************** NetworkCallback ***************************/
	/** 网络开始，默认会显示进度条，可override */
	@Override
	public void onNetStart(NetworkParam param) {
		// Only blocking requests touch the dialog, so each blocking start must be matched by one
		// onNetEnd or onNetError to keep the count balanced.
		if ( param.block )
			onShowProgress(param);
	}

	/** 网络结束，默认会隐藏进度条，可override */
	@Override
	public void onNetEnd(NetworkParam param) {
		if ( param.block ) {
			onCloseProgress(param);
		}
	}
	
	/** 网络错误，默认会显示对话框提醒网络
	 *  链接，提供重试按钮来进行网络通信，可override */
	@Override
	public void onNetError(final NetworkParam param, int errno) {			
		if ( param.block ) {
			AlertDialog a = new AlertDialog.Builder(this)
			.setTitle("提示")
			.setMessage((errno == 1002) ? "网络错误，请检查网络设置！" : "服务暂不可用，请稍候重试！")
			.setPositiveButton("重试", new RetryOnClickListener(this, param))
			.setNegativeButton("取消",  new FinishOnClickListener(this))
			.setCancelable(false)
			.create();
			a.setCanceledOnTouchOutside(false);
			a.show();
			// Called after the alert is shown, this releases the request's share of the progress
			// count, as onNetEnd would.
			onCloseProgress(param);
		}
	}

	@Override
	/* 消息对象查询结束，子类需override */
	public void onMsgSearchComplete(NetworkParam param) {
		
	}
	
	/** 网络阻塞被取消 */
	public void onNetCancel(){
		
	}
	/**************************** NetworkCallback ***************************/
	/***********************************************************************/
	
	/**
	 *  显示进度条
	 *
	 * @param param
	 * 		网络请求参数，包含提示文字
	 */
	public void onShowProgress(NetworkParam param) {
		// Returning here also skips the increment, so a later close finds no dialog and just
		// resets the count to zero.
		if (isFinishing()) {
			Logger.debug("ShowProgress", " activity isFinishing cannot show progress!");
			return;
		}	
		
		// Only the first concurrent caller builds the dialog, so its message and cancelability
		// come from that caller's param; later callers only add to the count.
		if (mProgressDialog == null)
		{ 
		    Window win = getWindow();
		    if (win != null) {
		    	Logger.debug("ShowProgress", "activity's window is not null show progress!");
		    	win.makeActive(); 
		    }
			
			mProgressDialog = new ProgressDialog(this);
			if (!TextUtils.isEmpty(param.progressMessage))	
				mProgressDialog.setMessage(param.progressMessage);
			mProgressDialog.setCancelable(param.cancelAble);
			mProgressDialog.setOnCancelListener(new ProgressCancelListener(this,param));
			mProgressDialog.show();
		}
		// Example: two blocking requests start and the count is 2; the first ends and the count is
		// 1 with the dialog still up; the second ends, the count is 0 and the dialog is dismissed.
		mProgressDialogClientCount++;
		
		
	}

	/**
	 * 关闭进度框 
	 */
	public void onCloseProgress(NetworkParam param) {
	    // With no dialog there is nothing to count, so the counter is reset instead of going
	    // negative.
	    if (mProgressDialog == null)
	    	mProgressDialogClientCount = 0;
	    else
	    {
			mProgressDialogClientCount--;
			if (mProgressDialogClientCount <= 0) {
				mProgressDialogClientCount = 0;
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
		        mProgressDialog = null;
	        }
		}

	}
	
	/** Progress对话框显示次数置为0 */
	public void forceCloseProgressDialog() {
	    // Dismisses the dialog no matter how many callers are still counted.
	    if (mProgressDialog == null)
	    	mProgressDialogClientCount = 0;
	    else {
	    	mProgressDialogClientCount = 0;
	    	mProgressDialog.dismiss();
	    	mProgressDialog = null;
	    }
	}

	/** 显示提示消息
	 *  
	 * @param info 提示内容
	 */
	public void showToast(String info) {
		Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
	}

	/*************************************************************
	 * 消息框提示
	 * @param title
	 * 		标题
	 * @param msg
	 * 		提示信息
	 ***********************************************************/  
	public void showAlertMessage(String title, String msg, DialogInterface.OnClickListener listener) {
		// One button wired to the caller's listener; neither back nor an outside touch can close
		// the dialog.
		AlertDialog a = new AlertDialog.Builder(this)
		.setTitle(title)
		.setMessage(msg)
		.setNegativeButton("确定", listener)
		.setCancelable(false)
		.create();
		a.setCanceledOnTouchOutside(false);
		a.show();
	}
	
	/**
	 * 隐藏键盘
	 */
	public void hideSoftInput() {
		try {
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus returns null when no view has focus; the resulting exception is
			// swallowed, so the call then does nothing.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
	}
	
	/***********************************************************************/
	/**
	 * 根据value返回到上级Activity
	 *
	 **************************************************************************/
	public void qBackForResult(String keyName, int position, int resultCode) {
		// The result intent carries position under keyName, and the activity finishes right away
		// so the caller receives resultCode.
		Intent intent = new Intent();
		Bundle extras = new Bundle();
		extras.putInt(keyName, position);
		intent.putExtras(extras);
		setResult(resultCode, intent);
		finish();
	}
}
