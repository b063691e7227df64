/*
 * Bank card entry screen: the user types a card number, which CardNumberWatcher groups as it is
 * typed. Next validates the number and sends a blocking QP_CARD_BIN request to the card-bin sdkUrl
 * from the cashier result. The reply, saved on the activity together with the typed number, either
 * launches an Alipay WAP pay action or opens the bank card detail view. A header row shows the pay
 * type and opens the selection view when the activity has several pay types. refreshView, onShow
 * and onClick all read the fields created in setupLayout.
 */
package qunar.sdk.pay.view.payview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.regex.Pattern;

import qunar.sdk.pay.core.PayActionManager;
import qunar.sdk.pay.core.param.AlipayWapParam;
import qunar.sdk.pay.data.request.CardBinParam;
import qunar.sdk.pay.data.response.CardBinResult;
import qunar.sdk.pay.data.response.PayInfo;
import qunar.sdk.pay.net.NetworkParam;
import qunar.sdk.pay.net.Request;
import qunar.sdk.pay.net.ServiceMap;
import qunar.sdk.pay.utils.ColorPalette;
import qunar.sdk.pay.utils.LayoutTriple;
import qunar.sdk.pay.utils.ResourceLoader;
import qunar.sdk.pay.utils.ViewUtils;
import qunar.sdk.pay.view.DispatchView;
import qunar.sdk.pay.view.MainPayView;
import qunar.sdk.pay.view.customview.CardNumberWatcher;
import qunar.sdk.pay.view.model.TextAttr;

/**
 * <p>银行卡支付</p>
 */
public class BankPayView extends MainPayView {
    private TextView titleView;
    private TextView subtitleView;
    private LinearLayout switchRow;
    Button nextButton;
    private LinearLayout nextButtonRow;

    private LinearLayout cardInputRow;
    EditText cardNumberInput;

    public BankPayView(Context context, DispatchView dispatchView, PayInfo.PayTypeInfo payTypeInfo) {
        super(context, dispatchView, payTypeInfo);
    }

