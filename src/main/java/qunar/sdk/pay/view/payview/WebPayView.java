/*
 * Shows a web payment page in a WebView placed between a header and a footer, with browser-style
 * back, forward and refresh buttons in the footer and back and finish buttons in the header.
 * loadPayUrl starts the page and records a bank URL prefix and a pay type name. shouldOverrideUrl
 * and onPageStarted compare each URL against that prefix and, for the bank pay type, pass control
 * to the Alipay wap action's submitPostPay. The page callbacks keep the footer buttons enabled or
 * disabled in step with WebView history. Leaving through either header button first asks the
 * dispatch view for the view recorded by setBackViewFlag and setBackPayTypeInfo.
 */
package qunar.sdk.pay.view.payview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import qunar.sdk.pay.core.action.AlipayWapPayAction;
import qunar.sdk.pay.data.response.PayInfo;
import qunar.sdk.pay.utils.BitmapUtils;
import qunar.sdk.pay.utils.ColorPalette;
import qunar.sdk.pay.utils.CompatUtil;
import qunar.sdk.pay.utils.ResourceLoader;
import qunar.sdk.pay.utils.ViewUtils;
import qunar.sdk.pay.utils.WebClients;
import qunar.sdk.pay.utils.WebPageListener;
import qunar.sdk.pay.view.DispatchView;
import qunar.sdk.pay.view.DispatchView.ViewFlag;
import qunar.sdk.pay.view.MainPayView;

public class WebPayView extends MainPayView implements WebPageListener {

	/**
	 * Only the value "BankPayView" turns on the bank-prefix check in shouldOverrideUrl and
	 * onPageStarted.
	 */
	public String payTypeName;
	/**
	 * Prefix that marks a bank return URL; null or empty turns the check off.
	 */
	public String bankUrlPrefix;

	private WebView webView;
	private ImageView backButton2;
	private ImageView forwardButton;
	private ImageView refreshButton;
	private TextView finishButton;

	/**
	 * View the dispatch view switches to when the header back or finish button is pressed; stays
	 * null until setBackViewFlag is called.
	 */
	private ViewFlag backViewFlag;
	private PayInfo.PayTypeInfo backPayTypeInfo;
	public String url;
    /**
     * Must be set through setAlipayWapPayAction before a matching URL, the finish button or the
     * confirm dialog calls submitPostPay on it.
     */
    AlipayWapPayAction alipayWapPayAction;

    public void setAlipayWapPayAction(AlipayWapPayAction alipayWapPayAction) {
        this.alipayWapPayAction = alipayWapPayAction;
    }

    public WebPayView(Context context, DispatchView dispatchView) {
		super(context, dispatchView);
		// onPageFinished calls CookieSyncManager.getInstance(), which needs this instance to be
		// created first.
		CookieSyncManager.createInstance(getContext());
	}

	@Override
	protected final void initViews(Context context) {
		LinearLayout empty1 = ViewUtils.createLinearLayout(context, 0, 1, 0);
		addView(empty1);

		RelativeLayout center = ViewUtils.createRelativeLayout(context, 0, 10);

		headerBar = ViewUtils.createRuleLinearLayout(context, 0, 10);
		headerBar.setId(ViewUtils.generateViewId());
		center.addView(headerBar);

		footerBar = ViewUtils.createRuleLinearLayout(context, 0, 12);
		footerBar.setId(ViewUtils.generateViewId());
		center.addView(footerBar);

		contentScroll = new ScrollView(context);
		RelativeLayout.LayoutParams contentScrollLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// The scroll area is fixed between header and footer by id, which is why both bars receive
		// generated ids before these rules are added.
		contentScrollLP.addRule(RelativeLayout.ABOVE, footerBar.getId());
		contentScrollLP.addRule(RelativeLayout.BELOW, headerBar.getId());
		contentScroll.setLayoutParams(contentScrollLP);
		contentScroll.setBackgroundColor(ColorPalette.white);
		center.addView(contentScroll);

		addView(center);

		LinearLayout empty2 = ViewUtils.createLinearLayout(context, 0, 1, 0);
		addView(empty2);
	}

