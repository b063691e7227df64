/*
 * Base for each payment screen: a vertical, padded card with a header bar (back button, title,
 * amount, close button), a scrolling white content area and a footer bar. Construction runs
 * setupLayout, which calls the subclass's initViews to create headerBar, contentScroll and
 * footerBar, then styles them, builds the header and the content layout, and finally calls onInit.
 * DispatchView calls refreshView and onShow each time the screen is shown. Clicks on the close and
 * back buttons are handled here, and subclasses supply onBack.
 */
package qunar.sdk.pay.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import qunar.sdk.pay.activity.CashierActivity;
import qunar.sdk.pay.data.response.PayInfo;
import qunar.sdk.pay.utils.BasePayView;
import qunar.sdk.pay.utils.BitmapUtils;
import qunar.sdk.pay.utils.ColorPalette;
import qunar.sdk.pay.utils.ResourceLoader;
import qunar.sdk.pay.utils.ViewUtils;

/**
 * 主界面父类
 * 
 */
public abstract class MainPayView extends BasePayView {
    /**
     * Screen switcher handed in by DispatchView; subclasses call it to move to another screen.
     */
    protected DispatchView dispatchView;
    /**
     * Stays null when the two-argument constructor is used.
     */
    protected PayInfo.PayTypeInfo payTypeInfo; // 支付方式

    /**
     * Both bars and contentScroll must be assigned by initViews, because setupLayout uses them
     * right after it returns.
     */
    protected LinearLayout headerBar;
    protected ScrollView contentScroll;
    /**
     * Created in createContent; subclasses add their rows to it after calling super.setupLayout.
     */
    protected LinearLayout contentLayout;
    protected LinearLayout footerBar;
    protected ImageView backButton;
    protected ImageView closeButton;
    protected TextView headerTitle;
    protected TextView amountText;

    /**
     * 构造
     * 
     * @param context 上下文对象
     * @param dispatchView
     */
    public MainPayView(Context context, DispatchView dispatchView) {
        // setupLayout, and with it the overridable initViews, createHeader, createContent and
        // onInit, runs inside this constructor, before any subclass constructor body.
        super(context);
        this.dispatchView = dispatchView;
        setupLayout(context);
    }

    /**
     * 构造
     * 
     * @param context 上下文对象
     * @param dispatchView
     * @param info 支付方式
     */
    public MainPayView(Context context, DispatchView dispatchView, PayInfo.PayTypeInfo info) {
        super(context);
        this.dispatchView = dispatchView;
        payTypeInfo = info;
        setupLayout(context);
    }

    /**
     * 配置布局
     * 
     * @param context
     */
    protected void setupLayout(Context context) {
        setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(ColorPalette.overlayColor);
        // The 15 dp padding on both sides lets the overlay background show around the card.
        setPadding(BitmapUtils.dpToPx(getContext(), 15), 0, BitmapUtils.dpToPx(getContext(), 15), 0);
        // 配置SCROLLVIEW
        initViews(context);
        // 配置ROOT,添加布局
        headerBar.setBackgroundDrawable(ViewUtils.createNinePatchDrawable(getContext(), ResourceLoader.getInstance().getImage("background_up.9.png"), "background_up.9.png"));
        footerBar.setBackgroundDrawable(ViewUtils.createNinePatchDrawable(getContext(), ResourceLoader.getInstance().getImage("background_down.9.png"), "background_down.9.png"));
        
        // Order matters: createHeader fills headerBar and createContent fills contentScroll, both
        // created by initViews. onInit comes last so subclasses see a complete layout.
        createHeader(context);
        createContent(context);
        
        onInit(context);
    }
    
    /**
     * 初始化布局
     * 
     * @param context
     */
    protected abstract void initViews(Context context);

    /**
     * 布局初始化完成后回调
     * 
     * @param context
     */
    protected void onInit(Context context) {
    }

    /**
     * 创建头部布局
     * 
     * @param context
     */
    protected void createHeader(Context context) {
        // Adds three children to headerBar from left to right: the back arrow, a weighted title
        // column holding headerTitle above amountText, and the close button. Both buttons use
        // state drawables that switch to the pressed image, and both route clicks to onClick.
        backButton = new ImageView(context);
        int buttonLayoutMargin = BitmapUtils.dpToPx(context, 10);
        LinearLayout.LayoutParams backButtonLayout = new LinearLayout.LayoutParams(BitmapUtils.dpToPx(context, 13), BitmapUtils.dpToPx(context, 23));
        backButtonLayout.gravity = Gravity.CENTER;
        backButtonLayout.setMargins(BitmapUtils.dpToPx(context, 18), buttonLayoutMargin, buttonLayoutMargin, buttonLayoutMargin);
        backButton.setLayoutParams(backButtonLayout);
        backButton.setClickable(true);
        backButton.setImageDrawable(ViewUtils.createStateDrawable(new BitmapDrawable(ResourceLoader.getInstance()
                        .getImage("btn_back.png")), new BitmapDrawable(ResourceLoader.getInstance()
                        .getImage("btn_back_press.png"))));
        backButton.setScaleType(ScaleType.FIT_XY);
        backButton.setOnClickListener(this);
        headerBar.addView(backButton);

        // 标题的容器linearLayout
        LinearLayout titleLayout = new LinearLayout(context);
        // A width of 0 with weight 1 lets the title column take whatever space the two buttons
        // leave.
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        titleLayout.setLayoutParams(titleLayoutParams);
        titleLayout.setOrientation(LinearLayout.VERTICAL);
        
        // 标题容器的第一个textview
        headerTitle = new TextView(context);
        headerTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        headerTitle.setTextColor(Color.BLACK);
        headerTitle.setGravity(Gravity.CENTER);
        headerTitle.setPadding(0, BitmapUtils.dpToPx(context, 10), 0, 0);
        titleLayout.addView(headerTitle);

        // 标题容器的第二个textview
        amountText = new TextView(context);
        amountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        amountText.setTextColor(Color.BLACK);
        amountText.setGravity(Gravity.CENTER);
        amountText.setPadding(0, 0, 0, BitmapUtils.dpToPx(context, 10));
        titleLayout.addView(amountText);
        
        headerBar.addView(titleLayout);

        int closeMargin = BitmapUtils.dpToPx(context, 10);
        closeButton = new ImageView(context);
        LinearLayout.LayoutParams closeButtonLayout = new LinearLayout.LayoutParams(BitmapUtils.dpToPx(context, 23), BitmapUtils.dpToPx(context, 23));
        closeButtonLayout.gravity = Gravity.RIGHT | Gravity.TOP;
        closeButtonLayout.setMargins(closeMargin, closeMargin, closeMargin, closeMargin);
        closeButton.setLayoutParams(closeButtonLayout);
        closeButton.setClickable(true);
        closeButton.setBackgroundDrawable(ViewUtils.createStateDrawable(new BitmapDrawable(
                        ResourceLoader.getInstance().getImage("btn_close.png")), new BitmapDrawable(ResourceLoader.getInstance()
                        .getImage("btn_close_press.png"))));
        closeButton.setScaleType(ScaleType.FIT_XY);
        closeButton.setOnClickListener(this);
        headerBar.addView(closeButton);
    }