    @Override
    protected final void initViews(Context context) {
        // A layout with the same arguments is added first and last, framing the header, the
        // scrolling content and the footer between them.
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

        contentLayout.addView(ViewUtils.createDividerAlt(context));

        LinearLayout bankPayRows = ViewUtils.createPaddedLinearLayout(getContext(), 15, 0, 0, 0);
        bankPayRows.setBackgroundColor(ColorPalette.white);

        TextAttr leftData = new TextAttr(payTypeInfo.menu, 18, Color.BLACK);
        TextAttr rightData = new TextAttr(payTypeInfo.activityTitle, 16, 0xFFFF0000);

        // The arrow icon is drawn only when the activity reports more than one pay type, which is
        // the same check onClick uses before this row opens the selection view.
        LayoutTriple switchRows = ViewUtils.createTwoTextRow(context, leftData, rightData,
                getActivity().hasMultPayType ? new BitmapDrawable(ResourceLoader.getInstance().getStream("btn_arrow.png")) : null, false);
        switchRow = (LinearLayout) switchRows.first;
        switchRow.setOnClickListener(this);

        titleView = (TextView) switchRows.second;
        subtitleView = (TextView) switchRows.third;

        bankPayRows.addView(switchRow);

        LayoutTriple bankCardRows = ViewUtils.createInputRow(getContext(), "输入信用卡或储蓄卡号");
        cardInputRow = (LinearLayout) bankCardRows.first;
        cardNumberInput = (EditText) bankCardRows.second;

        bankPayRows.addView(cardInputRow);
        // The 24-character limit fits the longest accepted number once it is grouped: 20 digits
        // become five groups of four plus four spaces.
        cardNumberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // add filter, limit 24
        cardNumberInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(24)});
        // add cardNumber formatter
        cardNumberInput.addTextChangedListener(new CardNumberWatcher(cardNumberInput));

        // Listeners run in registration order, so on each change this one follows the formatter.
        cardNumberInput.addTextChangedListener(new BankPayCardTextWatcher(this));

        contentLayout.addView(bankPayRows);
        //add pay button
        Pair nextButtonLayout = ViewUtils.createButtonLayout(context, true, "下一步", 18, ColorPalette.white);
        nextButtonRow = (LinearLayout) nextButtonLayout.first;
        nextButton = (Button) nextButtonLayout.second;

        // 卡号为空时按钮不可用
        nextButton.setEnabled(!TextUtils.isEmpty(cardNumberInput.getText().toString().trim()) ? true : false);
        nextButton.setOnClickListener(this);

        footerBar.addView(nextButtonRow);
    }

    @Override
    public final void refreshView() {
        super.refreshView();

        // This screen shows close, not back, and its onBack hook is empty.
        backButton.setVisibility(View.INVISIBLE);
        closeButton.setVisibility(View.VISIBLE);

        // Title and amount are skipped while the cashier result is null, and order types other
        // than 0 and 1 leave the title unchanged.
        if (getActivity().mCashierInfoResult != null) {
            switch (getOrderType()) {
                case 0:// 正常
                    titleView.setText("银行卡支付");
                    break;
                case 1:// 信用卡担保
                    titleView.setText("信用卡担保");
                    break;
            }
            setAmount(getActivity().mCashierInfoResult.data.payInfo.showAmount); // 设置金额
        }

        // 卡号为空时按钮不可用
        nextButton.setEnabled(!TextUtils.isEmpty(cardNumberInput.getText().toString().trim()) ? true : false);
        // 默认定位输入焦点到银行卡号输入框
        focusAndShowKeyboard(cardNumberInput);
    }

    /**
     * Clearing the field runs the watchers; CardNumberWatcher leaves an empty field alone.
     */
    @Override
    public final void onShow() {
        // 重置
        cardNumberInput.setText("");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // 下一步
        if (v == nextButton) {
            // 点击下一步前做一次校验
            boolean checkResult = true;
            // Spaces added by the formatter are removed before the check, so "6222 0212 3456 7890"
            // is tested as 16 digits and passes the 11 to 20 digit pattern, while 10 digits fail
            // and show the dialog instead.
            String cardNumber = cardNumberInput.getText().toString().trim().replaceAll("\\s", "");
            if (TextUtils.isEmpty(cardNumber)
                    || !Pattern.compile("[0-9]{11,20}").matcher(cardNumber).matches()) {
                checkResult = false;
                ViewUtils.showConfirmDialog(getContext(), cardNumberInput, "请输入正确的银行卡号");
            }

            if (checkResult) {
                // The request parameter is stored on the activity, copied from the cashier
                // parameters, with the whitespace-free card number as cardNo.
                getActivity().mCardBinParam = new CardBinParam();
                getActivity().mCardBinParam.copy(getActivity().mCashierInfoParam);

                getActivity().mCardBinParam.cardNo = cardNumberInput.getText().toString().trim().replaceAll("\\s", "");

                // The host path is then replaced by cardBin.sdkUrl from the cashier result, so
                // that chain must be non-null here.
                NetworkParam networkParam = Request.buildNetworkParam(getActivity().mCardBinParam, ServiceMap.QP_CARD_BIN, Request.RequestFeature.BLOCK, Request.RequestFeature.ADD_CANCELSAMET);
                networkParam.progressMessage = "正在获取数据...";

                // hostPath 需要特殊处理
                networkParam.hostPath = getActivity().mCashierInfoResult.data.payInfo.cardBin.sdkUrl;

                Request.startRequest(networkParam, handler);
            }
        } else if (v == switchRow) {
            // 支付方式切换
            if (getActivity().hasMultPayType) {
                // No PayTypeInfo is passed; the selection view reads its list from the activity.
                dispatchView.getOrCreateView(DispatchView.ViewFlag.FLAG_SELECT_PAY_VIEW, null);
            }
        }
    }

    @Override
    protected final void onBack() {
    }

    @Override
    public void onMsgSearchComplete(NetworkParam networkParam) {
        super.onMsgSearchComplete(networkParam);
        // Keys other than QP_CARD_BIN fall through untouched once the superclass has handled the
        // result.
        switch ((ServiceMap) networkParam.key) {
            case QP_CARD_BIN:
                CardBinResult cardBinResult = (CardBinResult) networkParam.result;
                // 根据状态判断
                if (cardBinResult.status.equals("0")) {
                    // 有数据了，才能跳转
                    if (cardBinResult.data != null) {
                        // The request param carries the number that was sent, and copying it into
                        // the stored result makes it readable from the activity's mCardBinResult.
                        CardBinParam param = (CardBinParam) networkParam.param;
                        getActivity().mCardBinResult = cardBinResult;// 保存，方便后面页面使用
                        // 保存输入的卡号
                        if (cardBinResult.data != null) {
                            cardBinResult.data.cardNo = param.cardNo;
                        }

                        // 银行卡跳转第三方处理
                        if (cardBinResult.data.wapPayInfo != null) {
                            // WAP info takes precedence: the action gets the pay URL and the
                            // success-match URL, plus this view's flag and pay type as its origin.
                            // With neither wapPayInfo nor nocardPayItem, or with null data, a
                            // status "0" reply changes no screen.
                            AlipayWapParam alipayWapParam = new AlipayWapParam();
                            alipayWapParam.mPayUrl = cardBinResult.data.wapPayInfo.wapAutoJumpay.payUrl;
                            alipayWapParam.mSuccUrl = cardBinResult.data.wapPayInfo.wapAutoJumpay.succMatchURL;
                            alipayWapParam.fromViewFlag = DispatchView.ViewFlag.FLAG_BANK_PAY_VIEW;
                            alipayWapParam.fromPayTypeInfo = payTypeInfo;

                            PayActionManager payActionManager = new PayActionManager(getActivity());
                            payActionManager.createPayAction(alipayWapParam).start2();
                        } else if (cardBinResult.data.nocardPayItem != null) {// 进入填写银行卡信息页
                            dispatchView.getOrCreateView(DispatchView.ViewFlag.FLAG_BANK_PAYDETAIL_VIEW, payTypeInfo);
                        }
                    }
                } else {
                    showAlertMessage2("提示", cardBinResult.statusmsg);
                }
                break;
        }
    }
}
