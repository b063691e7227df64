/*
 * Starts a WeChat payment from a WeChatPluginParam. prepare creates an IWXAPI for the param's
 * appId, registers the app, and hands this action to the WeChatPayHandler singleton. execute then
 * copies the seven fields into a PayReq and sends it. prepare must run first, because execute does
 * nothing while wxApi is still null.
 */
package qunar.sdk.pay.core.action;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import qunar.sdk.pay.core.BasePayActionParam;
import qunar.sdk.pay.core.PayAction;
import qunar.sdk.pay.core.PayActionResult;
import qunar.sdk.pay.core.PayResultCallback;
import qunar.sdk.pay.core.param.WeChatPluginParam;
import qunar.sdk.pay.utils.BaseActivity;

public final class WeChatPayAction extends PayAction
{
	private IWXAPI wxApi;

	public WeChatPayAction(final BaseActivity activity, final PayResultCallback callback, final BasePayActionParam param)
	{
		super(activity, callback, param);
	}

	@Override
	protected final void prepare()
	{
		// Both creation and registration use the same appId from the param, and the same appId
		// goes into the request in execute.
		wxApi = WXAPIFactory.createWXAPI(activity, getWeChatParam().appId);
		wxApi.registerApp(getWeChatParam().appId);
		WeChatPayHandler.getInstance().setPayAction(this);
	}

	@Override
	protected final void execute()
	{
		// Without prepare there is no API to send through, so the request is silently skipped.
		if (null != wxApi)
		{
			activity.showToast("正在进入支付...");
			PayReq req = new PayReq();
			// 开放平台注册的合作帐号ID
			req.appId = getWeChatParam().appId;
			// partnerID
			req.partnerId = getWeChatParam().partnerId;
			// 预支付ID
			req.prepayId = getWeChatParam().prepayId;
			// 随机字符串
			req.nonceStr = getWeChatParam().nonceStr;
			// 时间戳
			req.timeStamp = getWeChatParam().timeStamp;
			// 扩展字段
			req.packageValue = getWeChatParam().packageValue;
			// 签名信息
			req.sign = getWeChatParam().sign;
			// 发起支付
			wxApi.sendReq(req);
		}
	}

	/**
	 * Casts the shared param, so building this action with any other param type throws
	 * ClassCastException here.
	 */
	public final WeChatPluginParam getWeChatParam()
	{
		return (WeChatPluginParam)param;
	}

	/**
	 * Gives code outside the PayAction hierarchy access to the inherited callback and result
	 * fields.
	 */
	public final PayResultCallback getPayCallback()
	{
		return callback;
	}

	public final PayActionResult getResult()
	{
		return result;
	}

}
