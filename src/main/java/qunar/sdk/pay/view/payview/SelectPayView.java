/*
 * Pay method list screen: setupLayout builds one clickable row for each supported entry in the
 * cashier result's payTypeList and tags each row with its PayTypeInfo. onClick opens the bank,
 * Alipay or WeChat view for the tapped row and passes that info along. Back returns to the
 * activity's default view and pay type. The header shows a back button and a title instead of the
 * amount and the close button.
 */
package qunar.sdk.pay.view.payview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

import qunar.sdk.pay.data.response.PayInfo;
import qunar.sdk.pay.utils.ColorPalette;
import qunar.sdk.pay.utils.Constants;
import qunar.sdk.pay.utils.LayoutTriple;
import qunar.sdk.pay.utils.QArrays;
import qunar.sdk.pay.utils.ResourceLoader;
import qunar.sdk.pay.utils.ViewUtils;
import qunar.sdk.pay.utils.WeChatPayTypeFilter;
import qunar.sdk.pay.view.DispatchView;
import qunar.sdk.pay.view.MainPayView;
import qunar.sdk.pay.view.model.TextAttr;

public class SelectPayView extends MainPayView {
    /**
     * Each field holds the row last built for its type; onClick compares the clicked view against
     * them.
     */
    private LinearLayout bankRow;
    private LinearLayout alipayRow;
    private LinearLayout wechatRow;

    public SelectPayView(Context context,
            DispatchView dispatchView) {
        super(context, dispatchView);
    }

    @Override
    protected final void initViews(Context context) {
        addView(ViewUtils.createLinearLayout(context, 0, 1, 0));

        headerBar = ViewUtils.createLinearLayout(context, LinearLayout.LayoutParams.WRAP_CONTENT, 0, 0);
        addView(headerBar);

        contentScroll = new ScrollView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        contentScroll.setLayoutParams(layoutParams);
        contentScroll.setBackgroundColor(ColorPalette.white);
        addView(contentScroll);

        footerBar = ViewUtils.createLinearLayout(context, LinearLayout.LayoutParams.WRAP_CONTENT, 0, 1);
        addView(footerBar);

        addView(ViewUtils.createLinearLayout(context, 0, 1, 0));
    }

    @Override
    protected final void setupLayout(Context context) {
        super.setupLayout(context);

        ArrayList<PayInfo.PayTypeInfo> payInfoList = null;
        // A null link anywhere in the chain to payTypeList is caught, which leaves the list null
        // and the screen without rows.
        try {
            payInfoList = getActivity().mCashierInfoResult.data.payInfo.payTypeList;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!QArrays.isEmpty(payInfoList)) {
            contentLayout.addView(ViewUtils.createDividerAlt(activity));

            LinearLayout paymentOptionRows = ViewUtils.createPaddedLinearLayout(getContext(), 15, 0, 0, 0);
            paymentOptionRows.setBackgroundColor(ColorPalette.white);

            // The list goes to WeChatPayTypeFilter with the activity and APP_ID before any row is
            // built, so the rows reflect the list as that call leaves it.
            WeChatPayTypeFilter.filterPayTypes(activity, Constants.APP_ID, payInfoList);

            PayInfo.PayTypeInfo payTypeInfo;
            // Stays false until the first row is added, so only later rows are built with a
            // separator. An entry of an unlisted type adds nothing and leaves the flag as it is.
            boolean needSeparator = false;

            for (int i = 0; i < payInfoList.size(); i++) {
                payTypeInfo = payInfoList.get(i);
                // Type 5 maps to the Alipay row, 8 to WeChat and 1 to bank. A second entry of the
                // same type replaces the field, so only the last such row matches in onClick.
                switch (payTypeInfo.type) {
                    case 5:
                        alipayRow = createPayTypeRow(payTypeInfo, needSeparator);
                        paymentOptionRows.addView(alipayRow);
                        alipayRow.setOnClickListener(this);
                        needSeparator = true;
                        break;

                    case 8:
                        wechatRow = createPayTypeRow(payTypeInfo, needSeparator);
                        paymentOptionRows.addView(wechatRow);
                        wechatRow.setOnClickListener(this);
                        needSeparator = true;
                        break;

                    case 1:
                        bankRow = createPayTypeRow(payTypeInfo, needSeparator);
                        paymentOptionRows.addView(bankRow);
                        bankRow.setOnClickListener(this);
                        needSeparator = true;
                        break;
                }
            }

            contentLayout.addView(paymentOptionRows);
        }
    }

    private LinearLayout createPayTypeRow(PayInfo.PayTypeInfo payInfo, boolean needSeparator) {
        // Every row gets the arrow icon, the menu text in black at 18 and the activity title in
        // red at 16.
        BitmapDrawable arrowIcon = new BitmapDrawable(ResourceLoader.getInstance().getStream("btn_arrow.png"));
        TextAttr textAttr1 = new TextAttr(payInfo.menu, 18, Color.BLACK);
        TextAttr textAttr2 = new TextAttr(payInfo.activityTitle, 16, 0xFFFF0000);
        LayoutTriple layoutTriple = ViewUtils.createTwoTextRow(activity, textAttr1, textAttr2, arrowIcon, needSeparator);

        ((LinearLayout) layoutTriple.first).setTag(payInfo);
        return (LinearLayout) layoutTriple.first;
    }

    @Override
    protected final void onBack() {
        // Returns to whatever view flag and pay type the activity reports as default.
        dispatchView.getOrCreateView(getActivity().getDefaultViewFlag(), getActivity().getDefaultPayTypeInfo());
    }

    @Override
    public final void refreshView() {
        super.refreshView();
        backButton.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.INVISIBLE);
        // Hides the amount and turns the header title into the selection prompt at 20 dip.
        amountText.setVisibility(View.GONE);

        headerTitle.setVisibility(View.VISIBLE);
        headerTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        headerTitle.setText("请选择支付方式");
    }

    /**
     * A tap on any other view only reaches the superclass handler.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == bankRow) {
            dispatchView.getOrCreateView(DispatchView.ViewFlag.FLAG_BANK_PAY_VIEW, (PayInfo.PayTypeInfo) bankRow.getTag());
        } else if (v == alipayRow) {
            dispatchView.getOrCreateView(DispatchView.ViewFlag.FLAG_ALIPAY_PAY_VIEW, (PayInfo.PayTypeInfo) alipayRow.getTag());
        } else if (v == wechatRow) {
            dispatchView.getOrCreateView(DispatchView.ViewFlag.FLAG_WECHAT_PAY_VIEW, (PayInfo.PayTypeInfo) wechatRow.getTag());
        }
    }

    @Override
    public final void onShow() {
    }
}
