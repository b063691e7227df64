/*
 * Tests OrderInfoDialogFragment, the order detail, against StubBackend with a logged-in user. The
 * fragment is reached from the first row of the orders tab or from an order link sent through
 * SchemeControl. openPaidOrder books one night, marks it paid, opens it by link and waits for the
 * detail to load. cancel taps cancel, confirms, and reports the server's answer as a dialog
 * message, or as null when the answer is a toast. The error test moves the server clock, or edits
 * the fragment's refund amount, to bring each cancel answer.
 */
package com.Nornetec.activity.pay;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.Nornetec.R;
import com.Nornetec.activity.MainActivity;
import com.Nornetec.testutil.Loopers;
import com.Nornetec.testutil.OrderFlow;
import com.Nornetec.testutil.StubBackend;
import com.Nornetec.utils.SchemeControl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.Data;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderInfoDialogFragmentTest {

    /**
     * Set by openPaidOrder or by the fragment search in the row test; text() and waitLoaded() read
     * through it.
     */
    private OrderInfoDialogFragment detail;

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
        StubBackend.logIn();
    }

    @After
    public void tearDown() {
        StubBackend.stop();
    }

    private String text(int id) {
        return ((TextView) detail.getView().findViewById(id)).getText().toString();
    }

    /**
     * Loaded means a view exists, it shows this order number and its loading layout is gone; the
     * wait requires all three.
     */
    private void waitLoaded(final String orderNo) throws Exception {
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return detail.getView() != null && orderNo.equals(text(R.id.tv_order_num))
                        && detail.getView().findViewById(R.id.ll_loading).getVisibility() == View.GONE;
            }
        });
    }

    /** A paid order for tomorrow night, opened as a push message's order link opens it. */
    private String openPaidOrder() throws Exception {
        String orderNo = OrderFlow.bookNights(1);
        StubServer.data().markOrderPaid(orderNo);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The link carries the order number, and showPage=0 is passed along with it.
        SchemeControl.sendAction(main, "nornetec://order.orderDetail.com?orderNo=" + orderNo + "&showPage=0");
        shadowOf(Looper.getMainLooper()).idle();
        // The scheme action adds the detail under tag "orderDetail"; if it hasn't, detail stays
        // null and waitLoaded's check fails on it.
        detail = (OrderInfoDialogFragment) main.getSupportFragmentManager().findFragmentByTag("orderDetail");
        waitLoaded(orderNo);
        return orderNo;
    }

    /** Taps cancel, confirms, and returns the dialog the answer brings. */
    private String cancel() throws Exception {
        detail.getView().findViewById(R.id.btn_order_cancel).performClick();
        // The cancel tap shows a confirmation first; the cast fails if that dialog is not an
        // AlertDialog.
        final AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Ends when a new dialog replaces the confirmation, or when a toast exists.
                return ShadowDialog.getLatestDialog() != ask || ShadowToast.getTextOfLatestToast() != null;
            }
        });
        // Null means no new dialog appeared, so the answer came as a toast.
        return ShadowDialog.getLatestDialog() == ask ? null
                : ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void aRowOfTheOrdersTabOpensItsDetail() throws Exception {
        MainActivity main = OrderFlow.ordersTab(false);
        final ListView list = OrderFlow.listIn(main.findViewById(R.id.v_mine_order));
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // This counts through the list's own adapter, so any header or footer views are
                // included in the count.
                return list.getAdapter() != null && list.getAdapter().getCount() > 1;
            }
        });
        // Clicks position 0 with no view; the list's item handler opens the detail for that row.
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // If more than one detail fragment is present, the last one found is used.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderInfoDialogFragment) detail = (OrderInfoDialogFragment) f;
        }
        // Position 0 must be an order item, or the cast fails.
        String orderNo = ((com.Nornetec.model.result.OrderServiceListResult.OrderServiceListItem) list.getAdapter().getItem(0)).orderNo;
        waitLoaded(orderNo);
        assertEquals("京华里公寓", text(R.id.tv_hotel_name));
        assertEquals("￥" + StubServer.data().order(orderNo).price, text(R.id.tv_order_price));
        assertEquals("来自云栖客的订单", text(R.id.iv_channel_name));
        // 在店的订单只可点评
        assertEquals("在店", text(R.id.tv_order_status));
        assertEquals(View.VISIBLE, detail.getView().findViewById(R.id.tv_order_detail_comment).getVisibility());
        assertEquals(View.GONE, detail.getView().findViewById(R.id.btn_order_cancel).getVisibility());
        assertEquals(View.GONE, detail.getView().findViewById(R.id.btn_order_pay).getVisibility());
    }

    @Test
    public void cancelRefundsAPaidOrder() throws Exception {
        String orderNo = openPaidOrder();
        assertEquals("取消订单并退款", text(R.id.btn_order_cancel));
        // The refund is read before cancelling so it can be compared with what the server records.
        String refund = detail.orderInfoResult.refundMoney;
        // A paid order's cancel is answered with a toast, not a dialog.
        assertEquals(null, cancel());
        assertEquals("已取消订单并申请退款", ShadowToast.getTextOfLatestToast());
        Data.Order order = StubServer.data().order(orderNo);
        assertTrue(order.cancelled);
        assertEquals(refund, order.refundMoney);
    }

    @Test
    public void cancelErrorsAskAgainOrRefuse() throws Exception {
        final String orderNo = openPaidOrder();
        String refund = detail.orderInfoResult.refundMoney;
        // 6001：已过退订期限
        StubServer.data().setClockOffset(3 * 86400000L);
        assertEquals("该订单已经超过退订期限，暂无法办理取消", cancel());
        // Dismisses the refusal and restores the clock so the next cancel falls within the period
        // again.
        ShadowDialog.getLatestDialog().dismiss();
        StubServer.data().setClockOffset(0);
        // 6002：退款金额已变，以服务器的金额再次确认，确认后订单取消
        detail.orderInfoResult.refundMoney = "1";
        // Making the local refund differ from the server's brings the server's amount back in the
        // message, which must quote the original refund.
        assertTrue(cancel().contains("退款金额¥" + refund + "，"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the second question cancels the order on the server, recorded with the
        // server's refund amount.
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return StubServer.data().order(orderNo).cancelled;
            }
        });
        assertEquals(refund, StubServer.data().order(orderNo).refundMoney);
    }
}
