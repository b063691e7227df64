/*
 * Tests OrderFillActivity, the form for guests, contact and ID for room R101, against StubBackend.
 * setUp builds the activity from OrderFlow.fillIntent and records the price of one room. The first
 * test fills in two rooms and follows the PayInfo sent to the confirm screen. It then follows the
 * total that comes back from that screen. The second test taps next with bad input and reads the
 * refusal dialog.
 */
package com.Nornetec.activity.pay;

import android.content.Intent;
import android.widget.EditText;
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

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderFillActivityTest {

    private OrderFillActivity fill;
    /**
     * The one-room total, parsed from the PayInfo setUp received; totals for more rooms are
     * checked as multiples of it.
     */
    private int roomPrice;

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
        Intent intent = OrderFlow.fillIntent("R101");
        roomPrice = Integer.parseInt(((PayInfo) intent.getParcelableExtra("payInfo")).totalPayPrice);
        fill = Robolectric.buildActivity(OrderFillActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        StubBackend.stop();
    }

    /**
     * Sets the text directly, with no key events, which is enough for the form to read it on
     * submit.
     */
    private void type(int id, String text) {
        ((EditText) fill.findViewById(id)).setText(text);
    }

    @Test
    public void twoRoomsWithGuestsContactAndIdGoToConfirm() throws Exception {
        // 登录用户的手机号已填好；用户未实名，填单页要求姓名和身份证
        assertEquals(StubBackend.PHONE, ((TextView) fill.findViewById(R.id.customer_phone_edit)).getText().toString());
        // One tap raises the room count from 1 to 2 and adds a second guest entry to customerList,
        // which the next lines fill in.
        fill.findViewById(R.id.add_room_num).performClick();
        assertEquals("2", ((TextView) fill.findViewById(R.id.room_num)).getText().toString());
        fill.customerList.get(0).customerNameText.setText("张三");
        fill.customerList.get(1).customerNameText.setText("李四");
        type(R.id.customer_name_edit, "张三");
        type(R.id.customer_id_edit, "11010519491231002X");
        fill.findViewById(R.id.book_next_btn).performClick();
        // Submitting runs through the looper before the confirm screen opens, so the test waits
        // for the started activity rather than checking right away.
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(fill).peekNextStartedActivity() != null;
            }
        });
        Intent confirm = OrderFlow.lastStarted(fill);
        assertEquals(OrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        PayInfo payInfo = confirm.getParcelableExtra("payInfo");
        // Guest names are joined with a comma in room order.
        assertEquals("张三,李四", payInfo.contactName);
        assertEquals("2", payInfo.roomNum);
        // The total doubles for two rooms: a room price of 300 gives "600".
        assertEquals(String.valueOf(2 * roomPrice), payInfo.totalPayPrice);
        // The ID number typed into the form is stored on the logged-in user's server record.
        assertEquals("11010519491231002X", StubServer.data().userByPhone(StubBackend.PHONE).credentNo);
        // 从确认页返回（带回的总价），两间房仍是两倍房价
        shadowOf(fill).receiveResult(confirm, 15, new Intent().putExtra("payInfo", payInfo));
        assertEquals("￥" + 2 * roomPrice, ((TextView) fill.findViewById(R.id.next_price)).getText().toString());
    }

    @Test
    public void aMissingFieldIsRefusedWithItsMessage() {
        // With nothing filled in, the contact name is the first check to fail.
        fill.findViewById(R.id.book_next_btn).performClick();
        assertEquals("请填写联系人姓名", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        fill.customerList.get(0).customerNameText.setText("张三");
        // A seven-digit number is refused on format.
        type(R.id.customer_phone_edit, "1380013");
        fill.findViewById(R.id.book_next_btn).performClick();
        assertEquals("手机号码格式不正确", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // Neither refusal starts the confirm screen.
        assertNull(shadowOf(fill).getNextStartedActivity());
    }
}
