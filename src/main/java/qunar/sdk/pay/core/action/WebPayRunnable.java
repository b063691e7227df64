/*
 * Delayed step of the web Alipay flow: it switches the cashier screen to the web-pay view, then
 * loads mPayUrl and mSuccUrl into the view that AlipayWapPayAction prepared.
 */
package qunar.sdk.pay.core.action;

import qunar.sdk.pay.activity.CashierActivity;
import qunar.sdk.pay.core.param.AlipayWapParam;
import qunar.sdk.pay.view.DispatchView.ViewFlag;

final class WebPayRunnable implements Runnable {
	final AlipayWapPayAction owner;
	private final AlipayWapParam vo;

	WebPayRunnable(AlipayWapPayAction alipayWapPayAction, AlipayWapParam alipayWapParam) {
		owner = alipayWapPayAction;
		vo = alipayWapParam;
	}

	@Override
	public final void run() {
		((CashierActivity) owner.activity).getDispatchView().switchView(ViewFlag.FLAG_WEB_PAY_VIEW, null);
		// 载入h5支付连接
		owner.webPayView.loadPayUrl(vo.mPayUrl, vo.mSuccUrl, "BankPayView");
	}
}
