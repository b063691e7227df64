package com.Nornetec.testutil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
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
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Reaches the order screens as the app does, for the stand-in's seed user. */
public class OrderFlow {

    /** Logs the seed user in and books a seed room on its detail screen: the intent the detail starts the order fill with. */
    public static Intent fillIntent(String roomTypeNo) throws Exception {
        StubBackend.logIn();
        RoomInfoParam param = new RoomInfoParam();
        param.mRoomTypeNo = roomTypeNo;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("detail", param);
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
        return lastStarted(detail);
    }

    /**
     * The intent an activity last started, taken off both records the host keeps of it (an
     * activity's startActivity is a startActivityForResult with request code -1).
     */
    public static Intent lastStarted(Activity activity) {
        shadowOf(activity).getNextStartedActivityForResult();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The same, filled as the order fill hands it on to the confirm screen: one room, one guest, the contact phone. */
    public static Intent confirmIntent(String roomTypeNo) throws Exception {
        Intent intent = fillIntent(roomTypeNo);
        PayInfo payInfo = intent.getParcelableExtra("payInfo");
        payInfo.contactName = "张三";
        payInfo.contactPhone = StubBackend.PHONE;
        return intent;
    }

    /** The logged-in user's orders tab (MainActivity's tab 2), its first-time question answered "all orders" or "only this platform". */
    public static MainActivity ordersTab(boolean allChannels) throws Exception {
        DataStore.getInstance(RuntimeEnvironment.getApplication()).saveStringData("isFirstOrderService", "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("start_tab", 2)).setup().get();
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.bt_all_order) != null;
            }
        });
        ShadowDialog.getLatestDialog().findViewById(allChannels ? R.id.bt_all_order : R.id.bt_only_nornetec_order).performClick();
        return main;
    }

    /** Books the seed room for each of the next n nights through the app's own pre-check and create; returns the last order's number. */
    public static String bookNights(int n) throws Exception {
        String orderNo = null;
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        for (long i = 1; i <= n; i++) {
            CreateOrderParam order = new CreateOrderParam();
            order.roomTypeNo = "R101";
            order.checkInTime = day.format(new Date(System.currentTimeMillis() + i * 86400000L));
            order.checkOutTime = day.format(new Date(System.currentTimeMillis() + (i + 1) * 86400000L));
            order.roomNum = "1";
            Gson gson = new Gson();
            PreCheckResult price = (PreCheckResult) Requests.call(gson.fromJson(gson.toJson(order), PreCheckParam.class), ServiceMap.PRE_CHECK);
            order.dailyPrice = price.newDailyPrice;
            order.totalPrice = order.price = price.newTotalPrice;
            order.refundRuleId = price.refundRuleId;
            order.contactPhone = StubBackend.PHONE;
            order.guestNames = "张三";
            orderNo = ((CreateOrderResult) Requests.call(order, ServiceMap.CREATE_ORDER)).orderNo;
        }
        return orderNo;
    }

    /** The list inside a PullToRefreshLayout. */
    public static ListView listIn(View pullToRefreshLayout) {
        ViewGroup layout = (ViewGroup) pullToRefreshLayout;
        for (int i = 0; ; i++) {
            if (layout.getChildAt(i) instanceof ListView) return (ListView) layout.getChildAt(i);
        }
    }
}
