/*
 * Collects the extra card details a bank requires for a card payment or guarantee, then submits
 * the payment. A card-bin lookup stored on the activity decides which input rows are shown. Every
 * text change re-runs a check that enables the pay button only when each visible field is
 * non-empty. Pressing pay validates the visible fields in a fixed order, builds a TTSPayParam from
 * the cashier request and the card-bin item, and hands it to PayActionManager. Network replies
 * come back by ServiceMap key through onMsgSearchComplete and onNetError, and payment results
 * through onResultReceived. That last method can overwrite shown fields with values sent by the
 * server.
 */
package qunar.sdk.pay.view.payview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Calendar;

import qunar.sdk.pay.core.PayActionManager;
import qunar.sdk.pay.core.PayActionResult;
import qunar.sdk.pay.core.PayResultListener;
import qunar.sdk.pay.core.param.BankPayParam;
import qunar.sdk.pay.data.request.CardBinParam;
import qunar.sdk.pay.data.request.PayVerifyCodeParam;
import qunar.sdk.pay.data.request.TTSPayParam;
import qunar.sdk.pay.data.response.CardBinResult;
import qunar.sdk.pay.data.response.PayInfo;
import qunar.sdk.pay.data.response.TTSPayResult;
import qunar.sdk.pay.data.response.TTSPayResult.RefreshFields;
import qunar.sdk.pay.net.NetworkParam;
import qunar.sdk.pay.net.Request;
import qunar.sdk.pay.net.Request.RequestFeature;
import qunar.sdk.pay.net.ServiceMap;
import qunar.sdk.pay.utils.BitmapUtils;
import qunar.sdk.pay.utils.CalendarUtils;
import qunar.sdk.pay.utils.ColorPalette;
import qunar.sdk.pay.utils.DatePickerFactory;
import qunar.sdk.pay.utils.ImageLoader;
import qunar.sdk.pay.utils.LayoutTriple;
import qunar.sdk.pay.utils.QArrays;
import qunar.sdk.pay.utils.ResourceLoader;
import qunar.sdk.pay.utils.ValidationUtils;
import qunar.sdk.pay.utils.ViewUtils;
import qunar.sdk.pay.view.DispatchView;
import qunar.sdk.pay.view.DispatchView.ViewFlag;
import qunar.sdk.pay.view.MainPayView;
import qunar.sdk.pay.view.customview.ClearableEditText;

/**
 * A single instance acts as click listener for its own widgets and dialogs, as text watcher for
 * every input, and as payment result listener. Most methods read getActivity().mCashierInfoResult
 * and mCardBinResult without null checks, so the pay, send-code and help paths assume those are
 * already loaded.
 */
public class BankPayDetailView extends MainPayView implements DialogInterface.OnClickListener, TextWatcher, PayResultListener {

    // 支付
    private LinearLayout payRow;
    /**
     * Starts enabled but is switched by updateSubmitEnabled as soon as the layout is built and
     * after every text change.
     */
    private Button payButton;

    private LinearLayout cardInfoRow;
    private TextView cardInfoText;

    /**
     * Holds every card field row. It is hidden as a whole, with each child, when the card-bin item
     * has no bankNeedFields.
     */
    private LinearLayout cardFieldsLayout;
    private LinearLayout expiryRow;
    /**
     * Hidden at setup. bindCardBinResult reattaches its click listener but never changes its
     * visibility.
     */
    private ImageView expiryHelpIcon;
    private LinearLayout cvv2Row;
    /**
     * Hidden at setup in the same way as the expiry help icon.
     */
    private ImageView cvv2HelpIcon;
    private LinearLayout cardHolderNameRow;
    private LinearLayout idTypeRow;
    private LinearLayout idNumberRow;
    private LinearLayout phoneRow;
    private LinearLayout telCodeRow;

    /**
     * These fields are package-private rather than private, so classes in this package can reach
     * them. The static updateIdNumberFilters does this with idNumberEdit.
     */
    TextView expiryText;
    private EditText cvv2Edit;
    private EditText cardHolderNameEdit;
    TextView idTypeText;
    EditText idNumberEdit;
    private ClearableEditText phoneEdit;
    private EditText telCodeEdit;
    Button sendCodeButton;

    /**
     * Display names of the accepted ID types, rebuilt from the card-bin item on each bind.
     * idTypeIndex selects one entry and is also the index used to pick the submitted idType value.
     */
    String[] idTypeNames;
    int idTypeIndex;
    /**
     * Null when no verification-code countdown is running. Each path that starts a new one or
     * gives up on one cancels the old timer first, so at most one is live at a time.
     */
    private CountDownTimer countDownTimer;

    private ImageLoader imageLoader;

    /**
     * The image loader is created once per view and reused by every help dialog to fetch its
     * explanatory picture.
     */
    public BankPayDetailView(Context context, DispatchView dispatchView, PayInfo.PayTypeInfo payTypeInfo) {
        super(context, dispatchView, payTypeInfo);
        imageLoader = new ImageLoader(context);
    }

