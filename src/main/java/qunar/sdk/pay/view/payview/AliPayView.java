/*
 * Alipay quick-pay screen: submitPay sends a blocking QP_PLUGIN request, built from the activity's
 * cashier parameters, to the pay type's sdkPayURL. onMsgSearchComplete turns the reply into an
 * Alipay plugin pay action. Only status "0" with pluginPayType "pluginapp" starts the action; any
 * other reply shows statusmsg in an alert. The back hook does nothing.
 */
package qunar.sdk.pay.view.payview;

import android.content.Context;

import qunar.sdk.pay.core.PayActionManager;
import qunar.sdk.pay.core.param.AlipayPluginParam;
import qunar.sdk.pay.data.request.PluginParam;
import qunar.sdk.pay.data.response.PayInfo;
import qunar.sdk.pay.data.response.PluginResult;
import qunar.sdk.pay.net.NetworkParam;
import qunar.sdk.pay.net.Request;
import qunar.sdk.pay.net.ServiceMap;
import qunar.sdk.pay.view.DispatchView;
import qunar.sdk.pay.view.FastPayView;

/**
 * <p>阿里快捷支付页</p>
 */
public class AliPayView extends FastPayView {
    @Override
    protected final void onBack() {
    }

    public AliPayView(Context context, DispatchView dispatchView, PayInfo.PayTypeInfo payTypeInfo) {
        super(context, dispatchView, payTypeInfo);
    }

    @Override
    public final void submitPay(PayInfo.PayTypeInfo payTypeInfo) {
        PluginParam pluginParam = new PluginParam();
        // Starts from a copy of the cashier parameters, then overrides the pay type fields with
        // those of the chosen PayTypeInfo.
        pluginParam.copy(getActivity().mCashierInfoParam);

        pluginParam.payType = payTypeInfo.payType;
        pluginParam.venderId = payTypeInfo.venderId;
        pluginParam.childPayType = "pluginapp";

        // BLOCK and ADD_CANCELSAMET are passed as request features; the reply comes back through
        // handler to onMsgSearchComplete below.
        NetworkParam networkParam = Request.buildNetworkParam(pluginParam, ServiceMap.QP_PLUGIN, Request.RequestFeature.BLOCK, Request.RequestFeature.ADD_CANCELSAMET);
        networkParam.progressMessage = "正在获取数据...";
        networkParam.hostPath = payTypeInfo.sdkPayURL;

        Request.startRequest(networkParam, handler);
    }

    @Override
    public void onMsgSearchComplete(NetworkParam networkParam) {
        // The superclass handles the result first. The cast assumes every key arriving here is a
        // ServiceMap, and keys other than QP_PLUGIN fall through the switch untouched.
        super.onMsgSearchComplete(networkParam);

        switch ((ServiceMap) networkParam.key) {
            case QP_PLUGIN:
                PluginResult pluginResult = (PluginResult) networkParam.result;
                // 根据状态判断
                if (pluginResult.status.equals("0")) {
                    // 具体处理
                    if ("pluginapp".equals(pluginResult.aliPayInfo.pluginPayType)) {
                        // 阿里快捷支付
                        AlipayPluginParam alipayPluginParam = new AlipayPluginParam();
                        // The pay URL and RSA public key from the reply go into the plugin
                        // parameter, and start2 launches the action on the activity.
                        alipayPluginParam.mPayUrl = pluginResult.aliPayInfo.payURL;
                        alipayPluginParam.mRSAPublic = pluginResult.aliPayInfo.alipayRSAPublic;

                        PayActionManager payActionManager = new PayActionManager(getActivity());
                        payActionManager.createPayAction(alipayPluginParam).start2();
                    } else {
                        // 无此类型支付方式，弹框提示
                        getActivity().showAlertMessage("提示", pluginResult.statusmsg, null);
                    }
                } else {
                    getActivity().showAlertMessage("提示", pluginResult.statusmsg, null);
                }
                break;
        }
    }
}
