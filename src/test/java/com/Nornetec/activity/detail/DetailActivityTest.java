/*
 * Robolectric tests for the room detail screen and the hotel room list, run against a stub backend
 * with the user logged out at the start of each test. open builds DetailActivity from a
 * RoomInfoParam and waits until either a price result or the error layout appears; book logs in,
 * taps the pay button and waits for either a started activity or an AlertDialog. Tests read the
 * activity's fields directly, and some change them before booking to reach the price-rise and
 * expired-stay paths, the latter confirming a refetch of the price.
 */
package com.Nornetec.activity.detail;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Nornetec.R;
import com.Nornetec.activity.pay.OrderFillActivity;
import com.Nornetec.model.param.RoomInfoParam;
import com.Nornetec.model.vo.PayInfo;
import com.Nornetec.model.vo.RecommendRequestInfo;
import com.Nornetec.testutil.Loopers;
import com.Nornetec.testutil.StubBackend;
import com.Nornetec.utils.UserInfo;
import com.Nornetec.utils.FootprintTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    private DetailActivity activity;

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
        // The user is logged in only inside book, so loading the page never depends on a session
        // left by an earlier test.
        UserInfo.logOut(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        StubBackend.stop();
    }

    /** Opens the seed room R101 (京华里公寓 一居室大床房) and waits for its price */
    private void open(String roomTypeNo) throws Exception {
        RoomInfoParam param = new RoomInfoParam();
        param.mRoomTypeNo = roomTypeNo;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class);
        intent.putExtra("detail", param);
        activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        // Waiting for either outcome lets the unknown-room test reuse this helper; a caller that
        // expects a price must not assume mDetailPriceResult is set.
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.mDetailPriceResult != null || activity.findViewById(R.id.ll_error).getVisibility() == View.VISIBLE;
            }
        });
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private void book() throws Exception {
        // Logging in only now lets the page load as a guest first, then the click goes through the
        // booking check as a logged-in user.
        StubBackend.logIn();
        activity.findViewById(R.id.detail_pay_btn).performClick();
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // peek leaves the started intent in place, so the caller can still take it with
                // getNextStartedActivity.
                return shadowOf(activity).peekNextStartedActivity() != null || ShadowDialog.getLatestDialog() instanceof AlertDialog;
            }
        });
    }

    @Test
    public void showsTheRoomItsPriceAndRecordsAFootprint() throws Exception {
        open("R101");
        assertEquals("京华里公寓 一居室大床房", text(R.id.detail_room_name));
        assertTrue(text(R.id.detail_room_info).contains(" · 45㎡ · "));
        // The label must begin with the average nightly price from the loaded result, so it
        // follows the server value.
        assertTrue(text(R.id.detail_price_text).startsWith("￥" + activity.mDetailPriceResult.yhhAvgPrice + "/晚"));
        assertTrue(activity.findViewById(R.id.detail_pay_btn).isEnabled());
        // Opening a room puts it first in the footprint list.
        assertEquals("R101", FootprintTools.getFootprintVoList(activity).get(0).roomTypeNo);
        // 同酒店的其他房型
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Exactly one other room of the same hotel is expected from the stub data.
                return ((LinearLayout) activity.findViewById(R.id.detail_other_room_layout)).getChildCount() == 1;
            }
        });
        ((LinearLayout) activity.findViewById(R.id.detail_other_room_layout)).getChildAt(0).performClick();
        // Tapping that room opens another detail screen through the same detail extra, this time
        // for R102.
        RoomInfoParam other = shadowOf(activity).getNextStartedActivity().getParcelableExtra("detail");
        assertEquals("R102", other.mRoomTypeNo);
    }

    @Test
    public void doubleTapOpensThePhotosFullScreen() throws Exception {
        open("R101");
        View preview = activity.preview_viewpager.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // Two taps 100 ms apart, each held for 50 ms, go straight to the first preview page and
        // must count as a double tap.
        for (long at : new long[]{t, t + 100}) {
            preview.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 10, 10, 0));
            preview.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        }
        // Drains the work the gesture posted before checking that the full-screen fragment was
        // added.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.imageFragment.isAdded());
        View full = activity.imageFragment.getView();
        // The full-screen pager holds every large image URL and starts on the first, shown as 1/N.
        assertEquals(activity.mBigImageUrlList.size(), ((android.support.v4.view.ViewPager) full.findViewById(R.id.detail_img_viewpager)).getAdapter().getCount());
        assertEquals("1/" + activity.mBigImageUrlList.size(), ((TextView) full.findViewById(R.id.detail_img_flag_text)).getText().toString());
    }

    @Test
    public void facilitiesAndIntroPages() throws Exception {
        open("R101");
        activity.findViewById(R.id.detail_equip_layout).performClick();
        Intent equip = shadowOf(activity).getNextStartedActivity();
        // The facilities page is built from the intent the detail screen started, so it sees the
        // same extras.
        EquipmentActivity equipment = Robolectric.buildActivity(EquipmentActivity.class, equip).setup().get();
        LinearLayout bath = (LinearLayout) equipment.findViewById(R.id.atom_gy_equipment_bath_layout);
        assertEquals("热水", ((TextView) bath.getChildAt(0).findViewById(R.id.atom_gy_equipment_wash_text1)).getText().toString());

        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The introduction may be filled in after the price, so open's wait does not cover
                // it.
                return ((TextView) activity.findViewById(R.id.tv_introduce)).length() > 0;
            }
        });
        assertEquals("紧邻三里屯太古里，闹中取静的精装公寓", text(R.id.tv_introduce));
        LinearLayout phones = (LinearLayout) activity.findViewById(R.id.phone_content_layout);
        // The first phone row must start ACTION_DIAL with a tel: URI, which opens the dialer with
        // the number rather than placing the call.
        phones.getChildAt(0).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-65001001", dial.getDataString());
    }

    @Test
    public void preCheckLeadsToOrderFill() throws Exception {
        open("R101");
        book();
        Intent fill = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderFillActivity.class.getName(), fill.getComponent().getClassName());
        PayInfo payInfo = fill.getParcelableExtra("payInfo");
        assertEquals("R101", payInfo.roomTypeNo);
        assertEquals(activity.mDetailPriceResult.yhhTotalPrice, payInfo.totalPayPrice);
        // The default of -1 makes this fail if fromType is missing; the total price must match the
        // loaded result.
        assertEquals(0, fill.getIntExtra("fromType", -1));
    }

    @Test
    public void priceChangeAskedBeforeBooking() throws Exception {
        open("R101");
        String price = activity.mDetailPriceResult.yhhTotalPrice;
        // Lowers the local total by 10 so the booking check sees the server's price as a rise of
        // 10, e.g. 500 becomes 490 here and the dialog reports ￥10.
        activity.mDetailPriceResult.yhhTotalPrice = String.valueOf(Integer.parseInt(price) - 10);
        book();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(message(dialog).startsWith("您预订的房间总价上升了￥10"));
        // Accepting the rise must book at the server's original total, not the lowered local one.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        PayInfo payInfo = shadowOf(activity).getNextStartedActivity().getParcelableExtra("payInfo");
        assertEquals(price, payInfo.totalPayPrice);
    }

    @Test
    public void expiredRoomRefetchesThePrice() throws Exception {
        open("R101");
        // Stay dates in the past make the booking check report the room as expired.
        activity.mInfoParam.mCheckIntime = "2000-01-01";
        activity.mInfoParam.mCheckOuttime = "2000-01-02";
        book();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("抱歉，房间信息已过期，请重新预订", message(dialog));
        // Cleared before confirming so the wait below passes only once the price is fetched again.
        activity.mDetailPriceResult = null;
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.mDetailPriceResult != null;
            }
        });
        // Refetching the price must not open order fill.
        assertTrue(shadowOf(activity).getNextStartedActivity() == null);
    }

    @Test
    public void hotelRoomListOpensARoom() throws Exception {
        // The room list takes the hotel through a RecommendRequestInfo plus a phone extra.
        RecommendRequestInfo info = new RecommendRequestInfo();
        info.realHotelNo = "RH103";
        info.hotelName = "王府井胡同小院";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailListActivity.class);
        intent.putExtra("requestInfo", info);
        intent.putExtra("phone", "010-65003003");
        final DetailListActivity list = Robolectric.buildActivity(DetailListActivity.class, intent).setup().get();
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The list has loaded once its loading view is gone.
                return list.findViewById(R.id.ll_loading).getVisibility() == View.GONE;
            }
        });
        ViewGroup layout = (ViewGroup) list.findViewById(R.id.detail_list_view);
        ListView rows = null;
        // detail_list_view is a container; the ListView is searched among its direct children,
        // keeping the last one found.
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof ListView) rows = (ListView) layout.getChildAt(i);
        }
        // 两个房型和加载更多的底栏
        assertEquals(2 + 1, rows.getAdapter().getCount());
        // Position 1 is the second room type, since the footer comes after both rooms; it must
        // open detail for R302.
        rows.performItemClick(null, 1, 0);
        RoomInfoParam room = shadowOf(list).getNextStartedActivity().getParcelableExtra("detail");
        assertEquals("R302", room.mRoomTypeNo);
    }

    @Test
    public void unknownRoomShowsTheServersError() throws Exception {
        // An unknown room must show the error layout with the server's message instead of a price.
        open("R999");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_error).getVisibility());
        assertEquals("该房型不存在或已下架", text(R.id.load_error_text));
    }
}
