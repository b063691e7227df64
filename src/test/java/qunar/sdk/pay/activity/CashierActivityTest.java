/*
 * Robolectric tests that drive CashierActivity against a local CashierServer, started once for the
 * whole class, and check what each pay path ends in. Each test registers an order, launches the
 * cashier the way a caller would, and then moves through the screens the cashier puts into its
 * dispatch view. It finds views by their visible text or hint, taps them, and idles the main
 * looper so the posted work runs. It then waits on polled conditions (a screen type, an alert, a
 * toast, finishing) and finally checks the result code and the qunar_pay_action extra.
 */
package qunar.sdk.pay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.Nornetec.wxapi.WXPayEntryActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import qunar.sdk.pay.core.PaySdkParam;
import qunar.sdk.pay.view.payview.AliPayView;
import qunar.sdk.pay.view.payview.BankPayDetailView;
import qunar.sdk.pay.view.payview.BankPayView;
import qunar.sdk.pay.view.payview.SelectPayView;
import qunar.sdk.pay.view.payview.WeChatPayView;
import qunar.sdk.pay.view.payview.WebPayView;
import stubserver.cashier.CashierServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CashierActivityTest {
    /**
     * Shared by every test. Each test uses its own pay token ("T-info", "T-pick", and so on), so
     * orders added by one test do not collide with another's.
     */
    static CashierServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = CashierServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void unpaid() {
        // Removes any settlement a test installed, so a payment that succeeded in one test cannot
        // make a later test's payment succeed.
        server.setSettlement(null);
    }

    /** Opens the cashier the way PayActivity does and waits for the cashier info. */
    CashierActivity open(String token) throws Exception {
        server.addOrder(token, "¥299.00");
        CashierActivity cashier = start(token);
        // View.class matches any child, so this waits only until the dispatch view shows some
        // first screen, which happens once the cashier info has arrived. An empty dispatch view
        // fails the check because isInstance(null) is false.
        waitFor(shown(cashier, View.class));
        return cashier;
    }

    /**
     * Does not add an order, so tests can pass an empty or unknown token to reach the failure
     * paths.
     */
    CashierActivity start(String token) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PaySdkParam param = new PaySdkParam();
        param.APP_ID = "YOUR_APP_ID";
        param.SDK_CASHIER_URL = "http://127.0.0.1:" + server.port() + CashierServer.CASHIER_PATH;
        CashierActivity.startCashier(caller, param, token, "{\"Fkey\":\"k\"}", 0);
        // Robolectric records started activities instead of launching them, so the intent
        // startCashier produced is taken from the caller's shadow. setup() then runs create, start
        // and resume with that intent.
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(CashierActivity.class, intent).setup().get();
    }

    public static Callable<Boolean> shown(final CashierActivity cashier, final Class<?> type) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // Used as a polled condition. It is false while the dispatch view is null or has
                // no children.
                return cashier.getDispatchView() != null && type.isInstance(cashier.getDispatchView().getChildAt(0));
            }
        };
    }

    static Callable<Boolean> alert(final String message) {
        return new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                // Only the most recent dialog is checked, and it must still be showing and its
                // message must match exactly. An alert that has already been dismissed does not
                // count.
                return dialog != null && dialog.isShowing() && message.equals(shadowOf(dialog).getMessage().toString());
            }
        };
    }

    static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // Compares only the latest toast, so an earlier toast with this text no longer
                // matches once another toast has been shown.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    public static View screen(CashierActivity cashier) {
        // The current pay screen is taken to be child 0 of the dispatch view.
        return cashier.getDispatchView().getChildAt(0);
    }

    /** The first view showing this text or hint (for null: the first clickable image or web view). */
    public static View find(View view, String text) {
        // An invisible view hides its whole subtree, so nothing inside a hidden group is ever
        // returned.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // With text, matches a TextView (EditText included) by its text or its hint. A missing
        // hint becomes "null" through String.valueOf. With null, matches the first clickable
        // ImageView or any WebView.
        if (text == null ? view instanceof ImageView && view.hasOnClickListeners() || view instanceof WebView : view instanceof TextView
                && (text.equals(((TextView) view).getText().toString()) || text.equals(String.valueOf(((TextView) view).getHint())))) {
            return view;
        }
        // Depth-first, pre-order search: the first match in child order wins. For a view that is
        // not a ViewGroup the loop condition fails at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the view, or the row holding it. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        // Climbs from the matched label to the nearest ancestor that has a click listener, so
        // tapping a row's caption clicks the row itself.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Runs the tasks the click posted, so the next screen is in place as soon as tap returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void press(int button) {
        // Clicks the button (for example BUTTON_POSITIVE or BUTTON_NEGATIVE) of the latest alert
        // dialog, then idles the looper.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(View root, String hint, String text) {
        ((EditText) find(root, hint)).setText(text);
    }

    static void assertResult(CashierActivity cashier, int action) {
        assertTrue(cashier.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cashier).getResultCode());
        // A missing extra reads as 0. The tests expect 1 after a successful payment and 4 after
        // leaving.
        assertEquals(action, shadowOf(cashier).getResultIntent().getIntExtra("qunar_pay_action", 0));
    }

    public static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls at most 500 times with 20 ms sleeps, about 10 s plus idle time. Idling the looper
        // each round lets callbacks posted from the network threads run on the main thread.
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle and check after the loop, so a condition met on the final round still
        // passes; otherwise it fails with "timed out".
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.call());
    }

    static ArrayList<String> texts(View view, ArrayList<String> out) {
        // Unlike find, only the TextView itself is checked for visibility, and groups are searched
        // even when hidden.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void cashierInfoShowsAmountAndPayTypes() throws Exception {
        CashierActivity cashier = open("T-info");
        View shown = screen(cashier);
        // The first screen shown after loading is the bank card screen, with the amount registered
        // in open.
        assertTrue(shown instanceof BankPayView);
        ArrayList<String> texts = texts(shown, new ArrayList<String>());
        assertTrue(texts.toString(), texts.contains("¥299.00") && texts.contains("银行卡支付"));
        assertTrue(cashier.hasMultPayType);
        assertEquals(2, cashier.mCashierInfoResult.data.payInfo.payTypeList.size());
    }

    @Test
    public void pickingAnotherPayTypeOpensItsView() throws Exception {
        CashierActivity cashier = open("T-pick");
        // Tapping the pay-type row on the bank screen opens the list of pay types; picking one
        // there opens that type's own view.
        tap(screen(cashier), "银行卡支付");
        assertTrue(screen(cashier) instanceof SelectPayView);
        tap(screen(cashier), "支付宝支付");
        assertTrue(screen(cashier) instanceof AliPayView);
    }

    @Test
    public void alipayAnswersCancelled() throws Exception {
        CashierActivity cashier = open("T-ali");
        tap(screen(cashier), "银行卡支付");
        tap(screen(cashier), "支付宝支付");
        tap(screen(cashier), "立即支付");
        // The Alipay path ends in the cancel alert, and the cashier stays open.
        waitFor(alert("支付取消,请重新支付"));
        assertTrue(!cashier.isFinishing());
    }

    @Test
    public void bankCardPaysWithCardBinAndVerifyCode() throws Exception {
        CashierActivity cashier = open("T-card");
        type(screen(cashier), "输入信用卡或储蓄卡号", "6222020200001234");
        tap(screen(cashier), "下一步");
        waitFor(shown(cashier, BankPayDetailView.class));
        View form = screen(cashier);
        // The card number lookup fills in the bank and card tail; this card's form asks for an ID
        // but shows no expiry field.
        assertTrue(find(form, "中国工商银行储蓄卡 尾号1234") != null && find(form, "身份证") != null);
        assertTrue(find(form, "输入有效期，如月份/年份") == null);
        type(form, "输入银行卡的开户姓名", "张三");
        type(form, "输入办理银行卡的证件号", "11010519491231002X");
        type(form, "输入银行预留手机号", "13800138000");
        tap(form, "获取验证码");
        waitFor(toast("验证码已发送至尾号8000的手机"));
        // The server keeps the code it sent to the phone, so the test reads it back instead of
        // receiving an SMS.
        type(form, "输入验证码", server.lastSms("13800138000"));
        tap(form, "立即支付");
        // Without a settlement the server does not take the payment, and the cashier stays open
        // with this alert.
        waitFor(alert("未完成付款：本收银台为模拟服务，不收款"));
        assertTrue(!cashier.isFinishing());

        // From here on the server settles every pay request with this pair. The later wait for
        // finishing shows the cashier treats it as paid.
        server.setSettlement(new CashierServer.Settlement() {
            public String[] settle(String service, String payToken, Map<String, String> form) {
                return new String[]{"0", "支付成功"};
            }
        });
        // Dismisses the not-paid alert, then pays again with the same form and code.
        press(AlertDialog.BUTTON_POSITIVE);
        tap(form, "立即支付");
        final CashierActivity paid = cashier;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return paid.isFinishing();
            }
        });
        assertResult(cashier, 1);
    }

    @Test
    public void webPayOpensTheBankPageAndChecksThePayment() throws Exception {
        CashierActivity cashier = open("T-web");
        type(screen(cashier), "输入信用卡或储蓄卡号", "6217000000001234");
        tap(screen(cashier), "下一步");
        // A card the lookup sends to web payment shows this toast before the screen changes.
        waitFor(toast("正在进入网页支付模式，您将会在经过高强度加密的安全网页完成支付。"));
        // Moves the looper clock on by one second, so the screen change the cashier posts with a
        // delay runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View web = screen(cashier);
        assertTrue(web instanceof WebPayView);
        // Walks down to child 2 of child 1 of the web screen. find with null returns the first
        // WebView (or clickable image) in that subtree.
        WebView page = (WebView) find(((ViewGroup) ((ViewGroup) web).getChildAt(1)).getChildAt(2), null);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/cashier/webpay/T-web"));
        // Tapping the finish button makes the cashier check the payment. Since the server took
        // nothing, it shows the not-paid alert and returns to the bank screen.
        tap(web, "完成");
        waitFor(alert("未完成付款：本收银台为模拟服务，不收款"));
        assertTrue(screen(cashier) instanceof BankPayView);
    }

    @Test
    public void weChatIsDroppedUntilInstalledThenAnswersCancelled() throws Exception {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        // A package named com.tencent.mm is installed in the shadow package manager before
        // opening, so the cashier offers WeChat among the pay types.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        final CashierActivity cashier = open("T-wx");
        tap(screen(cashier), "银行卡支付");
        tap(screen(cashier), "微信支付");
        assertTrue(screen(cashier) instanceof WeChatPayView);
        tap(screen(cashier), "立即支付");
        // Waits until the cashier has started some activity for WeChat pay.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(cashier).peekNextStartedActivity() != null;
            }
        });
        // Hands the intent the cashier started to WXPayEntryActivity and only creates it. That is
        // enough for the answer to reach the cashier as a cancel.
        Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(cashier).getNextStartedActivity()).create();
        waitFor(alert("支付取消,请重新支付"));
    }

    @Test
    public void exitReturnsActionFourToTheCaller() throws Exception {
        CashierActivity cashier = open("T-exit");
        // The first visible clickable image on the screen opens the leave confirmation.
        find(screen(cashier), null).performClick();
        waitFor(alert("您确定要离开收银台?"));
        // The negative button confirms leaving, and the cashier finishes with action 4.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertResult(cashier, 4);
    }

    @Test
    public void missingTokenOrUnknownOrderClosesTheCashier() throws Exception {
        // An empty token fails before any order lookup; closing the alert finishes the cashier
        // with no result intent at all.
        CashierActivity cashier = start("");
        waitFor(alert("调用收银台失败！"));
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(cashier.isFinishing() && shadowOf(cashier).getResultIntent() == null);

        // No order was added for "T-none", so the server's lookup fails with the order-not-found
        // alert.
        cashier = start("T-none");
        waitFor(alert("订单不存在或已失效，请重新下单"));
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(cashier.isFinishing());
    }
}
