/*
 * Tests the orders list on the main activity's orders tab against StubBackend with a logged-in
 * user. Each test opens the tab with OrderFlow.ordersTab(false) and stores the ListView in list.
 * It then waits on exact row counts through rows(), which skips the list's header and footer
 * wrapper. The tests cover the first rows, the switch to all channels, paging at fifteen, and the
 * comment link of a finished stay.
 */
package com.Nornetec.activity.orderService;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.Nornetec.R;
import com.Nornetec.activity.MainActivity;
import com.Nornetec.base.QWebActivity;
import com.Nornetec.model.result.OrderServiceListResult;
import com.Nornetec.testutil.Loopers;
import com.Nornetec.testutil.OrderFlow;
import com.Nornetec.testutil.StubBackend;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderServiceFragmentTest {

    /**
     * Assigned by each test before rows(), row() or waitForRows() is called; those helpers throw
     * NullPointerException while it is unset.
     */
    private ListView list;

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
        StubBackend.logIn();
    }

    @After
    public void tearDown() {
        StubBackend.stop();
    }

    /**
     * The ListView's adapter wraps header and footer views; unwrapping gives a count of order rows
     * only, so 15 orders count as 15.
     */
    private BaseAdapter rows() {
        return (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /**
     * Waits for an exact count; a list that skips past n keeps the wait running rather than
     * passing.
     */
    private void waitForRows(final int n) throws Exception {
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rows().getCount() == n;
            }
        });
    }

    /**
     * Builds a fresh row view with no view to reuse, so the text comes from the adapter's item and
     * not from whatever row the list currently shows.
     */
    private String row(int position, int id) {
        return ((TextView) rows().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheUsersOrdersAndOtherChannelsOnceSwitchedOn() throws Exception {
        MainActivity main = OrderFlow.ordersTab(false);
        list = OrderFlow.listIn(main.findViewById(R.id.v_mine_order));
        // The logged-in user starts with one order of their own.
        waitForRows(1);
        assertEquals("京华里公寓 一居室大床房", row(0, R.id.tv_order_service_name));
        assertEquals("在店", row(0, R.id.tv_order_service_status));
        // 筛选面板里“管理所有订单”的链接再次询问，选择全部订单后列出其他渠道的订单
        main.findViewById(R.id.tv_manage_all_order).performClick();
        // 对话框最后四个字链接到订单服务条款
        TextView terms = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_service_terms);
        ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(terms);
        // The terms link opens OrderServiceTermActivity but leaves the dialog open, so its
        // all-orders button can still be tapped.
        assertEquals(OrderServiceTermActivity.class.getName(), OrderFlow.lastStarted(main).getComponent().getClassName());
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_all_order).performClick();
        // Choosing all orders adds a second row, which comes from another channel.
        waitForRows(2);
        assertEquals("来自携程的订单", row(1, R.id.tv_order_channel));
    }

    @Test
    public void pagesFifteenOrdersAtATime() throws Exception {
        // Fifteen bookings fill the first page exactly.
        OrderFlow.bookNights(15);
        // 触摸模式下列表不带选中项，首页后停住，滚到底才加载下一页
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        MainActivity main = OrderFlow.ordersTab(false);
        list = OrderFlow.listIn(main.findViewById(R.id.v_mine_order));
        waitForRows(15);
        // An extra idle followed by the same count shows that the next page waits for a scroll and
        // does not load by itself.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(15, rows().getCount());
        // Selecting position 15 moves the list to its end, which triggers the next page; a 16th
        // row proves more than one page came back.
        list.setSelection(15);
        waitForRows(16);
        assertEquals(View.GONE, main.findViewById(R.id.layout_load_more_progress).getVisibility());
    }

    @Test
    public void aLeftOrderOffersItsCommentPage() throws Exception {
        // Three days on, the single stay has ended, so the row offers a comment page instead of
        // the door.
        StubServer.data().setClockOffset(3 * 86400000L);
        MainActivity main = OrderFlow.ordersTab(false);
        list = OrderFlow.listIn(main.findViewById(R.id.v_mine_order));
        waitForRows(1);
        assertEquals("已离店", row(0, R.id.tv_order_service_status));
        TextView comment = (TextView) rows().getView(0, null, list).findViewById(R.id.tv_order_item_opendoor);
        assertEquals("点评", comment.getText().toString());
        comment.performClick();
        Intent web = OrderFlow.lastStarted(main);
        assertEquals(QWebActivity.class.getName(), web.getComponent().getClassName());
        // The order number is read from the adapter item, so the URL check matches whatever number
        // the server assigned.
        String orderNo = ((OrderServiceListResult.OrderServiceListItem) rows().getItem(0)).orderNo;
        assertTrue(web.getStringExtra("url").endsWith("/comment/newComment.html?orderNo=" + orderNo));
    }
}
