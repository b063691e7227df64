/*
 * Covers OrderConfirmActivity's pre-check and order creation, then PayActivity's hand-off to the
 * cashier and its handling of the cashier's answer. setUp moves the server clock to noon today and
 * keeps a booked PayInfo for room R101. submit launches the confirm screen with a copy of that
 * PayInfo, with one field changed if asked, taps next and returns the resulting dialog. payIntent
 * and cashier wait for the next activity the confirm screen or PayActivity starts. The flow tests
 * chain these in order: submit, payIntent, build PayActivity, cashier.
 */
package com.Nornetec.activity.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.Nornetec.R;
import com.Nornetec.activity.MainActivity;
import com.Nornetec.model.vo.PayInfo;
import com.Nornetec.testutil.Loopers;
import com.Nornetec.testutil.OrderFlow;
import com.Nornetec.testutil.StubBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.Callable;

import qunar.sdk.pay.activity.CashierActivity;
import qunar.sdk.pay.data.request.CashierInfoParam;
import qunar.sdk.pay.view.payview.BankPayView;
import stubserver.Data;
import stubserver.StubServer;
import stubserver.cashier.CashierServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static qunar.sdk.pay.activity.CashierActivityTest.screen;
import static qunar.sdk.pay.activity.CashierActivityTest.shown;
import static qunar.sdk.pay.activity.CashierActivityTest.tap;
import static qunar.sdk.pay.activity.CashierActivityTest.type;
import static qunar.sdk.pay.activity.CashierActivityTest.waitFor;

/** Jobs of OrderConfirmActivity (pre-check, create) and PayActivity (pay order, cashier, its result). */
@RunWith(RobolectricTestRunner.class)
public class ConfirmAndPayTest {

