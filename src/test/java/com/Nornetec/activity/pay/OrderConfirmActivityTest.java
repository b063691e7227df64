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

import java.util.Calendar;
import java.util.concurrent.Callable;

import stubserver.Data;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderConfirmActivityTest {

    private PayInfo booked;
    private OrderConfirmActivity confirm;

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
        // 服务器时间定在今天中午：今夜特价尚未开始
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        StubServer.data().setClockOffset(noon.getTimeInMillis() - System.currentTimeMillis());
        booked = OrderFlow.confirmIntent("R101").getParcelableExtra("payInfo");
    }

    @After
    public void tearDown() {
        StubBackend.stop();
    }

    /** Opens the confirm screen on a copy of the booked payInfo, changed as given, and submits it. */
    private Object submit(String field, Object value) throws Exception {
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(booked, 0);
        parcel.setDataPosition(0);
        PayInfo payInfo = parcel.readParcelable(PayInfo.class.getClassLoader());
        if (field != null) PayInfo.class.getField(field).set(payInfo, value);
        Intent intent = new Intent().putExtra("payInfo", payInfo);
        confirm = Robolectric.buildActivity(OrderConfirmActivity.class, intent).setup().get();
        final Dialog before = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.book_next_btn).performClick();
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != before && d instanceof AlertDialog && d.isShowing()
                        || d != null && d.isShowing() && d.findViewById(R.id.btn_close_pay) != null
                        || shadowOf(confirm).peekNextStartedActivity() != null;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    private static String message(Object dialog) {
        return ((TextView) ((Dialog) dialog).findViewById(android.R.id.message)).getText().toString();
    }

    /** The new order's number, handed to PayActivity (through the one-time pay notice, if it shows). */
    private String payTag() throws Exception {
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                if (d != null && d.isShowing() && d.findViewById(R.id.btn_close_pay) != null) {
                    d.findViewById(R.id.btn_close_pay).performClick();
                }
                return shadowOf(confirm).peekNextStartedActivity() != null;
            }
        });
        Intent pay = shadowOf(confirm).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getBooleanExtra("from_type", false));
        return pay.getStringExtra("pay_tag");
    }

    @Test
    public void confirmCreatesTheOrderAndOpensPay() throws Exception {
        submit(null, null);
        Data.Order order = StubServer.data().order(payTag());
        assertEquals("张三", order.contactName);
        assertEquals(StubBackend.PHONE, order.contactPhone);
        assertEquals(booked.totalPayPrice, String.valueOf(order.price));
        assertEquals(false, order.paid);
    }

    @Test
    public void aChangedPriceShowsTheDialog() throws Exception {
        int price = Integer.parseInt(booked.yhhTotalPrice);
        AlertDialog dialog = (AlertDialog) submit("yhhTotalPrice", String.valueOf(price - 10));
        assertEquals("您预订的房间总价上升了￥10，您总计需要支付￥" + price, message(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(price, StubServer.data().order(payTag()).price);
    }

    @Test
    public void preCheckFlagsEachAskTheirQuestion() throws Exception {
        // 1: 日期已过
        AlertDialog expired = (AlertDialog) submit("checkInTime", "2000-01-01");
        assertEquals("抱歉，房间信息已过期，请重新下单", message(expired));
        expired.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_FIRST_USER + 13, shadowOf(confirm).getResultCode());
        assertTrue(confirm.isFinishing());
        // 3: 部分日期房价变化，总价不变
        assertEquals("您预订的房间部分日期房价有变化，但总价未变，已为您更新", message(submit("dailyPrice", "1")));
        // 4: 退款规则变化
        assertTrue(message(submit("refundRuleId", "0")).startsWith("退款规则变化提示：该订单"));
        // 5: 今夜特价已结束
        assertEquals("抱歉，今夜特价房甩卖已结束", message(submit("saleType", 1)));
    }
}