    /**
     *创建中部布局
     * 
     * @param context
     */
    protected void createContent(Context context) {
        // 中部的布局LinearLayout
        contentLayout = new LinearLayout(context);
        // contentLayout is the single child of contentScroll, since a ScrollView holds only one
        // direct child.
        FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        contentLayout.setLayoutParams(contentLayoutParams);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundColor(ColorPalette.white);
        contentScroll.addView(contentLayout);
    }
    
    /**
     * 刷新界面显示,由子类重写补充
     */
    public void refreshView() {
        // Sets the title only when cashier info is loaded: order type 0 gives the payment title
        // and 1 the guarantee title; any other value leaves the title unchanged.
        CashierActivity activity = getActivity();
        if (activity.mCashierInfoResult != null) {
            switch (getOrderType()) {
            case 0:
                setTitle2("订单支付");
                break;
            case 1:
                setTitle2("订单担保");
                break;
            default:
                break;
            }
        }
    }

    /**
     * 界面被显示出来
     */
    public abstract void onShow();

    /**
     * 处理点击事件
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The dialog cannot be dismissed by the back key or an outside touch, so the user must
        // pick a button. The positive one only dismisses the dialog, and the negative one leaves
        // the cashier through ExitDialogListener.
        if (view.equals(closeButton)) {
            // 点击关闭按钮提示退出
            AlertDialog alertDialog = new AlertDialog.Builder(getContext()).setTitle("提示")
                    .setMessage("您确定要离开收银台?").setPositiveButton("继续支付", null)
                    .setNegativeButton("退出收银台", new ExitDialogListener(this)).setCancelable(false)
                    .create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        } else if (view.equals(backButton)) {
            // 点击返回按钮返回
            onBack();
        }
    }

    /**
     * 点击返回按钮
     */
    protected abstract void onBack();

    /**
     * 获取CashierActivity
     * 
     * @return CashierActivity
     */
    public final CashierActivity getActivity() {
        // The activity field comes from BasePayView; the cast assumes this screen was built with a
        // CashierActivity context, as DispatchView does.
        return (CashierActivity) activity;
    }

    /**
     * 设置界面标题
     * 
     * @param text
     */
    protected final void setTitle2(String text) {
        headerTitle.setText(text);
    }

    /**
     * 设置界面显示的总金额
     * 
     * @param amount
     */
    protected final void setAmount(String amount) {
        // The amount string is parsed as HTML inside bold tags, so "100.00" appears as a bold
        // 100.00, and any markup inside the string is rendered too.
        amountText.setText(Html.fromHtml("<B>" + amount + "</B>"));
    }

    /**
     * 按首个支付方式判断订单类型
     * 
     * @return 0为订单支付, 1为订单担保
     */
    protected final int getOrderType() {
        // Looks only at the first entry of payTypeList: types 6 and 7 yield 1, while 1, 3, 4, 5, 8
        // and any other value yield 0. For example, a first type of 7 makes refreshView show the
        // guarantee title.
        int orderType = 0;
        switch (getActivity().mCashierInfoResult.data.payInfo.payTypeList.get(0).type) {
        case 1:
            orderType = 0;
            break;
        case 3:
            orderType = 0;
            break;
        case 4:
            orderType = 0;
            break;
        case 5:
            orderType = 0;
            break;
        // 以下是担保支付
        case 6:
            orderType = 1;
            break;
        case 7:
            orderType = 1;
            break;
        case 8:
            orderType = 0;
            break;
        default:
            orderType = 0;
            break;
        }
        return orderType;
    }

    /**
     * 获取焦点并键盘弹起显示
     * 
     * @param editText 待获焦编辑框
     */
    protected final void focusAndShowKeyboard(EditText editText) {
        // 自动弹起手机小键盘
        if (TextUtils.isEmpty(editText.getText())) {
            // Only an empty field is focused. The keyboard request is then posted 500 ms later on
            // the inherited handler instead of being made at once.
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            handler.postDelayed(new ShowKeyboardTask(this, editText), 500);
        }
    }
}