    @Override
    protected final void initViews(Context context) {
        // Thin spacer strips are added above and below the main content, giving the layout three
        // children in a vertical stack.
        addView(ViewUtils.createLinearLayout(context, 0, 1, 0));

        // This local variable exists only inside initViews. The contentLayout that setupLayout
        // appends to is a different member, which this method never assigns.
        RelativeLayout contentLayout = ViewUtils.createRelativeLayout(context, 0, 10);

        headerBar = ViewUtils.createRuleLinearLayout(context, 0, 10);
        // Ids must be set before the scroll view's layout rules are built, because RelativeLayout
        // positions the scroll view by these ids.
        headerBar.setId(ViewUtils.generateViewId());
        contentLayout.addView(headerBar);

        footerBar = ViewUtils.createRuleLinearLayout(context, 1, 12);
        footerBar.setId(ViewUtils.generateViewId());
        contentLayout.addView(footerBar);

        contentScroll = new ScrollView(context);
        RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The scroll view fills exactly the space between the header and the footer, so the
        // footer's pay button stays visible while the form scrolls.
        scrollParams.addRule(RelativeLayout.ABOVE, footerBar.getId());
        scrollParams.addRule(RelativeLayout.BELOW, headerBar.getId());
        contentScroll.setLayoutParams(scrollParams);
        contentScroll.setBackgroundColor(ColorPalette.white);

        contentLayout.addView(contentScroll);
        addView(contentLayout);

        addView(ViewUtils.createLinearLayout(context, 0, 1, 0));
    }