	@Override
	protected final void createContent(Context context) {
		contentLayout = new LinearLayout(context);
		FrameLayout.LayoutParams contentlp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		contentLayout.setLayoutParams(contentlp);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setBackgroundColor(ColorPalette.white);
		contentScroll.addView(contentLayout);

		webView = createWebView();
		contentLayout.addView(webView);
	}

	/**
	 * Builds a new, fully configured WebView; refreshView calls it too, so any setting added here
	 * also applies after a refresh.
	 */
	private WebView createWebView() {
		WebView webView = new WebView(getContext());
		webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024L);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setAppCacheEnabled(true);
		// Built-in zoom controls are on only for SDK levels 11 through 15; level 10 or 16, for
		// example, turns them off.
		if(CompatUtil.getSdkVersion()>= 11 && CompatUtil.getSdkVersion()<=15){
			webView.getSettings().setBuiltInZoomControls(true);
		}else{
			webView.getSettings().setBuiltInZoomControls(false);
		}

		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setGeolocationEnabled(true);
		webView.setDownloadListener(new WebPayDownloadListener(this));
		// Both clients receive this view as their WebPageListener, whose methods below get the
		// URL, page and SSL events.
		webView.setWebViewClient(WebClients.createWebViewClient(this));
		webView.setWebChromeClient(WebClients.createWebChromeClient(this));

