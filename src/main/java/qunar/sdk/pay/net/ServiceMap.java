/*
 * Lists the cashier services, each bound to the result class its response is parsed into. Three
 * services share TTSPayResult, so callers tell those responses apart by key rather than by result
 * type.
 */
package qunar.sdk.pay.net;

import qunar.sdk.pay.data.response.BaseResult;
import qunar.sdk.pay.data.response.CardBinResult;
import qunar.sdk.pay.data.response.CashierInfoResult;
import qunar.sdk.pay.data.response.PluginResult;
import qunar.sdk.pay.data.response.TTSPayResult;

/**
 * 收银台的服务列表。地址不在这里：每个请求的 hostPath 由收银台信息给出。
 */
public enum ServiceMap implements IServiceMap {
	/** 收银台信息 */
	QP_CASHIERINFO(CashierInfoResult.class),
	/** 卡bin */
	QP_CARD_BIN(CardBinResult.class),
	/** 支付插件（支付宝、微信） */
	QP_PLUGIN(PluginResult.class),
	/** 获取支付验证码 */
	QP_SEND_PAY_VCODE(TTSPayResult.class),
	/** 银行卡支付 */
	QP_PAY(TTSPayResult.class),
	/** 支付结果回调 */
	QP_POST_PAY(TTSPayResult.class);

	private final Class<? extends BaseResult> resultClass;

	/**
	 * Each constant fixes its result class here, and getResultClass returns it unchanged.
	 */
	ServiceMap(Class<? extends BaseResult> resultClass) {
		this.resultClass = resultClass;
	}

	/** 所有服务都走 0 号队列（表单报文，JSON 应答） */
	@Override
	public int getCode() {
		return 0;
	}

	@Override
	public Class<? extends BaseResult> getResultClass() {
		return resultClass;
	}
}