    @Override
    protected final void setupLayout(Context context) {
        // The superclass builds its part first, and everything below is appended after it.
        super.setupLayout(context);

        contentLayout.addView(ViewUtils.createDividerAlt(context));

        LinearLayout orderInfoLayout = ViewUtils.createPaddedLinearLayout(getContext(),15, 0, 0, 0);
        orderInfoLayout.setBackgroundColor(ColorPalette.white);
        // 提示信息
        LayoutTriple triple = ViewUtils.createTextRow(getContext(), 0, false, "", null);
        cardInfoRow = (LinearLayout) triple.first;
        cardInfoText = (TextView) triple.second;
        orderInfoLayout.addView(cardInfoRow);

        cardFieldsLayout = ViewUtils.createPaddedLinearLayout(getContext(), 0, 0, 0, 0);
        cardFieldsLayout.setBackgroundColor(ColorPalette.white);
        // 信用卡有效期
        BitmapDrawable helpDrawable = new BitmapDrawable(ResourceLoader.getInstance().getBitmap("icon_help.png"));
        LayoutTriple triple2 = ViewUtils.createTextRow(getContext(), 2, true, "", helpDrawable);
        expiryRow = (LinearLayout) triple2.first;
        expiryText = (TextView) triple2.second;
        // The expiry is never typed in. Tapping the text opens a date picker dialog, and the
        // watcher re-runs the submit check once a value is set.
        expiryText.setHint("输入有效期，如月份/年份");
        expiryText.setClickable(true);
        expiryText.setOnClickListener(this);
        expiryText.addTextChangedListener(this);
        expiryHelpIcon = (ImageView) triple2.third;
        expiryHelpIcon.setOnClickListener(this);
        expiryHelpIcon.setVisibility(View.GONE);
        cardFieldsLayout.addView(expiryRow);
        // 信用卡cvv2
        helpDrawable = new BitmapDrawable(ResourceLoader.getInstance().getBitmap("icon_help.png"));
        triple2 = ViewUtils.createEditRow(getContext(), 2, "输入CVV2，卡背面的末三位数字", helpDrawable);
        cvv2Row = (LinearLayout) triple2.first;
        cvv2Edit = (EditText) triple2.second;
        cvv2Edit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Four characters is the upper bound. The submit check accepts three or four digits
        // through isDigits3To4.
        cvv2Edit.setFilters(new InputFilter[] { new LengthFilter(4) });
        cvv2Edit.addTextChangedListener(this);
        cvv2HelpIcon = (ImageView) triple2.third;
        cvv2HelpIcon.setOnClickListener(this);
        cvv2HelpIcon.setVisibility(View.GONE);
        cardFieldsLayout.addView(cvv2Row);
        // 信用卡持卡人姓名
        LayoutTriple layoutTriple = ViewUtils.createInputRow(getContext(),"输入银行卡的开户姓名");

        cardHolderNameRow = (LinearLayout)layoutTriple.first;
        cardHolderNameEdit = (EditText)layoutTriple.second;
        cardHolderNameEdit.addTextChangedListener(this);

        cardFieldsLayout.addView(cardHolderNameRow);
        // 信用卡证件类型
        BitmapDrawable arrowDrawable = new BitmapDrawable(ResourceLoader.getInstance().getBitmap("btn_arrow.png"));
        triple2 = ViewUtils.createTextRow(getContext(), 2, true, "", arrowDrawable);
        idTypeRow = (LinearLayout) triple2.first;
        idTypeText = (TextView) triple2.second;
        idTypeText.setOnClickListener(this);
        idTypeText.addTextChangedListener(this);
        cardFieldsLayout.addView(idTypeRow);
        // 信用卡证件号码
        layoutTriple = ViewUtils.createInputRow(getContext(),"输入办理银行卡的证件号");

        idNumberRow = (LinearLayout)layoutTriple.first;
        idNumberEdit = (EditText)layoutTriple.second;
        // This default filter allows ASCII letters and digits with no length limit.
        // updateIdNumberFilters replaces it when the ID type changes.
        DigitsKeyListener digitsKeyListener = DigitsKeyListener.getInstance("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ");
        idNumberEdit.setFilters(new InputFilter[] { digitsKeyListener });
        idNumberEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        idNumberEdit.addTextChangedListener(this);

        cardFieldsLayout.addView(idNumberRow);
        // 银行预留手机号
        layoutTriple = ViewUtils.createInputRow(getContext(),"输入银行预留手机号");

        phoneRow = (LinearLayout)layoutTriple.first;
        phoneEdit = (ClearableEditText)layoutTriple.second;
        phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The input length is capped at 11 digits. Whether the number is a real phone number is
        // checked only when sending a code or submitting.
        phoneEdit.setFilters(new InputFilter[] { new LengthFilter(11) });
        phoneEdit.addTextChangedListener(this);

        cardFieldsLayout.addView(phoneRow);
        // 手机验证码
        Drawable bgDrawable = ViewUtils.createNinePatchDrawable(context, ResourceLoader.getInstance().getBitmap("btn_background.9.png"), "btn_background.9.png");
        Drawable bgDisableDrawable = ViewUtils.createNinePatchDrawable(context,
                                                                       ResourceLoader.getInstance().getBitmap("btn_background_disable.9.png"),
                                                                       "btn_background_disable.9.png");
        Drawable bgDrawableFocus = ViewUtils.createNinePatchDrawable(context,
                                                                     ResourceLoader.getInstance().getBitmap("btn_background.9.png"),
                                                                     "btn_background.9.png");
        Drawable bgDrawablePress = ViewUtils.createNinePatchDrawable(context,
                                                                     ResourceLoader.getInstance().getBitmap("btn_background_press.9.png"),
                                                                     "btn_background_press.9.png");
        // The state-list background is passed to createEditRow for the code row, while the send
        // button itself gets its own two-image state list below.
        Drawable background = ViewUtils.createStateListDrawable(bgDrawable, bgDisableDrawable, bgDrawableFocus, bgDrawablePress);

        triple2 = ViewUtils.createEditRow(getContext(),
                                          1,
                                          "输入验证码",
                                          background);
        telCodeRow = (LinearLayout) triple2.first;
        telCodeEdit = (EditText) triple2.second;
        telCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The code input is limited to six digits. On submit it is checked with isValidPostalCode.
        telCodeEdit.setFilters(new InputFilter[] { new LengthFilter(6) });
        sendCodeButton = (Button) triple2.third;
        Drawable bcolor1 = ViewUtils.createNinePatchDrawable(context,
                                                             ResourceLoader.getInstance().getBitmap("btn_background1.9.png"),
                                                             "btn_background1.9.png");
        Drawable bcolor2 = ViewUtils.createNinePatchDrawable(context,
                                                             ResourceLoader.getInstance().getBitmap("btn_background1_disable.9.png"),
                                                             "btn_background1_disable.9.png");
        sendCodeButton.setBackgroundDrawable(ViewUtils.createStateListDrawable(bcolor1, bcolor2, bcolor1, bcolor2));
        sendCodeButton.setText("获取验证码");
        sendCodeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        sendCodeButton.setTextColor(ViewUtils.createColorStateList(ColorPalette.darkTextColor,
                                                                   ColorPalette.borderColor, ColorPalette.borderColor));
        sendCodeButton.setPadding(BitmapUtils.dpToPx(context, 15.0f), BitmapUtils.dpToPx(context, 2.0f),
                                  BitmapUtils.dpToPx(context, 15.0f), BitmapUtils.dpToPx(context, 2.0f));
        sendCodeButton.setOnClickListener(this);
        // The button's text changes while a countdown runs, so this watcher re-runs the submit
        // check on each of those changes as well.
        sendCodeButton.addTextChangedListener(this);
        cardFieldsLayout.addView(telCodeRow);
        cardFieldsLayout.addView(ViewUtils.createDivider(getContext()));
        orderInfoLayout.addView(cardFieldsLayout);
        contentLayout.addView(orderInfoLayout);

        footerBar.addView(ViewUtils.createDividerAlt(context));

        // 支付
        Pair<LinearLayout, Button> pair = ViewUtils.createButtonLayout(context, false, "立即支付", 18, ColorPalette.white);
        payRow = pair.first;
        payButton = pair.second;
        // This value is overridden right away by updateSubmitEnabled at the end of this method.
        payButton.setEnabled(true);
        payButton.setOnClickListener(this);

        footerBar.addView(payRow);
        // At this point no fields have been hidden by a card-bin bind, so every visible row must
        // be non-empty. In practice the pay button therefore starts disabled.
        updateSubmitEnabled();
    }

