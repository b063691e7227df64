/*
 * Hosts the payment flow's screens in one full-size frame and swaps between them. Each screen is
 * built lazily by flag and cached, so later requests for the same flag reuse the same instance.
 * Displaying a screen removes every other child, refreshes the screen, calls onShow and then adds
 * it. Screens receive this view so they can request the next screen themselves, as FastPayView
 * does for the selection screen.
 */
package qunar.sdk.pay.view;

import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

import qunar.sdk.pay.activity.CashierActivity;
import qunar.sdk.pay.data.response.PayInfo;
import qunar.sdk.pay.view.payview.AliPayView;
import qunar.sdk.pay.view.payview.BankPayDetailView;
import qunar.sdk.pay.view.payview.BankPayView;
import qunar.sdk.pay.view.payview.SelectPayView;
import qunar.sdk.pay.view.payview.WeChatPayView;
import qunar.sdk.pay.view.payview.WebPayView;

/**
 * 场景分发类<br>
 * 供支付流程内的界面跳转使用
 * 
 */
public class DispatchView extends FrameLayout {
	/**
	 * Holds at most one screen per flag for the lifetime of this view. Entries are not removed
	 * here, so a screen keeps the PayTypeInfo it was first built with.
	 */
	private Map<ViewFlag, MainPayView> viewCache;
	private CashierActivity cashierActivity;

	/**
	 * 构造
	 * 
	 * @param activity
	 */
	public DispatchView(CashierActivity activity) {
		super(activity);
		FrameLayout.LayoutParams layoutParameters = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		setLayoutParams(layoutParameters);
		cashierActivity = activity;
		viewCache = new HashMap<ViewFlag, MainPayView>();
	}

	/**
	 * 获取Web支付界面
	 * 
	 * @return
	 */
	public final WebPayView getWebPayView() {
		// Shares the cache with getOrCreateView but only builds the screen; it is neither attached
		// nor refreshed here.
		MainPayView view = viewCache.get(ViewFlag.FLAG_WEB_PAY_VIEW);
		if (view == null) {
			view = new WebPayView(cashierActivity, this);
			viewCache.put(ViewFlag.FLAG_WEB_PAY_VIEW, view);
		}
		return (WebPayView) view;
	}

	/**
	 * 获取界面或创建新界面
	 * 
	 * @param flag
	 *            界面识别标志
	 * @param info
	 *            支付方式详情
	 * @return 主界面
	 */
	public final MainPayView getOrCreateView(ViewFlag flag, PayInfo.PayTypeInfo info) {
		MainPayView view = viewCache.get(flag);
		// info is used only when the screen for this flag is first built; later calls with
		// different info get the cached screen unchanged.
		if (view == null) {
			switch (flag) {
			case FLAG_SELECT_PAY_VIEW:
				view = new SelectPayView(cashierActivity, this);
				break;
			case FLAG_BANK_PAY_VIEW:
				view = new BankPayView(cashierActivity, this, info);
				break;
			case FLAG_BANK_PAYDETAIL_VIEW:
				view = new BankPayDetailView(cashierActivity, this, info);
				break;
			case FLAG_ALIPAY_PAY_VIEW:
				view = new AliPayView(cashierActivity, this, info);
				break;
			case FLAG_WECHAT_PAY_VIEW:
				view = new WeChatPayView(cashierActivity, this, info);
				break;
			case FLAG_WEB_PAY_VIEW:
				view = new WebPayView(cashierActivity, this);
				break;
			default:
				break;
			}
			viewCache.put(flag, view);
		}
		// An unmatched flag caches and returns null and leaves the current child in place.
		// Otherwise, removing all children first keeps exactly one screen shown, and refreshView
		// runs before onShow and addView so the screen's text is updated before it appears.
		if (view != null) {
			removeAllViews();
			view.refreshView();
			view.onShow();
			addView(view);
			requestLayout();
		}
		return view;
	}

	/**
	 * 切换到指定界面
	 */
	public final void switchView(ViewFlag flag, PayInfo.PayTypeInfo info) {
		getOrCreateView(flag, info);
	}

	/**
	 * 支付流程界面标志
	 * 
	 */
	public enum ViewFlag {
		/**
		 * 选择支付界面
		 */
		FLAG_SELECT_PAY_VIEW,
		/**
		 * Web支付界面
		 */
		FLAG_WEB_PAY_VIEW,
		/**
		 * 网银支付界面
		 */
		FLAG_BANK_PAY_VIEW,
		/**
		 * 网银支付补充界面
		 */
		FLAG_BANK_PAYDETAIL_VIEW,
		/**
		 * 支付宝支付界面
		 */
		FLAG_ALIPAY_PAY_VIEW,
		/**
		 * 微信支付界面
		 */
		FLAG_WECHAT_PAY_VIEW;
	}
}
