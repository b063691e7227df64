/*
 * Launches and runs the payment cashier screen. startCashier copies the SDK settings into
 * Constants, packs the pay token and pack string into a CashierInfoParam, and starts this activity
 * for a result. onCreate reads that parameter back. If the token, pack or cashier URL is empty, it
 * shows a dialog that finishes the activity; otherwise it requests cashier info.
 * onMsgSearchComplete takes the reply, filters WeChat pay types, keeps the result, installs a
 * DispatchView and shows the view for the first remaining pay type, which other code reads back
 * through the public fields and getters.
 */
package qunar.sdk.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;

import qunar.sdk.pay.core.PaySdkParam;
import qunar.sdk.pay.data.request.CardBinParam;
import qunar.sdk.pay.data.request.CashierInfoParam;
import qunar.sdk.pay.data.response.CardBinResult;
import qunar.sdk.pay.data.response.CashierInfoResult;
import qunar.sdk.pay.data.response.PayInfo;
import qunar.sdk.pay.net.NetworkParam;
import qunar.sdk.pay.net.Request;
import qunar.sdk.pay.net.Request.RequestFeature;
import qunar.sdk.pay.net.ServiceMap;
import qunar.sdk.pay.utils.BaseActivity;
import qunar.sdk.pay.utils.CashierApp;
import qunar.sdk.pay.utils.Constants;
import qunar.sdk.pay.utils.QArrays;
import qunar.sdk.pay.utils.WeChatPayTypeFilter;
import qunar.sdk.pay.view.DispatchView;
import qunar.sdk.pay.view.DispatchView.ViewFlag;

/**
 * 收银台主activity
 */
public class CashierActivity extends BaseActivity {
    //显示是否有多种支付方式
    public boolean hasMultPayType;
    /**
     * Read from mMyBundle under the key "CashierInfoParam" in onCreate, the same key startCashier
     * uses for the intent extra.
     */
    public CashierInfoParam mCashierInfoParam;
    /**
     * Set only after a reply with status "0" that still has at least one pay type after filtering;
     * getBankCardPayTypeInfo reads it, so that method belongs after that point.
     */
    public CashierInfoResult mCashierInfoResult;
    /**
     * Not assigned in this class; it is saved into mMyBundle with the cashier data in
     * onSaveInstanceState.
     */
    public CardBinParam mCardBinParam;
    public CardBinResult mCardBinResult;
    private DispatchView mMyContentView;
    private ViewFlag mDefaultViewFlag;
    /**
     * The first pay type in the filtered list; mDefaultViewFlag is derived from it.
     */
    private PayInfo.PayTypeInfo mDefaultPayTypeInfo;
    /**
     * Cache filled lazily by getBankCardPayTypeInfo.
     */
    private PayInfo.BankCardPayTypeInfo mBankCardPayTypeInfo;

    /**
     * 启动收银台
     *
     * @param paySdkParam 收银台依赖的SDK参数接口
     */
    public static void startCashier(Activity context, PaySdkParam paySdkParam, String payToken, String packString, int requestCode) {
        // Stores the application context, not the calling activity, in the CashierApp singleton
        // before the cashier starts.
        CashierApp.getInstance().setmApplicationContext(context.getApplicationContext());
        copyPaySdkParam2Constants(paySdkParam);

        CashierInfoParam bundleObj = new CashierInfoParam();
        bundleObj.payToken = payToken;
        bundleObj.pack = packString;

        Intent i = new Intent();
        Bundle extras = new Bundle();
        // This key must match the one onCreate reads, or the activity gets a null parameter.
        extras.putSerializable("CashierInfoParam", bundleObj);
        i.putExtras(extras);
        i.setClass(context, CashierActivity.class);
        // The caller receives the outcome in onActivityResult under requestCode.
        context.startActivityForResult(i, requestCode);
    }

    /**
     * Both settings are reset to null first, so values from an earlier launch never carry over. A
     * null param or an empty field leaves its setting null, and a null SDK_CASHIER_URL makes
     * onCreate refuse to proceed.
     */
    private static void copyPaySdkParam2Constants(PaySdkParam param) {
        Constants.SDK_CASHIER_URL = null;
        Constants.APP_ID = null;
        if (param != null) {
            if (!TextUtils.isEmpty(param.SDK_CASHIER_URL)) {
                Constants.SDK_CASHIER_URL = param.SDK_CASHIER_URL;
            }
            if (!TextUtils.isEmpty(param.APP_ID)) {
                Constants.APP_ID = param.APP_ID;
            }
        }
    }

