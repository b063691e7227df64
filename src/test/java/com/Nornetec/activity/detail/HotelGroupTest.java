/*
 * Robolectric tests for a hotel's notice board: the notice list, a notice with its replies,
 * posting and deleting replies and notices, the nickname-and-sex form shown before posting, the
 * 140-character limit and the user's own-notice page. Every test runs against a stub backend, and
 * tearDown logs out before stopping it. The helpers chain together: start builds any of these
 * screens from a copy of an intent retargeted to the wanted class, row lays a list out and waits
 * until it holds the wanted row, and publish, openNotice and confirm make the same taps a user
 * would, so later steps work on data that earlier steps posted.
 */
package com.Nornetec.activity.detail;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.Nornetec.R;
import com.Nornetec.activity.MainActivity;
import com.Nornetec.model.vo.User;
import com.Nornetec.testutil.Loopers;
import com.Nornetec.testutil.OrdersTab;
import com.Nornetec.testutil.StubBackend;
import com.Nornetec.utils.UserInfo;
import com.Nornetec.view.recyclerView.PullToRefreshRecyclerView;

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

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HotelGroupTest {

    /**
     * Shared hotel extras; start copies this intent, so no test changes the shared instance.
     */
    private static final Intent HOTEL = new Intent().putExtra("hotelNo", "H101").putExtra("hotelName", "京华里公寓");

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
    }

    @After
    public void tearDown() {
        UserInfo.logOut(RuntimeEnvironment.getApplication());
        StubBackend.stop();
    }

    @Test
    public void theOrdersRowOpensTheHotelsNoticesNewestFirst() throws Exception {
        StubBackend.logIn();
        // The intent started from the orders tab's service entry must target the notice list and
        // is then used to build it.
        Intent intent = shadowOf(OrdersTab.tapService("住客圈")).getNextStartedActivity();
        assertEquals(HotelGroupActivity.class.getName(), intent.getComponent().getClassName());
        HotelGroupActivity list = start(HotelGroupActivity.class, intent);
        // Row 0 is the newest notice and row 1 the older one with two replies, so the list runs
        // newest first.
        assertEquals("本周六下午三里屯广场有创意市集，住客凭房卡可领取饮品券一张。", text(row(list, R.id.group_list_layout, 0), R.id.group_content));
        assertEquals("入住须知", text(row(list, R.id.group_list_layout, 1), R.id.group_title));
        assertEquals("2", text(row(list, R.id.group_list_layout, 1), R.id.group_reply_num));
    }

    @Test
    public void aNoticeOpensWithItsReplies() throws Exception {
        // In the detail list row 0 is the notice itself and replies follow newest first, floor 2
        // above floor 1.
        HotelGroupDetailActivity detail = openNotice(1);
        assertEquals("前台24小时有人值守，入住请携带身份证。退房时间为中午12点。", text(row(detail, R.id.group_detail_recycle_layout, 0), R.id.reply_head_title));
        assertEquals("回复小北：可以的，前台可免费寄存。", text(row(detail, R.id.group_detail_recycle_layout, 1), R.id.reply_content_text));
        assertEquals("2楼", text(row(detail, R.id.group_detail_recycle_layout, 1), R.id.reply_position_text));
        assertEquals("请问可以提前寄存行李吗？", text(row(detail, R.id.group_detail_recycle_layout, 2), R.id.reply_content_text));
        assertEquals("1楼", text(row(detail, R.id.group_detail_recycle_layout, 2), R.id.reply_position_text));
    }

    @Test
    public void aReplyAppearsAndAnEmptyOneCannotBeSent() throws Exception {
        StubBackend.logIn();
        final HotelGroupDetailActivity detail = openNotice(0);
        EditText input = (EditText) detail.findViewById(R.id.input_reply_edit);
        View send = detail.findViewById(R.id.reply_send_btn);
        // The send button stays hidden while the input is empty and appears once there is text.
        assertEquals(View.GONE, send.getVisibility());
        input.setText("有停车位吗？");
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        // Notice 0 has no replies yet, so a count of one means the sent reply came back from the
        // server.
        Loopers.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return detail.adapter.getAdapterItemCount() == 1;
            }
        });
        assertEquals("有停车位吗？", detail.adapter.getReply(0).replyContent);
        assertEquals("小北", detail.adapter.getReply(0).userName);
        // After sending, the input is cleared and the button hidden again.
        assertEquals("", input.getText().toString());
        assertEquals(View.GONE, send.getVisibility());
    }

    @Test
    public void ownReplyAndOwnNoticeAreDeleted() throws Exception {
        StubBackend.logIn();
        final HotelGroupDetailActivity seed = openNotice(1);
        // Row 2 is the older reply on floor 1, the user's own; tapping it asks to delete and
        // confirm accepts.
        row(seed, R.id.group_detail_recycle_layout, 2).performClick();
        confirm();
        Loopers.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return seed.adapter.getAdapterItemCount() == 1;
            }
        });
        // The adapter holds the raw content, while the row seen in the other test shows the same
        // reply with a reply-to prefix added.
        assertEquals("可以的，前台可免费寄存。", seed.adapter.getReply(0).replyContent);

        // The newly published notice becomes row 0, so openNotice(0) opens it.
        publish("今晚有人一起吃火锅吗");
        HotelGroupDetailActivity own = openNotice(0);
        shadowOf(own).clickMenuItem(R.id.menu_delete);
        confirm();
        finished(own);
        // Deleting through the menu and confirming finishes the detail with result code 1888, and
        // a list built afterwards starts with the seed notice again.
        assertEquals(1888, shadowOf(own).getResultCode());
        HotelGroupActivity list = start(HotelGroupActivity.class, HOTEL);
        assertEquals("本周六下午三里屯广场有创意市集，住客凭房卡可领取饮品券一张。", text(row(list, R.id.group_list_layout, 0), R.id.group_content));
    }

    @Test
    public void publishingAsksForNicknameAndSexFirst() throws Exception {
        StubServer.data().userByPhone(StubBackend.PHONE).nickName = null;
        // A missing nickname and a sex of -1 on the stub user make the list show the setup form
        // before posting.
        StubServer.data().userByPhone(StubBackend.PHONE).sex = -1;
        StubBackend.logIn();
        final HotelGroupActivity list = start(HotelGroupActivity.class, HOTEL);
        shadowOf(list).clickMenuItem(R.id.menu_add);
        shadowOf(list.getMainLooper()).idle();
        // The form is a fragment tagged groupInfoSet on the list activity, added after the looper
        // is drained.
        View set = ((GroupInfoSetFragment) list.getSupportFragmentManager().findFragmentByTag("groupInfoSet")).getView();
        assertEquals("您还未设置昵称和性别", text(set, R.id.setTitleText));
        ((EditText) set.findViewById(R.id.set_nickName_edit)).setText("小南");
        ((Spinner) set.findViewById(R.id.set_sex_spinner)).setSelection(2);
        // Spinner position 2 must be saved as sex 1, as the assertions below check.
        set.findViewById(R.id.set_btn).performClick();
        // Saving the form goes on to the add screen; the wait ends once that start is queued.
        Loopers.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(list).peekNextStartedActivity() != null;
            }
        });
        User user = UserInfo.getUser(list);
        assertEquals("小南", user.userName);
        assertEquals(1, user.sex);
        // The new nickname must reach both the locally stored user and the stub server.
        assertEquals("小南", StubServer.data().userByPhone(StubBackend.PHONE).nickName);

        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals(HotelGroupAddActivity.class.getName(), add.getComponent().getClassName());
        publish("明天到达，同游捡人啦");
        // The add screen's result is handed back by hand with the same code publish expects, after
        // which the list must reload with the new notice on top.
        shadowOf(list).receiveResult(add, 1888, null);
        Loopers.runUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return text(row(list, R.id.group_list_layout, 0), R.id.group_content).equals("明天到达，同游捡人啦");
            }
        });
        ViewGroup title = (ViewGroup) row(list, R.id.group_list_layout, 0).findViewById(R.id.group_title_layout);
        // The first view of the row's title must start with the new nickname.
        assertTrue(((TextView) title.getChildAt(0)).getText().toString().startsWith("小南"));
    }

    @Test
    public void aNoticeKeeps140CharactersAndAnEmptyOneIsNotSent() throws Exception {
        StubBackend.logIn();
        HotelGroupAddActivity add = start(HotelGroupAddActivity.class, HOTEL);
        EditText input = (EditText) add.findViewById(R.id.input_edit);
        // Builds 150 copies of one character; the input must keep only the first 140 and the
        // counter read 140/140.
        input.setText(new String(new char[150]).replace('\0', '好'));
        assertEquals(140, input.getText().length());
        assertEquals("140/140", text(add.getWindow().getDecorView(), R.id.input_length_text));
        input.setText("");
        // Posting an empty notice shows a toast and leaves the screen open.
        shadowOf(add).clickMenuItem(R.id.menu_add);
        assertEquals("你想说点什么", ShadowToast.getTextOfLatestToast());
        assertTrue(!add.isFinishing());
    }

    @Test
    public void myNoticesListsAndDeletesTheUsersOwn() throws Exception {
        StubBackend.logIn();
        publish("周围有什么好吃的？求指导");
        // Tab 4 holds the entry to the user's own notices.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("start_tab", 4)).setup().get();
        main.findViewById(R.id.item_group).performClick();
        final MyGroupActivity mine = start(MyGroupActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals("周围有什么好吃的？求指导", text(row(mine, R.id.group_list_layout, 0), R.id.group_content_text));
        row(mine, R.id.group_list_layout, 0).findViewById(R.id.delete_text).performClick();
        confirm();
        // Deleting the only own notice empties the list, which shows its empty view.
        Loopers.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return mine.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE;
            }
        });
    }

    /** Opens the hotel's list and taps its notice at this position. */
    private HotelGroupDetailActivity openNotice(int position) throws Exception {
        HotelGroupActivity list = start(HotelGroupActivity.class, HOTEL);
        row(list, R.id.group_list_layout, position).performClick();
        HotelGroupDetailActivity detail = start(HotelGroupDetailActivity.class, shadowOf(list).getNextStartedActivity());
        // Called only to wait until the detail's first row has loaded before returning.
        row(detail, R.id.group_detail_recycle_layout, 0);
        return detail;
    }

    private void publish(String text) throws Exception {
        HotelGroupAddActivity add = start(HotelGroupAddActivity.class, HOTEL);
        ((EditText) add.findViewById(R.id.input_edit)).setText(text);
        shadowOf(add).clickMenuItem(R.id.menu_add);
        // Publishing must finish the add screen with result code 1888.
        finished(add);
        assertEquals(1888, shadowOf(add).getResultCode());
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // A copy is retargeted to the wanted class, so the shared HOTEL intent stays unchanged and
        // any intent can start any of these screens.
        return Robolectric.buildActivity(type, new Intent(intent).setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /**
     * Waits until the screen has begun finishing, which happens after its server call returns.
     */
    private static void finished(final Activity activity) throws Exception {
        Loopers.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /**
     * Accepts the most recent AlertDialog through its positive button.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The list's row at this adapter position, once the list has it (laid out as on a screen). */
    private static View row(Activity activity, int listId, final int position) throws Exception {
        final RecyclerView list = ((PullToRefreshRecyclerView) activity.findViewById(listId)).getmRecyclerView();
        Loopers.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Measuring and laying out on each poll makes the RecyclerView bind rows for the
                // data it holds now; without a layout findViewHolderForAdapterPosition can return
                // null.
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 4000);
                // Needs more than position + 1 items, e.g. at least 3 for row 1.
                return list.getAdapter() != null && list.getAdapter().getItemCount() > position + 1;
            }
        });
        // A row lying below the 4000-pixel height would have no holder here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