    /**
     * Never modified; submit copies it, so every submit starts from the same booked values.
     */
    private PayInfo booked;
    /**
     * The activity built by the latest submit; payIntent and the result-code check read it.
     */
    private OrderConfirmActivity confirm;

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
        // 服务器时间定在今天中午：今夜特价尚未开始
        Calendar noon = Calendar.getInstance();
        // Only the hour changes, so minutes and seconds stay at the current time: at 09:30:15 the
        // target is 12:30:15, giving an offset of three hours.
        noon.set(Calendar.HOUR_OF_DAY, 12);
        StubServer.data().setClockOffset(noon.getTimeInMillis() - System.currentTimeMillis());
        booked = OrderFlow.confirmIntent("R101").getParcelableExtra("payInfo");
    }

    @After
    public void tearDown() {
        StubBackend.stop();
    }

    /** Submits a copy of the booked payInfo, with one field changed, on the confirm screen; returns the dialog it shows. */
    private Dialog submit(final String field, Object value) throws Exception {
        // A write and read through a Parcel yields a separate PayInfo, so the reflective change
        // below never touches booked.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(booked, 0);
        parcel.setDataPosition(0);
        PayInfo payInfo = parcel.readParcelable(PayInfo.class.getClassLoader());
        // getField only finds public fields, and the value's type must fit the field, or set
        // throws IllegalArgumentException.
        if (field != null) PayInfo.class.getField(field).set(payInfo, value);
        confirm = Robolectric.buildActivity(OrderConfirmActivity.class, new Intent().putExtra("payInfo", payInfo)).setup().get();
        // Remembers the dialog already showing so that a dialog left from an earlier submit is not
        // taken as this submit's answer.
        final Dialog before = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.book_next_btn).performClick();
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // && binds tighter than ||, so with no field changed the wait ends at once and the
                // latest dialog, possibly null or stale, is returned.
                return d != before && d instanceof AlertDialog && d.isShowing() || field == null;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The intent the confirm screen opens PayActivity with (past the one-time pay notice, if it shows). */
    private Intent payIntent() throws Exception {
        // Each poll closes the pay notice if it is showing, since the confirm screen starts
        // PayActivity only after that notice is gone.
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                if (d != null && d.isShowing() && d.findViewById(R.id.btn_close_pay) != null) {
                    d.findViewById(R.id.btn_close_pay).performClick();
                }
                return shadowOf(confirm).peekNextStartedActivity() != null;
            }
        });
        Intent pay = OrderFlow.lastStarted(confirm);
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        return pay;
    }

    /**
     * Waits for a start for a result, which is how PayActivity opens the cashier.
     */
    private static Intent cashier(final Activity pay) throws Exception {
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(pay).peekNextStartedActivityForResult() != null;
            }
        });
        return OrderFlow.lastStarted(pay);
    }

    @Test
    public void confirmCreatesTheOrder() throws Exception {
        submit(null, null);
        // pay_tag carries the order number, which is the key of the server's order record.
        Data.Order order = StubServer.data().order(payIntent().getStringExtra("pay_tag"));
        assertEquals("张三", order.contactName);
        assertEquals(StubBackend.PHONE, order.contactPhone);
        // totalPayPrice is a String, so the server's number is turned into text for the
        // comparison.
        assertEquals(booked.totalPayPrice, String.valueOf(order.price));
    }

    @Test
    public void aChangedPriceShowsTheDialog() throws Exception {
        int price = Integer.parseInt(booked.yhhTotalPrice);
        // Sending a total 10 lower than the booked one makes the server's price the higher: booked
        // 298, sent 288, so the message says it rose by ¥10 to ¥298.
        AlertDialog dialog = (AlertDialog) submit("yhhTotalPrice", String.valueOf(price - 10));
        assertEquals("您预订的房间总价上升了￥10，您总计需要支付￥" + price, message(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the user agrees, the order is created at the server's price, not the price that
        // was sent.
        assertEquals(price, StubServer.data().order(payIntent().getStringExtra("pay_tag")).price);
    }

    @Test
    public void preCheckFlagsEachAskTheirQuestion() throws Exception {
        // 1: 日期已过，关闭后退回
        AlertDialog expired = (AlertDialog) submit("checkInTime", "2000-01-01");
        assertEquals("抱歉，房间信息已过期，请重新下单", message(expired));
        expired.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // RESULT_FIRST_USER is 1, so the confirm screen must finish with code 14.
        assertEquals(Activity.RESULT_FIRST_USER + 13, shadowOf(confirm).getResultCode());
        // 3: 部分日期房价变化，总价不变；4: 退款规则变化；5: 今夜特价已结束
        assertEquals("您预订的房间部分日期房价有变化，但总价未变，已为您更新", message(submit("dailyPrice", "1")));
        assertTrue(message(submit("refundRuleId", "0")).startsWith("退款规则变化提示：该订单"));
        assertEquals("抱歉，今夜特价房甩卖已结束", message(submit("saleType", 1)));
    }

    @Test
    public void payOpensTheCashierWithTheServersTokenAndShowsItsResult() throws Exception {
        submit(null, null);
        Intent intent = payIntent();
        String orderNo = intent.getStringExtra("pay_tag");
        // PayActivity is built from the very intent the confirm screen started, so it carries the
        // same pay_tag.
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        Intent cashier = cashier(pay);
        assertEquals(CashierActivity.class.getName(), cashier.getComponent().getClassName());
        CashierInfoParam param = (CashierInfoParam) cashier.getSerializableExtra("CashierInfoParam");
        assertEquals(StubServer.data().order(orderNo).payToken, param.payToken);
        // pack is a JSON object holding "FK" followed by the order number: order 123 gives
        // {"Fkey":"FK123"}.
        assertEquals("{\"Fkey\":\"FK" + orderNo + "\"}", param.pack);
        // A cashier answer with qunar_pay_action 3 must produce the pay-cancelled toast.
        shadowOf(pay).receiveResult(cashier, Activity.RESULT_OK, new Intent().putExtra("qunar_pay_action", 3));
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        // 从下单进入：回到订单页签
        Intent main = OrderFlow.lastStarted(pay);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // getIntExtra falls back to 0 if start_tab is missing, so the assertion fails if the extra
        // is not set.
        assertEquals(2, main.getIntExtra("start_tab", 0));
    }

    @Test
    public void aPaidCashierAnswerMarksTheOrderPaid() throws Exception {
        submit(null, null);
        Intent intent = payIntent();
        String orderNo = intent.getStringExtra("pay_tag");
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        Intent toCashier = cashier(pay);
        final CashierActivity cashier = Robolectric.buildActivity(CashierActivity.class, toCashier).setup().get();
        // This settlement answers code "0" and a success message whatever the service, token or
        // form.
        StubServer.cashier().setSettlement(new CashierServer.Settlement() {
            public String[] settle(String service, String payToken, Map<String, String> form) {
                return new String[]{"0", "支付成功"};
            }
        });
        waitFor(shown(cashier, BankPayView.class));
        // The card number is typed into the field found by its hint text.
        type(screen(cashier), "输入信用卡或储蓄卡号", "6217000000001234");
        tap(screen(cashier), "下一步");
        // Moves the main looper clock on one second so the tasks posted after the next tap run
        // before the finish button is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(screen(cashier), "完成");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return cashier.isFinishing();
            }
        });
        // The server marks the order paid before PayActivity sees the cashier's result.
        assertTrue(StubServer.data().order(orderNo).paid);
        // Hands the cashier's own result intent to PayActivity, as if the cashier had returned.
        shadowOf(pay).receiveResult(toCashier, Activity.RESULT_OK, shadowOf(cashier).getResultIntent());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }
}
