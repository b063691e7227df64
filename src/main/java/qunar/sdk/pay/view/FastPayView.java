/*
 * Base for one-step payment screens. Each screen has a header, a scrolling body with one menu row
 * naming the pay type and its promotion text, and a footer holding the pay button. The layout is
 * built during MainPayView's construction, and the header is reset to show the close button, title
 * and order amount whenever the screen is refreshed. A click either hands the pay type to the
 * subclass's submitPay or, when hasMultPayType is set, switches to the selection screen.
 */
package qunar.sdk.pay.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import qunar.sdk.pay.data.response.PayInfo;
import qunar.sdk.pay.utils.ColorPalette;
import qunar.sdk.pay.utils.LayoutTriple;
import qunar.sdk.pay.utils.ResourceLoader;
import qunar.sdk.pay.utils.ViewUtils;
import qunar.sdk.pay.view.model.TextAttr;

/**
 * 快速支付界面
 * 
 */
public abstract class FastPayView extends MainPayView {
	/**
	 * These fields are assigned in setupLayout, which runs from inside the MainPayView
	 * constructor.
	 */
	private LinearLayout menuBar;
	private TextView menuText;
	private TextView activityTitleText;
	private LinearLayout payButtonContainer;
	private Button payButton;
	
	/**
	 * 构造
	 * 
	 * @param context 上下文对象
	 * @param dispatchView
	 * @param info 支付方式
	 */
	public FastPayView(Context context, DispatchView dispatchView, PayInfo.PayTypeInfo info) {
		super(context, dispatchView, info);
	}
	
    @Override
    protected final void initViews(Context context) {
        // 最上面的空白背景
        LinearLayout linearLayout = ViewUtils.createLinearLayout(context, 0, 1, 0);
        // The five children keep this order: spacer, headerBar, contentScroll, footerBar, spacer.
        // MainPayView.setupLayout needs the middle three assigned as soon as this method returns.
        addView(linearLayout);
        
        // 总父里面的第一个linearLayout
        headerBar = ViewUtils.createLinearLayout(context, FrameLayout.LayoutParams.WRAP_CONTENT, 0, 0);
        addView(headerBar);
        
        // 总父里面的第二个scrollView
        contentScroll = new ScrollView(context);
        LinearLayout.LayoutParams contentScrollParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        contentScrollParams.gravity = Gravity.CENTER;
        contentScroll.setLayoutParams(contentScrollParams);
        contentScroll.setBackgroundColor(ColorPalette.white);
        addView(contentScroll);
        
        // 总父里面的第三个linearlayout
        footerBar = ViewUtils.createLinearLayout(context, FrameLayout.LayoutParams.WRAP_CONTENT, 0, 1);
        addView(footerBar);
        
        // 最下面的空白背景linearLayout
        linearLayout = ViewUtils.createLinearLayout(context, 0, 1, 0);
        addView(linearLayout);
    }
    @Override
    protected final void setupLayout(Context context) {
        super.setupLayout(context);
        // payTypeInfo may be null, in which case both texts of the menu row are empty strings.
        final PayInfo.PayTypeInfo payTypeInfo = this.payTypeInfo;
        
        contentLayout.addView(ViewUtils.createDividerAlt(activity));
        
        LinearLayout menuBarLayout = ViewUtils.createPaddedLinearLayout(getContext(), 15, 0, 0, 0);
        menuBarLayout.setBackgroundColor(ColorPalette.white);
        
        BitmapDrawable menuArrow = null;
        // The arrow is drawn only when hasMultPayType is set, matching the only case in which
        // onClick lets the menu bar switch screens.
        if(super.getActivity().hasMultPayType){
        	menuArrow = new BitmapDrawable(ResourceLoader.getInstance().getImage("btn_arrow.png"));
        }
        
        LayoutTriple layoutTriple = ViewUtils.createTwoTextRow(activity, 
        		new TextAttr(payTypeInfo == null ? "" : payTypeInfo.menu, 18, Color.BLACK), 
        		new TextAttr(payTypeInfo == null ? "" : payTypeInfo.activityTitle, 16, Color.RED), 
        		menuArrow, false);
        // createTwoTextRow returns the row as first and its two text views as second and third;
        // the row itself acts as the clickable menu bar.
        menuText = (TextView)layoutTriple.second;
        activityTitleText = (TextView)layoutTriple.third;
        menuBar = (LinearLayout)layoutTriple.first;
        menuBar.setOnClickListener(this);
        menuBarLayout.addView((LinearLayout)layoutTriple.first);
        contentLayout.addView(menuBarLayout);
        
        Pair<LinearLayout, Button> pair = ViewUtils.createButtonLayout(context, true, "立即支付", 18, ColorPalette.white);
        payButtonContainer = pair.first;
        payButton = pair.second;
        payButton.setOnClickListener(this);

        footerBar.addView(payButtonContainer);
    }

    @Override
    public final void refreshView() {
        super.refreshView();
        
        // The back button is hidden but still takes its space (INVISIBLE rather than GONE), so the
        // title column keeps the same width.
        backButton.setVisibility(View.INVISIBLE);
        closeButton.setVisibility(View.VISIBLE);
        headerTitle.setVisibility(View.VISIBLE);
        amountText.setVisibility(View.VISIBLE);
        
        // The title is set to the payment title here, replacing the guarantee title that
        // super.refreshView may have set. The amount is read from the cashier info's showAmount.
        setTitle2("订单支付");
        setAmount(getActivity().mCashierInfoResult.data.payInfo.showAmount);
    }
    
    @Override
    public final void onShow(){
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The menu bar switches screens only when hasMultPayType is set; the selection screen is
        // built with null info and shown at once.
        if(v == payButton) {
			submitPay(payTypeInfo);
        }else if( v == menuBar && super.getActivity().hasMultPayType){
            dispatchView.getOrCreateView(DispatchView.ViewFlag.FLAG_SELECT_PAY_VIEW, null);
        }
    }
    
    /**
     * 订单支付充值提交支付<br>
     * @param info 支付方式
     */
	public abstract void submitPay(PayInfo.PayTypeInfo info);
}
