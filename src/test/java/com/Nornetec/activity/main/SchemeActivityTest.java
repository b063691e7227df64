package com.Nornetec.activity.main;

import android.content.Intent;
import android.net.Uri;

import com.Nornetec.activity.detail.DetailActivity;
import com.Nornetec.activity.detail.HotelGroupActivity;
import com.Nornetec.activity.detail.HotelGroupDetailActivity;
import com.Nornetec.activity.message.PushMessageActivity;
import com.Nornetec.activity.pay.PayActivity;
import com.Nornetec.model.param.HotelGroupReplyParam;
import com.Nornetec.model.param.RoomInfoParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SchemeActivityTest {

    /**
     * One URL-encoded JSON param is shared by the reply-list and check-list links.
     */
    private static final String REPLY = Uri.encode("{\"noticeId\":\"1\",\"commentId\":\"c1\"}");

    @Test
    public void eachHostOpensItsScreen() {
        // The param JSON is parsed into a RoomInfoParam and handed on under the detail key.
        Intent detail = open("roomType.roomTypeDetail.com?param=" + Uri.encode("{\"mRoomTypeNo\":\"R101\"}"), DetailActivity.class);
        assertEquals("R101", ((RoomInfoParam) detail.getParcelableExtra("detail")).mRoomTypeNo);
        open("message.userMessageList.com", PushMessageActivity.class);
        assertEquals("H101", open("group.groupList.com?realHotelNo=H101&hotelName=x", HotelGroupActivity.class).getStringExtra("hotelNo"));
        Intent reply = open("group.replyList.com?param=" + REPLY, HotelGroupDetailActivity.class);
        assertEquals("c1", ((HotelGroupReplyParam) reply.getParcelableExtra("replyParam")).commentId);
        // With the same param as the reply list, the check list hands on no commentId.
        Intent check = open("group.checkList.com?param=" + REPLY, HotelGroupDetailActivity.class);
        assertNull(((HotelGroupReplyParam) check.getParcelableExtra("replyParam")).commentId);
        // The orderNo query value is handed on as the pay_tag extra.
        assertEquals("NT1", open("pay.payOrder.com?orderNo=NT1", PayActivity.class).getStringExtra("pay_tag"));
    }

    @Test
    public void aLinkItCannotOpenClosesWithoutOpeningAnything() {
        // Truncated JSON that cannot be parsed.
        String badJson = "?param=" + Uri.encode("{mRoomTypeNo");
        // The group list link lacks realHotelNo, the pay link lacks orderNo, one host is unknown,
        // and the last two carry the malformed param.
        for (String link : new String[]{"group.groupList.com?hotelName=x", "pay.payOrder.com", "unknown.example.com",
                "roomType.roomTypeDetail.com" + badJson, "group.replyList.com" + badJson}) {
            SchemeActivity activity = launch(link);
            assertTrue(activity.isFinishing());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    private static SchemeActivity launch(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("nornetec://" + link));
        // Only create() is run, not the rest of the lifecycle.
        return Robolectric.buildActivity(SchemeActivity.class, intent).create().get();
    }

    private static Intent open(String link, Class<?> screen) {
        SchemeActivity activity = launch(link);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        return next;
    }
}