		return webView;
	}

	@Override
	protected final void createHeader(Context context) {
		headerBar.setGravity(Gravity.CENTER_VERTICAL);

		RelativeLayout headerRelativeLayout = ViewUtils.createRelativeLayout(getContext(), BitmapUtils.dpToPx(context, 50), 1);
		headerRelativeLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		backButton = new ImageView(context);
		int padding = BitmapUtils.dpToPx(context, 10);
		RelativeLayout.LayoutParams backButtonLP = new RelativeLayout.LayoutParams(BitmapUtils.dpToPx(context, 13), BitmapUtils.dpToPx(context, 23));
		backButtonLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		backButtonLP.addRule(RelativeLayout.CENTER_VERTICAL);
		// 18dp left margin and 10dp on the other three sides.
		backButtonLP.setMargins(BitmapUtils.dpToPx(context, 18), padding, padding, padding);
		backButton.setLayoutParams(backButtonLP);
		backButton.setClickable(true);

		Drawable pressDrawable = new BitmapDrawable(ResourceLoader.getInstance().getBitmap("btn_back.png"));
		Drawable releaseDrawable = new BitmapDrawable(ResourceLoader.getInstance().getBitmap("btn_back_press.png"));

		backButton.setImageDrawable(ViewUtils.createStateDrawable(pressDrawable, releaseDrawable));
		backButton.setScaleType(ImageView.ScaleType.FIT_XY);
		backButton.setOnClickListener(this);
		headerRelativeLayout.addView(backButton);

		headerTitle = new TextView(context);
		RelativeLayout.LayoutParams headerTitleLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		headerTitleLP.addRule(RelativeLayout.CENTER_IN_PARENT);
		backButtonLP.addRule(RelativeLayout.CENTER_VERTICAL);
		headerTitle.setLayoutParams(headerTitleLP);
		headerTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		headerTitle.setTextColor(Color.BLACK);
		headerTitle.setGravity(Gravity.CENTER);
		headerRelativeLayout.addView(headerTitle);

		finishButton = new TextView(context);
		RelativeLayout.LayoutParams rightButtonLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		rightButtonLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		backButtonLP.addRule(RelativeLayout.CENTER_VERTICAL);
		rightButtonLP.setMargins(0, 0, BitmapUtils.dpToPx(context, 15), 0);
		finishButton.setLayoutParams(rightButtonLP);
		finishButton.setText("完成");
		finishButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		finishButton.setTextColor(ViewUtils.createColorStateList(ColorPalette.darkTextColor, ColorPalette.mediumGray, ColorPalette.mediumGray));
		finishButton.setGravity(Gravity.CENTER);
		finishButton.setOnClickListener(this);
		headerRelativeLayout.addView(finishButton);

		headerBar.addView(headerRelativeLayout);
	}

	@Override
	protected final void onInit(Context context) {
		footerBar.setGravity(Gravity.CENTER_VERTICAL);

		backButton2 = new ImageView(context);

		int padding = BitmapUtils.dpToPx(context, 10);
		LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
				BitmapUtils.dpToPx(context, 30), BitmapUtils.dpToPx(context, 30));
		buttonLayoutParams.gravity = Gravity.CENTER;
		buttonLayoutParams.setMargins(padding, padding, padding, padding);
		backButton2.setLayoutParams(buttonLayoutParams);
		backButton2.setClickable(true);

		Drawable pressDrawable = new BitmapDrawable(ResourceLoader.getInstance().getBitmap("btn_web_back.png"));
		Drawable released = new BitmapDrawable(ResourceLoader.getInstance().getBitmap("btn_web_back_press.png"));
		Drawable disableDrawable= new BitmapDrawable(ResourceLoader.getInstance().getBitmap("btn_web_back_disable.png"));
		// Each state list includes a disabled image, shown whenever onPageStarted or
		// onPageFinished disables the button.
		backButton2.setImageDrawable(ViewUtils.createStateListDrawable(pressDrawable, disableDrawable, pressDrawable, released));
		backButton2.setScaleType(ImageView.ScaleType.FIT_XY);
		backButton2.setOnClickListener(this);
		footerBar.addView(backButton2);

		forwardButton = new ImageView(context);
		buttonLayoutParams = new LinearLayout.LayoutParams(
				BitmapUtils.dpToPx(context, 30), BitmapUtils.dpToPx(context, 30));
		buttonLayoutParams.gravity = Gravity.CENTER;
		buttonLayoutParams.setMargins(padding, padding, padding, padding);
		forwardButton.setLayoutParams(buttonLayoutParams);
		forwardButton.setClickable(true);

		Drawable goDrawable = new BitmapDrawable(ResourceLoader.getInstance().getBitmap("btn_web_go.png"));
		Drawable goReleased = new BitmapDrawable(ResourceLoader.getInstance().getBitmap("btn_web_go_press.png"));
		Drawable goDisableDrawable = new BitmapDrawable(ResourceLoader.getInstance().getBitmap("btn_web_go_disable.png"));
		backButton2.setImageDrawable(ViewUtils.createStateListDrawable(pressDrawable, disableDrawable, pressDrawable, released));
		forwardButton.setImageDrawable(ViewUtils.createStateListDrawable(goDrawable, goDisableDrawable, goDrawable, goReleased));
		forwardButton.setScaleType(ImageView.ScaleType.FIT_XY);
		forwardButton.setOnClickListener(this);
		footerBar.addView(forwardButton);

		TextView empty3 = new TextView(context);
		// Zero width with weight 1 makes this spacer take all the footer width that is left over.
		empty3.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		footerBar.addView(empty3);

		refreshButton = new ImageView(context);
		new LinearLayout.LayoutParams(
				BitmapUtils.dpToPx(context, 30), BitmapUtils.dpToPx(context, 30));
		buttonLayoutParams.gravity = Gravity.CENTER;
		buttonLayoutParams.setMargins(padding, padding, padding, padding);
		refreshButton.setLayoutParams(buttonLayoutParams);
		refreshButton.setClickable(true);

		pressDrawable = new BitmapDrawable(ResourceLoader.getInstance().getBitmap("btn_web_refresh.png"));
		released = new BitmapDrawable(ResourceLoader.getInstance().getBitmap("btn_web_refresh_press.png"));
		disableDrawable = new BitmapDrawable(ResourceLoader.getInstance().getBitmap("btn_web_refresh_disable.png"));
		refreshButton.setImageDrawable(ViewUtils.createStateListDrawable(pressDrawable, disableDrawable, pressDrawable, released));
		refreshButton.setScaleType(ImageView.ScaleType.FIT_XY);
		refreshButton.setOnClickListener(this);
		footerBar.addView(refreshButton);
	}

	@Override
	public final void refreshView() {
		contentLayout.removeView(webView);
		webView.destroy();
		webView = createWebView();
		contentLayout.addView(webView);
	}

	@Override
	public final void onShow() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.equals(backButton)) {
			// Switches to the recorded return view before showing the dialog; the positive button
			// calls submitPostPay through WebPayConfirmClickListener, and the negative button only
			// closes the dialog.
			dispatchView.getOrCreateView(backViewFlag, backPayTypeInfo);
			AlertDialog dialog = new AlertDialog.Builder(getContext())
					.setTitle("提示")
					.setMessage("付款完成前请不要关闭此窗口。完成付款后，请根据你的情况点击一下按钮。")
					.setPositiveButton("支付成功",
							new WebPayConfirmClickListener(this))
					.setNegativeButton("支付失败重新支付", null)
					.setCancelable(false).create();
			// Neither the back key nor a touch outside closes the dialog, so the user must choose
			// one of its two buttons.
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		} else if (v.equals(backButton2) && webView.canGoBack()) {
			webView.goBack();
		} else if (v.equals(forwardButton) && webView.canGoForward()) {
			webView.goForward();
		} else if (v.equals(refreshButton)) {
			webView.reload();
		} else if (v.equals(finishButton)) {
			// The finish button skips the confirmation dialog and posts the pay result directly.
			dispatchView.getOrCreateView(backViewFlag, backPayTypeInfo);
			alipayWapPayAction.submitPostPay();
		}
	}

	/**
	 * Both setters record where the header back and finish buttons return to; onClick reads the
	 * values.
	 */
	public void setBackViewFlag(ViewFlag backViewFlag) {
		this.backViewFlag = backViewFlag;
	}

	public void setBackPayTypeInfo(PayInfo.PayTypeInfo backPayTypeInfo) {
		this.backPayTypeInfo = backPayTypeInfo;
	}

	@Override
	public final boolean shouldOverrideUrl(String url) {
		if (url.startsWith("tel:")) {
			Intent intent = new Intent("android.intent.action.DIAL",
					Uri.parse(url));
			getActivity().startActivity(intent);
			return true;
		} else if("BankPayView".equals(payTypeName) && !TextUtils.isEmpty(bankUrlPrefix) && url.startsWith(bankUrlPrefix)) {
			alipayWapPayAction.submitPostPay();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public final void onPageStarted(String url) {
		if("BankPayView".equals(payTypeName) && !TextUtils.isEmpty(bankUrlPrefix) && url.startsWith(bankUrlPrefix)){
			alipayWapPayAction.submitPostPay();
		} else{
			if (webView.canGoBack()) {
				backButton2.setEnabled(true);
			} else {
				backButton2.setEnabled(false);
			}
			
			if (webView.canGoForward()) {
				forwardButton.setEnabled(true);
			} else {
				forwardButton.setEnabled(false);
			}
			// Refresh stays disabled while a page is loading, and onPageFinished turns it back on.
			refreshButton.setEnabled(false);
		}
	}

	@Override
	public final void onPageFinished() {
		if (webView.canGoBack()) {
			backButton2.setEnabled(true);
		} else {
			backButton2.setEnabled(false);
		}
		if (webView.canGoForward()) {
			forwardButton.setEnabled(true);
		} else {
			forwardButton.setEnabled(false);
		}
		refreshButton.setEnabled(true);
		CookieSyncManager.getInstance().sync();
	}

	@Override
	public final void onSslError(SslErrorHandler handler) {
		handler.cancel();
	}

	/**
	 * Stores the prefix and type name before calling loadUrl, so the URL callbacks started by this
	 * load already see them.
	 */
	public final void loadPayUrl(String url, String bankUrlPrefix, String payTypeName) {
		this.url = url;
		this.bankUrlPrefix = bankUrlPrefix;
		this.payTypeName = payTypeName;
		webView.loadUrl(url);
	}

	@Override
	protected final void onBack() {

	}

}