    /**
     * Scans the pay types for the first one with type 1 or 6, the same codes
     * getViewFlagByPayTypeInfo maps to the bank view, and caches it as a BankCardPayTypeInfo. If
     * none matches, it returns null and scans again on the next call.
     */
    public PayInfo.BankCardPayTypeInfo getBankCardPayTypeInfo() {
        if (mBankCardPayTypeInfo == null) {
            for (PayInfo.PayTypeInfo payTypeInfo : mCashierInfoResult.data.payInfo.payTypeList) {
                if (1 == payTypeInfo.type || 6 == payTypeInfo.type) {
                    mBankCardPayTypeInfo = (PayInfo.BankCardPayTypeInfo) payTypeInfo;
                    return mBankCardPayTypeInfo;
                }
            }
            return mBankCardPayTypeInfo;
        }
        return mBankCardPayTypeInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCashierInfoParam = (CashierInfoParam) mMyBundle.getSerializable("CashierInfoParam");
        // All three must be non-empty; the URL is the value startCashier copied into Constants.
        if (TextUtils.isEmpty(mCashierInfoParam.payToken) || TextUtils.isEmpty(mCashierInfoParam.pack)
                || TextUtils.isEmpty(Constants.SDK_CASHIER_URL)) {
            showWillFinishedAlertDialog("提示", "调用收银台失败！");
        } else {
            // requestWindowFeature inside setTransparent must run before any content is set, and
            // content is set only later, in onMsgSearchComplete.
            setTransparent();
            requestCashierInfo();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Uses the same keys as the reads, so the current request and results are kept in
        // mMyBundle when the activity is recreated.
        mMyBundle.putSerializable("CashierInfoParam", mCashierInfoParam);
        mMyBundle.putSerializable("CashierInfoResult", mCashierInfoResult);
        mMyBundle.putSerializable("CardBinParam", mCardBinParam);
        mMyBundle.putSerializable("CardBinResult", mCardBinResult);
        super.onSaveInstanceState(outState);
    }

    /**
     * don't support back opr,just disable
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * 获取默认展示的viewflag，取第一个支付方式
     */
    public DispatchView.ViewFlag getDefaultViewFlag() {
        // Null until a successful cashier reply arrives, and also null when the first pay type is
        // not 1, 5, 6 or 8.
        return mDefaultViewFlag;
    }

    public PayInfo.PayTypeInfo getDefaultPayTypeInfo() {
        return mDefaultPayTypeInfo;
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        // Only the QP_CASHIERINFO reply is handled; other keys fall through to default.
        switch ((ServiceMap) param.key) {
            case QP_CASHIERINFO:
                CashierInfoResult cashierInfoResul = (CashierInfoResult) param.result;
                // Status "0" means success; any other status shows the server's statusmsg and
                // finishes the activity.
                if (cashierInfoResul.status.equals("0")) {
                    ArrayList<PayInfo.PayTypeInfo> payTypeList = cashierInfoResul.data.payInfo.payTypeList;
                    //筛选微信支付方式
                    WeChatPayTypeFilter.filterPayTypes(this, Constants.APP_ID, payTypeList);

                    if (QArrays.isEmpty(payTypeList)) {
                        showWillFinishedAlertDialog("提示", "暂无可用支付通道，请稍后尝试支付!");
                    } else {
                        // For example, two remaining types set the flag true. It is never reset to
                        // false.
                        if (payTypeList.size() > 1)
                            hasMultPayType = true;
                        mCashierInfoResult = cashierInfoResul;
                        mMyContentView = new DispatchView(this);
                        setContentView(mMyContentView);
                        // The first remaining type is the default. For types [8, 1], the WeChat
                        // view is shown first.
                        mDefaultPayTypeInfo = payTypeList.get(0);
                        mDefaultViewFlag = getViewFlagByPayTypeInfo(mDefaultPayTypeInfo);
                        // If the type is not mapped, the flag passed here is null.
                        mMyContentView.getOrCreateView(mDefaultViewFlag, mDefaultPayTypeInfo);
                    }
                } else {
                    showWillFinishedAlertDialog("提示", cashierInfoResul.statusmsg);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 根据支付类型获取viewflag
     */
    private ViewFlag getViewFlagByPayTypeInfo(PayInfo.PayTypeInfo payTypeInfo) {
        // Maps type 5 to Alipay, 1 and 6 to bank card, and 8 to WeChat; any other type yields
        // null.
        ViewFlag viewFlag = null;
        switch (payTypeInfo.type) {
            case 5:
                viewFlag = ViewFlag.FLAG_ALIPAY_PAY_VIEW;
                break;
            case 1:
            case 6:
                viewFlag = ViewFlag.FLAG_BANK_PAY_VIEW;
                break;
            case 8:
                viewFlag = ViewFlag.FLAG_WECHAT_PAY_VIEW;
                break;
            default:
                break;
        }
        return viewFlag;
    }

    public DispatchView getDispatchView() {
        return mMyContentView;
    }

    /**
     * 请求收银台信息
     */
    private void requestCashierInfo() {
        NetworkParam param = Request.buildParam(mCashierInfoParam, ServiceMap.QP_CASHIERINFO, new RequestFeature[]{RequestFeature.BLOCK, RequestFeature.ADD_CANCELSAMET});
        param.progressMessage = "正在进入收银台...";
        // The request goes to the cashier URL set in startCashier; the QP_CASHIERINFO reply is
        // handled in onMsgSearchComplete.
        param.hostPath = Constants.SDK_CASHIER_URL;
        Request.startRequest(param, mHandler);
    }

    /**
     * 设置透明色
     */
    private void setTransparent() {
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        getWindow().setAttributes(wl);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // setFlags with a value of 0 clears both masked layout flags.
        getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
    }

    private void showWillFinishedAlertDialog(String title, String message) {
        // Every failure path ends here: clicking the dialog button finishes the activity through
        // CashierFinishListener.
        showAlertMessage(title, message, new CashierFinishListener(this));
    }
}
