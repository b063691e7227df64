package com.Nornetec.activity.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.Nornetec.R;
import com.Nornetec.activity.MainActivity;
import com.Nornetec.testutil.Loopers;
import com.Nornetec.testutil.OrderFlow;
import com.Nornetec.testutil.StubBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import qunar.sdk.pay.activity.CashierActivity;
import qunar.sdk.pay.data.request.CashierInfoParam;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
    }

    @After
    public void tearDown() {
        StubBackend.stop();
    }

    /** Submits the booked room on the confirm screen; returns the intent it opens PayActivity with. */
    private static Intent ordered() throws Exception {
        final Activity confirm = Robolectric.buildActivity(OrderConfirmActivity.class, OrderFlow.confirmIntent("R101")).setup().get();
        confirm.findViewById(R.id.book_next_btn).performClick();
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                if (d != null && d.isShowing() && d.findViewById(R.id.btn_close_pay) != null) d.dismiss();
                return shadowOf(confirm).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(confirm).getNextStartedActivity();
    }

    private static ShadowActivity.IntentForResult cashier(final Activity pay) throws Exception {
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(pay).peekNextStartedActivityForResult() != null;
            }
        });
        return shadowOf(pay).getNextStartedActivityForResult();
    }

    @Test
    public void payOpensTheCashierWithTheServersTokenAndShowsItsResult() throws Exception {
        Intent intent = ordered();
        String orderNo = intent.getStringExtra("pay_tag");
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        ShadowActivity.IntentForResult cashier = cashier(pay);
        assertEquals(CashierActivity.class.getName(), cashier.intent.getComponent().getClassName());
        CashierInfoParam param = (CashierInfoParam) cashier.intent.getSerializableExtra("CashierInfoParam");
        assertEquals(StubServer.data().order(orderNo).payToken, param.payToken);
        assertEquals("{\"Fkey\":\"FK" + orderNo + "\"}", param.pack);

        shadowOf(pay).receiveResult(cashier.intent, Activity.RESULT_OK, new Intent().putExtra("qunar_pay_action", 3));
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        // 从下单进入：回到订单页签
        Intent main = shadowOf(pay).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(2, main.getIntExtra("start_tab", 0));

        // 从订单列表进入：收银台未返回结果时提示重新支付，并以 15 返回
        PayActivity again = Robolectric.buildActivity(PayActivity.class,
                new Intent().putExtra("pay_tag", orderNo).putExtra("from_type", false)).setup().get();
        shadowOf(again).receiveResult(cashier(again).intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("支付失败,请重新支付", ShadowToast.getTextOfLatestToast());
        assertEquals(15, shadowOf(again).getResultCode());
    }
}
