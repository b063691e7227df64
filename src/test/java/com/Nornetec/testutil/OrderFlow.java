package com.Nornetec.testutil;

import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.Nornetec.R;
import com.Nornetec.activity.detail.DetailActivity;
import com.Nornetec.model.param.RoomInfoParam;
import com.Nornetec.model.vo.PayInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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
}
