/*
 * Asks the plugin service for WeChat payment data and, when the reply succeeds, starts a WeChat
 * pay action with it. submitPay builds a PluginParam from the activity's cashier parameters and
 * the chosen pay type and sends a blocking request. onMsgSearchComplete gets the reply through the
 * shared handler, copies the signed fields into a WeChatPluginParam and passes them to
 * PayActionManager, or shows the status message as an alert.
 */
package qunar.sdk.pay.view.payview;

import android.content.Context;

import qunar.sdk.pay.core.PayActionManager;
import qunar.sdk.pay.core.param.WeChatPluginParam;
import qunar.sdk.pay.data.request.PluginParam;
import qunar.sdk.pay.data.response.PayInfo;
import qunar.sdk.pay.data.response.PluginResult;
import qunar.sdk.pay.data.response.PluginResult.WetchatPluginData;
import qunar.sdk.pay.net.NetworkParam;
import qunar.sdk.pay.net.Request;
import qunar.sdk.pay.net.Request.RequestFeature;
import qunar.sdk.pay.net.ServiceMap;
import qunar.sdk.pay.utils.Constants;
import qunar.sdk.pay.view.DispatchView;
import qunar.sdk.pay.view.FastPayView;

public class WeChatPayView extends FastPayView {

	public WeChatPayView(Context context, DispatchView dispatchView, PayInfo.PayTypeInfo payTypeInfo) {
		super(context, dispatchView, payTypeInfo);
	}

	@Override
	protected final void onBack() {

	}

	@Override
	public final void submitPay(PayInfo.PayTypeInfo payTypeInfo) {
		final PluginParam param = new PluginParam();
		param.copy(getActivity().mCashierInfoParam);
		param.payType = payTypeInfo.payType;
		param.venderId = payTypeInfo.venderId;
		// The child pay type and app id are the same for every request; only payType and venderId
		// come from the chosen pay type.
		param.childPayType = "pluginapp";
		param.appId = Constants.APP_ID;
		final NetworkParam networkParam = Request.getNetworkParam(param, ServiceMap.QP_PLUGIN,
				new RequestFeature[] { RequestFeature.BLOCK, RequestFeature.ADD_CANCELSAMET });
		networkParam.progressMessage = "正在获取数据...";
		// The request goes to the chosen pay type's own sdkPayURL rather than a shared host.
		networkParam.hostPath = payTypeInfo.sdkPayURL;
		Request.startRequest(networkParam, handler);
	}

	@Override
	public void onMsgSearchComplete(final NetworkParam param) {
		super.onMsgSearchComplete(param);
		// Only QP_PLUGIN replies are handled here; any other key goes to default after the
		// superclass has already processed it.
		switch ((ServiceMap) param.key) {
			case QP_PLUGIN: {
				PluginResult result = (PluginResult) param.result;

				// Status "0" means success; a successful reply with a null weixinPayInfo does
				// nothing, with no pay action and no alert.
				if (result.status.equals("0")) {
					WetchatPluginData weixinPayInfo = result.weixinPayInfo;
					if(weixinPayInfo!=null){
						WeChatPluginParam wechatParam = new WeChatPluginParam();
						wechatParam.appId = weixinPayInfo.appId;
						wechatParam.nonceStr = weixinPayInfo.nonceStr;
						wechatParam.packageValue = weixinPayInfo.packageValue;
						wechatParam.partnerId = weixinPayInfo.partnerId;
						wechatParam.prepayId = weixinPayInfo.prepayId;
						wechatParam.sign = weixinPayInfo.sign;
						wechatParam.timeStamp = weixinPayInfo.timeStamp;

						// Each field is copied unchanged from the reply, because the signature
						// covers these exact values.
						new PayActionManager(getActivity()).createPayAction(wechatParam).start2();
					}

				} else {
					// Any status other than "0" shows the server's statusmsg with no button
					// listener.
					getActivity().showAlertMessage("提示", result.statusmsg, null);
				}

				break;
			}
			default:
				break;
		}

	}
}