    @Override
    public final void refreshView() {
        super.refreshView();
        // On this screen only the close button is usable, and the back button keeps its space but
        // is hidden.
        closeButton.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.INVISIBLE);
        if (getActivity().mCashierInfoResult != null) {
            // Order type 0 is shown as an immediate payment and 1 as a guarantee. Any other type
            // keeps the button's current text.
            switch (getOrderType()) {
                case 0:
                    payButton.setText("立即支付");
                    break;
                case 1:
                    payButton.setText("立即担保");
                    break;
                default:
                    break;
            }
            setAmount(getActivity().mCashierInfoResult.data.payInfo.showAmount);
        }
        // Card-bin data may already be present from an earlier lookup, so rows are rebound here to
        // match it whenever the view is refreshed.
        if (getActivity().mCardBinResult != null) {
            bindCardBinResult();
        }

        // focus
        focusAndShowKeyboard(cvv2Edit);
    }

    @Override
    public final void onShow() {
        // Clearing every input fires the text watcher for each one, so the pay button ends up
        // disabled whenever a visible field is required. The ID type selection, idTypeIndex and
        // the expiry text's tag are not reset.
        expiryText.setText("");
        cvv2Edit.setText("");
        cardHolderNameEdit.setText("");
        idNumberEdit.setText("");
        phoneEdit.setText("");
        telCodeEdit.setText("");
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.equals(expiryText)) {
            // The tag holds a Calendar used to preselect the picker. With no tag the picker opens
            // on today's date.
            Calendar tagCalendar = (Calendar) expiryText.getTag();
            if (tagCalendar == null) {
                tagCalendar = CalendarUtils.getCurrentCalendar();
            }
            Calendar lastCalendar = CalendarUtils.getCurrentCalendar();
            // Selectable expiry dates run from today to 19 years ahead.
            lastCalendar.add(Calendar.YEAR, 19);
            Calendar currentCalendar = CalendarUtils.getCurrentCalendar();
            DatePicker picker = DatePickerFactory.createDatePicker(getContext(),
                    currentCalendar, lastCalendar,
                    tagCalendar);
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setView(picker);
            builder.setTitle("请选择有效期");
            // The dialog can only be closed with the confirm button: it is not cancelable and
            // ignores outside touches. BankPayDatePickListener receives both this view and the
            // picker.
            builder.setPositiveButton("确定",
                    new BankPayDatePickListener(this, picker)).setCancelable(false);
            AlertDialog alert = builder.create();
            alert.setCanceledOnTouchOutside(false);
            alert.show();

        } else if (view.equals(expiryHelpIcon)) {
            // If the cashier info gives no picture URL, the help tap does nothing.
            if (TextUtils.isEmpty(getActivity().mCashierInfoResult.data.payInfo.validPic)) {
                return;
            }

            // This dialog cannot be closed with the back key, but a touch outside it does close
            // it, as set below.
            AlertDialog alert = new AlertDialog.Builder(getContext()).setCancelable(false).create();
            LinearLayout infoLayout = createTipRow("信用卡有效期说明:", "有效期如上图所示",
                    getActivity().mCashierInfoResult.data.payInfo.validPic);

            alert.setView(infoLayout);
            alert.setCanceledOnTouchOutside(true);
            alert.show();
        } else if (view.equals(cvv2HelpIcon)) {
            if (TextUtils.isEmpty(getActivity().mCashierInfoResult.data.payInfo.cvv2Pic)) {
                return;
            }

            AlertDialog alert = new AlertDialog.Builder(getContext()).setCancelable(false).create();
            LinearLayout infoLayout = createTipRow("cvv2说明:", "信用卡背面最后三位数(如上图所示)", getActivity().mCashierInfoResult.data.payInfo.cvv2Pic);

            alert.setView(infoLayout);
            alert.setCanceledOnTouchOutside(true);
            alert.show();
        }
        // 获取验证码
        else if (view.equals(sendCodeButton)) {
            // The phone is checked twice in order, first for emptiness and then for format. Each
            // failure shows a dialog tied to the phone input and sends no request.
            String phoneStr = phoneEdit.getText().toString().trim();
            if (TextUtils.isEmpty(phoneStr)) {
                ViewUtils.showConfirmDialog(getContext(), phoneEdit, "手机号码不能为空");
                return;
            }
            if (!ValidationUtils.isValidPhone(phoneStr)) {
                ViewUtils.showConfirmDialog(getContext(), phoneEdit, "手机号码不正确");
                return;
            }
            // Any running countdown is cancelled before a new one starts, so repeated sends never
            // leave two timers updating the button.
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            countDownTimer = new CardCodeCountDownTimer(this);
            // The countdown starts before the request is sent. onNetError and a non-zero reply
            // status cancel it and restore the button text.
            countDownTimer.start();

            PayVerifyCodeParam param = new PayVerifyCodeParam();
            param.payToken = getActivity().mCashierInfoParam.payToken;
            param.pack = getActivity().mCashierInfoParam.pack;
            param.mobile = phoneStr;

            // Reads the card-bin result without a null check, so a code can only be requested
            // after a successful card-bin lookup.
            param.venderId = getActivity().mCardBinResult.data.nocardPayItem.venderId;
            param.userId = "";
            param.vcodeType = "3";
            param.cardNo = getActivity().mCardBinResult.data.cardNo;
            param.cardType = getActivity().mCardBinResult.data.nocardPayItem.cardType;
            param.bankName = getActivity().mCardBinResult.data.nocardPayItem.name;

            // The request is marked cancelable and sent to the URL given in the cashier info's
            // sendVcodeInfo. Its reply is handled under QP_SEND_PAY_VCODE.
            NetworkParam netparam = Request.createNetworkParam(param, ServiceMap.QP_SEND_PAY_VCODE,
                    new RequestFeature[] { RequestFeature.CANCELABLE });
            netparam.progressMessage = "正在获取验证码...";
            netparam.hostPath = getActivity().mCashierInfoResult.data.payInfo.sendVcodeInfo.url;
            Request.startRequest(netparam, handler);
        } else if (view.equals(idTypeText)) {
            // No dialog opens until a card-bin bind has filled idTypeNames with at least one type.
            if (QArrays.isEmpty(idTypeNames)) {
                return;
            }
            AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
            alert.setTitle("请选择证件类型")
                    .setSingleChoiceItems(idTypeNames, idTypeIndex, new BankPayTypeClickListener(this))
                    .setCancelable(false);
            AlertDialog dialog = alert.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else if (view.equals(payButton)) { // 立即支付
            // The soft keyboard is hidden first so that any dialog shown by validation is not
            // covered.
            getActivity().hideSoftInput();

            boolean isSubmit = true;
            // Checks run in order and stop at the first failure, so only one message is shown per
            // press. For example, with an empty expiry and a bad CVV2, only the expiry message
            // appears. Hidden rows are always skipped.
            if (expiryRow.getVisibility() == View.VISIBLE &&
                    TextUtils.isEmpty(expiryText.getText().toString())) {
                isSubmit = false;
                ViewUtils.showAlertDialog(getContext(), "提示", "请选择信用卡有效期");
            } else if (cvv2Row.getVisibility() == View.VISIBLE &&
                    !ValidationUtils.isDigits3To4(cvv2Edit.getText().toString().trim())) {
                isSubmit = false;
                ViewUtils.showConfirmDialog(getContext(), cvv2Edit, "请输入正确的CVV2");
            } else if (cardHolderNameRow.getVisibility() == View.VISIBLE &&
                    TextUtils.isEmpty(cardHolderNameEdit.getText().toString().trim())) {
                isSubmit = false;
                ViewUtils.showConfirmDialog(getContext(), cardHolderNameEdit, "姓名不能为空");
            } else if (idNumberRow.getVisibility() == View.VISIBLE &&
                    idTypeRow.getVisibility() == View.VISIBLE &&
                    "身份证".equals(idTypeText.getText().toString()) &&
                    !ValidationUtils.isValidIdCard(idNumberEdit.getText().toString().trim())) {
                isSubmit = false;
                ViewUtils.showConfirmDialog(getContext(), idNumberEdit, "请输入正确的身份证号");
            } else if (phoneRow.getVisibility() == View.VISIBLE &&
                    !ValidationUtils.isValidPhone(phoneEdit.getText().toString().trim())) {
                isSubmit = false;
                ViewUtils.showConfirmDialog(getContext(), phoneEdit, "请输入正确的手机号码");
            } else if (telCodeRow.getVisibility() == View.VISIBLE &&
                    !ValidationUtils.isValidPostalCode(telCodeEdit.getText().toString().trim())) {
                isSubmit = false;
                ViewUtils.showConfirmDialog(getContext(), telCodeEdit, "请输入正确的手机验证码");
            }
            if (isSubmit) {
                String cvv2 = cvv2Edit.getText().toString().trim();
                String cardHolderName = cardHolderNameEdit.getText().toString().trim();
                String cardHolderId = idNumberEdit.getText().toString().trim();
                String phone = phoneEdit.getText().toString().trim();
                String telCode = telCodeEdit.getText().toString().trim();

                TTSPayParam sdkParam = new TTSPayParam();
                // Starts from a copy of the cashier request parameters. The fields below then
                // overwrite or add the card-specific values.
                sdkParam.copy(getActivity().mCashierInfoParam);

                sdkParam.venderId = getActivity().mCardBinResult.data.nocardPayItem.venderId;
                sdkParam.venderOrderId = "";
                sdkParam.payType = getActivity().mCardBinResult.data.nocardPayItem.payType;
                sdkParam.bankId = getActivity().mCardBinResult.data.nocardPayItem.bankId;

                // Each optional field is set only when its row is visible, so fields the bank did
                // not ask for keep whatever the copy left in them.
                if (cvv2Row.getVisibility() == View.VISIBLE) {
                    sdkParam.cvv2 = cvv2;
                }
                if (expiryRow.getVisibility() == View.VISIBLE) {
                    // Slashes are removed from the displayed expiry, so text shaped like MM/YY is
                    // sent as MMYY.
                    sdkParam.expiredDate = expiryText.getText().toString().replace("/", "");
                }
                if (idTypeRow.getVisibility() == View.VISIBLE) {
                    // idTypeIndex indexes the same values list that idTypeNames was built from
                    // during the last bind. This keeps the submitted code in step with the shown
                    // name.
                    sdkParam.idType = getActivity().mCardBinResult.data.nocardPayItem.bankNeedFields.idType.values.get(idTypeIndex).value;
                }
                if (idNumberRow.getVisibility() == View.VISIBLE) {
                    sdkParam.cardHolderId = cardHolderId;
                }
                if (cardHolderNameRow.getVisibility() == View.VISIBLE) {
                    sdkParam.cardHolderName = cardHolderName;
                }
                if (phoneRow.getVisibility() == View.VISIBLE) {
                    sdkParam.phone = phone;
                }
                if (telCodeRow.getVisibility() == View.VISIBLE) {
                    sdkParam.telCode = telCode;
                }

                sdkParam.cardNo = getActivity().mCardBinResult.data.cardNo;
                sdkParam.bindCard = "";
                sdkParam.userId = "";

                BankPayParam param = new BankPayParam();
                param.ttSPayParam = sdkParam;
                param.hostPath = getActivity().mCardBinResult.data.nocardPayItem.appHttpsPayURL;
                // Type 1 gets a payment progress message and type 6 a guarantee message. Any other
                // type leaves progressMessage unset.
                if (getActivity().getBankCardPayTypeInfo().type == 1) {
                    param.progressMessage = "正在进行支付...";
                } else if (getActivity().getBankCardPayTypeInfo().type == 6) {
                    param.progressMessage = "正在进行担保...";
                }

                // This view is passed in both listener slots, and the payment result comes back
                // through onResultReceived.
                new PayActionManager(getActivity()).setListeners(this, this).createPayAction(param).start2();
            }
        }
    }

    @Override
    public void onNetError(NetworkParam param, int e) {
        // Only a failed code request is handled here. It stops the countdown and re-enables the
        // button at once so the user can retry. Any other request falls through to the superclass.
        if (param.key == ServiceMap.QP_SEND_PAY_VCODE) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText("获取验证码");
        } else {
            super.onNetError(param, e);
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        // The superclass sees every reply first, and the switch below adds handling for the two
        // keys this view sends.
        super.onMsgSearchComplete(param);
        switch ((ServiceMap) param.key) {
            case QP_CARD_BIN: {
                CardBinResult result = (CardBinResult) param.result;
                // A status of "0" counts as success, but the result is kept only when it carries a
                // nocardPayItem. A success without one shows a generic busy message instead.
                if (result.status.equals("0")) {
                    if (result.data != null && result.data.nocardPayItem != null) {
                        CardBinParam param2 = (CardBinParam) param.param;

                        getActivity().mCardBinResult = result;
                        if (result.data != null) {
                            // The card number is copied from the request into the stored result,
                            // because later code reads cardNo from mCardBinResult when sending
                            // codes and paying.
                            result.data.cardNo = param2.cardNo;
                        }

                        bindCardBinResult();
                        updateSubmitEnabled();
                    } else {
                        showAlertMessage2("提示", "系统繁忙，请重试");
                    }
                } else {
                    showAlertMessage2("提示", result.statusmsg);
                }
                break;
            }
            case QP_SEND_PAY_VCODE: {

                TTSPayResult result = (TTSPayResult) param.result;
                // The server's status message is always shown as a toast, whether the request
                // succeeded or failed.
                showToast(result.statusmsg);
                // On a non-"0" status the button is reset only when a countdown is still running.
                // If the timer has already finished, nothing more happens here.
                if (!result.status.equals("0")) {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                        sendCodeButton.setEnabled(true);
                        sendCodeButton.setText("获取验证码");
                    }
                }
            }
                break;
            default:
                break;
        }
    }

    // 身份证只允许数字和X且最长18位，其他证件允许字母数字
    static void updateIdNumberFilters(BankPayDetailView view, String idTypeName) {
        // Uses setFilters, so the new array fully replaces the previous filters instead of adding
        // to them.
        if ("身份证".equals(idTypeName)) {
            DigitsKeyListener digitsKeyListener = DigitsKeyListener.getInstance("0123456789xX");
            LengthFilter lengthFilter = new LengthFilter(18);
            view.idNumberEdit.setFilters(new InputFilter[] { digitsKeyListener, lengthFilter });
        } else {
            DigitsKeyListener digitsKeyListener = DigitsKeyListener.getInstance("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ");
            view.idNumberEdit.setFilters(new InputFilter[] { digitsKeyListener });
        }
    }

    /**
     * Builds the help dialog body as a title, then an image fetched from imageUrl through the
     * shared ImageLoader, then the explanation text below it.
     */
    private LinearLayout createTipRow(String title, String msg, String imageUrl) {
        LinearLayout layout = ViewUtils.createPaddedLinearLayout(getContext(), 10, 10, 10, 10);
        layout.setBackgroundColor(ColorPalette.white);
        layout.addView(ViewUtils.createTextView(getContext(), title, 20, ColorPalette.darkTextColor));
        ImageView image = ViewUtils.createImageView(getContext());
        imageLoader.loadImage(imageUrl, image);
        layout.addView(image);
        layout.addView(ViewUtils.createTextView(getContext(), msg, 18, ColorPalette.darkTextColor));
        return layout;
    }

    /**
     * Returns at the first visible row whose trimmed text is empty, disabling pay. Hidden rows
     * never block it, and the ID type row is not checked. For example, with only the CVV2 and
     * phone rows shown, a filled phone but empty CVV2 disables the button. Filling the CVV2
     * enables it.
     */
    private void updateSubmitEnabled() {
        if (expiryRow.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(expiryText.getText().toString().trim())) {
                payButton.setEnabled(false);
                return;
            }
        }
        if (phoneRow.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                payButton.setEnabled(false);
                return;
            }
        }
        if (cvv2Row.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(cvv2Edit.getText().toString().trim())) {
                payButton.setEnabled(false);
                return;
            }
        }
        if (cardHolderNameRow.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(cardHolderNameEdit.getText().toString().trim())) {
                payButton.setEnabled(false);
                return;
            }
        }
        if (idNumberRow.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(idNumberEdit.getText().toString().trim())) {
                payButton.setEnabled(false);
                return;
            }
        }
        if (telCodeRow.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(telCodeEdit.getText().toString().trim())) {
                payButton.setEnabled(false);
                return;
            }
        }
        payButton.setEnabled(true);
    }

    /**
     * Requires mCardBinResult.data.nocardPayItem to be non-null, which the card-bin reply handling
     * ensures before storing a result. Each field row is shown only when its descriptor exists and
     * its valid string is exactly "true", so "TRUE" or null hides the row.
     */
    private void bindCardBinResult() {
        // The card summary row is hidden when the item supplies no text for it.
        if (!TextUtils.isEmpty(getActivity().mCardBinResult.data.nocardPayItem.showCardInfo)) {
            cardInfoRow.setVisibility(View.VISIBLE);
            cardInfoText.setText(getActivity().mCardBinResult.data.nocardPayItem.showCardInfo);
        } else {
            cardInfoRow.setVisibility(View.GONE);
        }
        if (getActivity().mCardBinResult.data.nocardPayItem.bankNeedFields != null) {
            cardFieldsLayout.setVisibility(View.VISIBLE);
            if (getActivity().mCardBinResult.data.nocardPayItem.bankNeedFields.expiredDate != null &&
                    "true".equals(getActivity().mCardBinResult.data.nocardPayItem.bankNeedFields.expiredDate.valid)) {
                expiryRow.setVisibility(View.VISIBLE);
                expiryHelpIcon.setOnClickListener(this);
                expiryText.setOnClickListener(this);
                // Each bind adds the watcher again on top of the one from setupLayout. The check
                // it triggers gives the same outcome however many times it runs.
                expiryText.addTextChangedListener(this);
            } else {
                expiryRow.setVisibility(View.GONE);
            }
            if (getActivity().mCardBinResult.data.nocardPayItem.bankNeedFields.cvv2 != null &&
                    "true".equals(getActivity().mCardBinResult.data.nocardPayItem.bankNeedFields.cvv2.valid)) {
                cvv2Row.setVisibility(View.VISIBLE);
                cvv2Edit.addTextChangedListener(this);
                cvv2HelpIcon.setOnClickListener(this);
            } else {
                cvv2Row.setVisibility(View.GONE);
            }
            if (getActivity().mCardBinResult.data.nocardPayItem.bankNeedFields.cardHolderName != null &&
                    "true".equals(getActivity().mCardBinResult.data.nocardPayItem.bankNeedFields.cardHolderName.valid)) {
                cardHolderNameRow.setVisibility(View.VISIBLE);
                cardHolderNameEdit.addTextChangedListener(this);
            } else {
                cardHolderNameRow.setVisibility(View.GONE);
            }
            if (getActivity().mCardBinResult.data.nocardPayItem.bankNeedFields.idType != null &&
                    "true".equals(getActivity().mCardBinResult.data.nocardPayItem.bankNeedFields.idType.valid)) {
                idTypeText.setOnClickListener(this);
                // A valid ID type with an empty values list still hides the row. idTypeNames is
                // then left as it was before.
                if (!QArrays.isEmpty(getActivity().mCardBinResult.data.nocardPayItem.bankNeedFields.idType.values)) {
                    idTypeRow.setVisibility(View.VISIBLE);

                    // idTypeNames is rebuilt on every bind while idTypeIndex is kept. The previous
                    // selection carries over to the new list when it is still in range; otherwise
                    // the first type is selected.
                    idTypeNames = new String[getActivity().mCardBinResult.data.nocardPayItem.bankNeedFields.idType.values.size()];
                    for (int i = 0; i < getActivity().mCardBinResult.data.nocardPayItem.bankNeedFields.idType.values.size(); i++) {
                        idTypeNames[i] = getActivity().mCardBinResult.data.nocardPayItem.bankNeedFields.idType.values.get(i).name;
                    }
                    if (idTypeIndex < 0 || idTypeIndex >= idTypeNames.length) {
                        idTypeIndex = 0;
                    }
                    idTypeText.setText(idTypeNames[idTypeIndex]);
                    idTypeText.setOnClickListener(this);
                } else {
                    idTypeRow.setVisibility(View.GONE);
                }

            } else {
                idTypeRow.setVisibility(View.GONE);
            }
            if (getActivity().mCardBinResult.data.nocardPayItem.bankNeedFields.cardHolderId != null &&
                    "true".equals(getActivity().mCardBinResult.data.nocardPayItem.bankNeedFields.cardHolderId.valid)) {
                // The ID number row's visibility comes from its own descriptor, independent of the
                // ID type row. Because of this, the 身份证 format check on submit needs both rows to
                // be shown.
                idNumberRow.setVisibility(View.VISIBLE);
                idNumberEdit.addTextChangedListener(this);
            } else {
                idNumberRow.setVisibility(View.GONE);
            }
            if (getActivity().mCardBinResult.data.nocardPayItem.bankNeedFields.phone != null &&
                    "true".equals(getActivity().mCardBinResult.data.nocardPayItem.bankNeedFields.phone.valid)) {
                phoneRow.setVisibility(View.VISIBLE);
                phoneEdit.addTextChangedListener(this);
            } else {
                phoneRow.setVisibility(View.GONE);
            }
            if (getActivity().mCardBinResult.data.nocardPayItem.bankNeedFields.telCode != null &&
                    "true".equals(getActivity().mCardBinResult.data.nocardPayItem.bankNeedFields.telCode.valid)) {
                telCodeRow.setVisibility(View.VISIBLE);
                telCodeEdit.addTextChangedListener(this);
                sendCodeButton.setOnClickListener(this);
            } else {
                telCodeRow.setVisibility(View.GONE);
            }

        } else {
            cardFieldsLayout.setVisibility(View.GONE);
            // Every child is hidden as well as the container, including the trailing divider. A
            // later bind that has bankNeedFields shows each field row again as required, but never
            // restores that divider.
            for (int i = 0; i < cardFieldsLayout.getChildCount(); i++) {
                cardFieldsLayout.getChildAt(i).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onResultReceived(PayActionResult result) {
        // Assumes the network result is a TTSPayResult. A null result, or one with no
        // refreshPayinfo, changes nothing.
        TTSPayResult sdkResult = (TTSPayResult) result.mNetworkParam.result;
        // 处理refreshPayInfo字段
        if (sdkResult != null && sdkResult.refreshPayinfo != null) {
            RefreshFields fields = sdkResult.refreshPayinfo;
            // cardHolderId
            if (fields.cardHolderId != null &&
                    fields.cardHolderId.action != null &&
                    fields.cardHolderId.action.equals("SETVALUE") &&
                    fields.cardHolderId.value != null &&
                    idNumberRow.getVisibility() == View.VISIBLE) {
                idNumberEdit.setText(fields.cardHolderId.value);
            }
            // cardHolderName
            if (fields.cardHolderName != null &&
                    fields.cardHolderName.action != null &&
                    fields.cardHolderName.action.equals("SETVALUE") &&
                    fields.cardHolderName.value != null &&
                    cardHolderNameRow.getVisibility() == View.VISIBLE) {
                cardHolderNameEdit.setText(fields.cardHolderName.value);
            }
            // expiredDate
            if (fields.expiredDate != null &&
                    fields.expiredDate.action != null &&
                    fields.expiredDate.action.equals("SETVALUE") &&
                    fields.expiredDate.value != null &&
                    expiryRow.getVisibility() == View.VISIBLE) {
                expiryText.setText(fields.expiredDate.value);
            }
            // cvv2
            if (fields.cvv2 != null &&
                    fields.cvv2.action != null &&
                    fields.cvv2.action.equals("SETVALUE") &&
                    fields.cvv2.value != null &&
                    cvv2Row.getVisibility() == View.VISIBLE) {
                cvv2Edit.setText(fields.cvv2.value);
            }
            // phone
            if (fields.phone != null &&
                    fields.phone.action != null &&
                    fields.phone.action.equals("SETVALUE") &&
                    fields.phone.value != null &&
                    phoneRow.getVisibility() == View.VISIBLE) {
                phoneEdit.setText(fields.phone.value);
            }
            // telCode
            if (fields.telCode != null &&
                    fields.telCode.action != null &&
                    fields.telCode.action.equals("SETVALUE") &&
                    fields.telCode.value != null &&
                    telCodeRow.getVisibility() == View.VISIBLE) {
                telCodeEdit.setText(fields.telCode.value);
            }
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // BLOCK and ADD_CANCELSAMET are passed for this request. The reply is handled under
        // QP_CARD_BIN, which rebinds the rows on success.
        NetworkParam netparam = Request.createNetworkParam(getActivity().mCardBinParam, ServiceMap.QP_CARD_BIN,
                                          new RequestFeature[] { RequestFeature.BLOCK, RequestFeature.ADD_CANCELSAMET });
        netparam.progressMessage = "正在获取数据...";
        netparam.hostPath = getActivity().mCashierInfoResult.data.payInfo.cardBin.sdkUrl;
        Request.startRequest(netparam, handler);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The only watcher callback used. It re-runs the pay button check on each change to any
        // watched field, including the send button's label.
        updateSubmitEnabled();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected final void onBack() {
        // Back navigates to the bank pay view selection with the same payTypeInfo this view was
        // built with.
        dispatchView.getOrCreateView(ViewFlag.FLAG_BANK_PAY_VIEW, payTypeInfo);
    }

}
