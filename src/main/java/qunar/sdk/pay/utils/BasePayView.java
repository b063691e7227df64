/*
 * Base LinearLayout for payment views that repeats BaseActivity's network handling inside a view.
 * Its Handler feeds NetworkCallback events back here, and blocking requests share one counted
 * progress dialog shown on the owning Activity. Two package-private hooks let other code in the
 * package clear the counter or the dialog reference separately.
 */
package qunar.sdk.pay.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import qunar.sdk.pay.net.NetHandlerCallback;
import qunar.sdk.pay.net.NetworkCallback;
import qunar.sdk.pay.net.NetworkParam;

/**
 * View基类
 */
public abstract class BasePayView extends LinearLayout implements View.OnClickListener, NetworkCallback {
	
	/** 用户计数处理的ProgressDialog */
	ProgressDialog progressDialog = null;
	
	/** progress对话框访问计数 */
	int 		   progressDialogClientCount = 0;
	
	/** 网络通信框架消息体 */
	public Handler handler = new Handler(new NetHandlerCallback(this));
	
	/** 保留了其拥有的父Activity */
	protected Activity activity;
	
	public BasePayView(Context context) {
		super(context);
		// The context must be an Activity; any other context type makes this cast throw
		// ClassCastException.
		activity = (Activity)context;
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

		if (param.block)
			showProgressDialog(param);
	}
	
	/** 显示进度条 */
	private void showProgressDialog(NetworkParam param) {
		// Nothing is shown, and nothing is counted, once the owning Activity is finishing.
		if (activity.isFinishing()) {
			Logger.debug("ShowProgress", " activity isFinishing cannot show progress!");
			return;
		}	
		
		// Built only for the first concurrent blocking request; its param sets the message and
		// cancelability, and later requests only raise the count.
		if (progressDialog == null)
		{ 
		    Window win = activity.getWindow();
		    if (win != null) {
		    	Logger.debug("ShowProgress", "activity's window is not null show progress!");
		    	win.makeActive(); 
		    }
			
			progressDialog = new ProgressDialog(activity);
			if (!TextUtils.isEmpty(param.progressMessage))	
				progressDialog.setMessage(param.progressMessage);
			progressDialog.setCancelable(param.cancelAble);
			progressDialog.setOnCancelListener(new ViewCancelListener(this,param));
			progressDialog.show();
		}
		progressDialogClientCount++;		
	}
	
	/** 网络结束，默认会隐藏进度条，可override */
	@Override
	public void onNetEnd(NetworkParam param) {
		if (param.block)
			closeProgress();
	}
	
	/** 网络错误，默认会显示对话框提醒网络
	 *  链接，提供重试按钮来进行网络通信，可override */
	@Override
	public void onNetError(NetworkParam param, int errno) {		
		if (param.block) {
			/* 显示网络错误提示框 */
			new AlertDialog.Builder(getContext())
				.setTitle("提示")
				.setMessage((errno == 1002) ? "网络错误，请检查网络设置！" : "服务暂不可用，请稍候重试！")
				.setPositiveButton("重试", new ViewRetryListener(this, param))
				.setNegativeButton("取消",  new DismissOnClickListener(this))
				.show();
			// Releases this request's share of the progress count after the error dialog is up.
			closeProgress();
		}
	}

	/* 消息对象查询结束，子类需override */
	@Override
	public void onMsgSearchComplete(NetworkParam param) {
		
	}
	/**************************** NetworkCallback ***************************/
	/***********************************************************************/

	/** 关闭进度框 */
	public final void closeProgress() {
	    if (progressDialog == null)
	    	progressDialogClientCount = 0;
	    else
	    {
	    	progressDialogClientCount--;
			// Dismissal waits until every counted caller has closed; the clamp to zero absorbs
			// extra closes.
			if (progressDialogClientCount <= 0) {
				progressDialogClientCount = 0;
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
		        progressDialog = null;
	        }
		}
	}
	
	
	/** progress对话框访问计数置为0 */
	final void resetProgressDialogCount() {
		// Zeroes only the counter; a dialog that is still shown stays up, and the next
		// closeProgress takes the count below zero and dismisses it.
		progressDialogClientCount = 0;
	}

	/** 进度框被取消后释放 */
	final void onDismissDialog() {
		// Drops the reference without dismissing the dialog or changing the counter, so the next
		// showProgressDialog builds a fresh dialog.
		progressDialog = null;
	}

	/** 显示提示消息
	 *  
	 * @param info 提示内容
	 */
	protected final void showToast(String info) {
		Toast.makeText(getContext(), info, Toast.LENGTH_SHORT).show();
	}

	/***************************************************************
	 * 
	 * @param title
	 * @param msg
	 *************************************************************/
	protected final void showAlertMessage2(String title, String msg) {
		AlertDialog a = new AlertDialog.Builder(getContext())
		.setTitle(title)
		.setMessage(msg)
		.setNegativeButton("确定", null)
		.setCancelable(false)
		.create();
		a.setCanceledOnTouchOutside(false);
		a.show();
	}
}
