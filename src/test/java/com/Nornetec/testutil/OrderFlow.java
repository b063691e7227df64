package com.Nornetec.testutil;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.ListView;

import com.Nornetec.R;
import com.Nornetec.activity.MainActivity;
import com.Nornetec.activity.detail.DetailActivity;
import com.Nornetec.dataStore.DataStore;
import com.Nornetec.model.param.CreateOrderParam;
import com.Nornetec.model.param.PreCheckParam;
import com.Nornetec.model.param.RoomInfoParam;
import com.Nornetec.model.result.CreateOrderResult;
import com.Nornetec.model.result.PreCheckResult;
import com.Nornetec.model.vo.PayInfo;
import com.Nornetec.utils.ServiceMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Reaches the order screens as the app does: the stand-in's seed user logs in, opens a seed room's
 * detail and books it; the detail starts the order fill with this intent.
 */
public class OrderFlow {

    public static Intent fillIntent(String roomTypeNo) throws Exception {
        StubSession.login(RuntimeEnvironment.getApplication(), StubBackend.PHONE, StubBackend.PASSWORD);
        RoomInfoParam param = new RoomInfoParam();
        param.mRoomTypeNo = roomTypeNo;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class);
        intent.putExtra("detail", param);
        final DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return detail.findViewById(R.id.detail_pay_btn).isEnabled();
            }
        });
        detail.findViewById(R.id.detail_pay_btn).performClick();
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                if (ShadowDialog.getLatestDialog() instanceof AlertDialog) throw new AssertionError("detail refused the booking");
                return shadowOf(detail).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(detail).getNextStartedActivity();
    }

    /** The order fill's hand-on to the confirm screen: payInfo with one guest and the contact phone. */
    public static Intent confirmIntent(String roomTypeNo) throws Exception {
        Intent intent = fillIntent(roomTypeNo);
        PayInfo payInfo = intent.getParcelableExtra("payInfo");
        payInfo.contactName = "张三";
        payInfo.contactPhone = StubBackend.PHONE;
        payInfo.roomNum = "1";
        return intent;
    }

    /**
     * The logged-in user's orders tab (MainActivity's tab 2), past its first-time all-channel
     * question, answered with "all orders" or "only this platform".
     */
    public static MainActivity ordersTab(final boolean allChannels) throws Exception {
        DataStore.getInstance(RuntimeEnvironment.getApplication()).saveStringData("isFirstOrderService", "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("start_tab", 2)).setup().get();
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                android.app.Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.bt_all_order) != null;
            }
        });
        ShadowDialog.getLatestDialog().findViewById(allChannels ? R.id.bt_all_order : R.id.bt_only_nornetec_order).performClick();
        return main;
    }

    /**
     * Books one night of the seed room for each of the next n nights through the app's own
     * pre-check and create requests; returns the last order's number.
     */
    public static String bookNights(int n) throws Exception {
        String orderNo = null;
        Calendar day = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        for (int i = 0; i < n; i++) {
            day.add(Calendar.DATE, 1);
            PreCheckParam check = new PreCheckParam();
            check.roomTypeNo = "R101";
            check.checkInTime = format.format(day.getTime());
            Calendar out = (Calendar) day.clone();
            out.add(Calendar.DATE, 1);
            check.checkOutTime = format.format(out.getTime());
            check.roomNum = "1";
            check.totalPrice = "0";
            PreCheckResult price = (PreCheckResult) Requests.call(check, ServiceMap.PRE_CHECK);
            CreateOrderParam order = new CreateOrderParam();
            order.roomTypeNo = check.roomTypeNo;
            order.checkInTime = check.checkInTime;
            order.checkOutTime = check.checkOutTime;
            order.roomNum = "1";
            order.dailyPrice = price.newDailyPrice;
            order.totalPrice = price.newTotalPrice;
            order.price = price.newTotalPrice;
            order.refundRuleId = price.refundRuleId;
            order.pricePlanCode = price.newPricePlanCode;
            order.contactPhone = StubBackend.PHONE;
            order.guestNames = "张三";
            orderNo = ((CreateOrderResult) Requests.call(order, ServiceMap.CREATE_ORDER)).orderNo;
        }
        return orderNo;
    }

    /** The list inside the orders tab's PullToRefreshLayout. */
    public static ListView ordersList(MainActivity main) {
        ViewGroup layout = (ViewGroup) main.findViewById(R.id.v_mine_order);
        for (int i = 0; ; i++) {
            if (layout.getChildAt(i) instanceof ListView) return (ListView) layout.getChildAt(i);
        }
    }
}
