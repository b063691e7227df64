/*
 * Exercises the message centre: the unread counts on MainActivity's message tab, the push message
 * list (paging, opening, deleting one and then all, the logged-out state) and the recommend
 * message list. It runs against StubBackend with the user that setUp logs in. Push messages are
 * made through StubServer.data().markOrderPaid on the order field, and each call adds one message
 * to the existing ones. tearDown logs out after stopping the backend, and waits until no thread
 * runs RequestServer code, so the next test starts without a stray request.
 */
package com.Nornetec.activity.message;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.Nornetec.R;
import com.Nornetec.activity.MainActivity;
import com.Nornetec.activity.main.RecommendActivity;
import com.Nornetec.model.vo.PushMessage;
import com.Nornetec.model.vo.RecommendTopicInfo;
import com.Nornetec.netcenter.RequestServer;
import com.Nornetec.testutil.Loopers;
import com.Nornetec.testutil.StubBackend;
import com.Nornetec.utils.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /** The stand-in's seed user's paid order; marking it paid again adds one push message each time. */
    private final String order = "NT" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "0001";

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
        // Every test but the logged-out one relies on this session; that test logs out by itself.
        StubBackend.logIn();
    }

    @After
    public void tearDown() throws Exception {
        StubBackend.stop();
        logOut();
    }

    @Test
    public void tabShowsUnreadCountsAndLatestMessageAndOpeningReadsThem() throws Exception {
        // One paid marking plus the one message already present gives the count of two asserted
        // below.
        StubServer.data().markOrderPaid(order);
        final ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("start_tab", 3)).setup();
        final MainActivity main = controller.get();
        final TextView pushNum = (TextView) main.findViewById(R.id.tv_push_message_unread_num);
        // The content text fills only once the status reply has arrived, so the counts are read
        // after it.
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text(main, R.id.tv_push_message_content).length() > 0;
            }
        });

        assertEquals("2", pushNum.getText().toString());
        assertEquals("2", text(main, R.id.tv_recommend_message_unread_num));
        assertTrue(text(main, R.id.tv_push_message_content).startsWith("您的订单" + order + "已支付成功"));

        main.findViewById(R.id.ll_message).performClick();
        // Robolectric only records the started intent. The test then waits for the push count to
        // go away on the main screen.
        assertEquals(PushMessageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Loopers.idleUntil(new Callable<Boolean>() {
            int polls;

            public Boolean call() {
                // The activity is cycled only every 20th poll, not on every check, so the status
                // is re-read a limited number of times while waiting.
                if (++polls % 20 == 0) {
                    controller.pause().resume();   // reads the status again
                }
                return pushNum.getVisibility() == View.INVISIBLE;
            }
        });
        // Only the push count clears; the recommend count stays visible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_recommend_message_unread_num).getVisibility());
    }

    @Test
    public void pushListPagesOpensALinkDeletesOneThenAll() throws Exception {
        for (int i = 0; i < 10; i++) {
            StubServer.data().markOrderPaid(order);   // 11 messages: two pages of 10
        }
        final PushMessageActivity activity = Robolectric.buildActivity(PushMessageActivity.class).setup().get();
        final ListView list = listOf(activity);
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The test checks for at least 10, not exactly 10, so it still passes if the
                // second page has already arrived.
                return rows(list) >= 10;
            }
        });
        list.setSelection(9);   // the end of the first page loads the next
        // 11 is the 10 rows of page one plus the single message on page two.
        idleUntilRows(list, 11);

        // Tapping the first message opens a fragment tagged orderDetail, which is awaited below.
        list.performItemClick(null, 0, 0);
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.getSupportFragmentManager().findFragmentByTag("orderDetail") != null;
            }
        });

        // The id is taken before deleting, so the wait can tell when row 0 has changed.
        final String first = ((PushMessage) list.getAdapter().getItem(0)).messageId;
        // The listener is called directly with a null view and id 0; only the position is
        // meaningful to it here.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        confirm();
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !first.equals(((PushMessage) list.getAdapter().getItem(0)).messageId);
            }
        });
        // Deleting one of the 11 leaves 10.
        assertEquals(10, rows(list));

        // The menu's delete removes every message, so the empty-list text must show.
        shadowOf(activity).clickMenuItem(R.id.menu_delete);
        confirm();
        idleUntilShown(activity.findViewById(R.id.tv_no_message));
    }

    @Test
    public void pushListLoggedOutAsksForLoginThenShowsTheFirstPage() throws Exception {
        logOut();
        PushMessageActivity activity = Robolectric.buildActivity(PushMessageActivity.class).setup().get();
        idleUntilShown(activity.findViewById(R.id.message_login_layout));
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        // The login screen must be started for a result with code 1001, and receiveResult below
        // answers that same request.
        assertEquals(1001, login.requestCode);

        // The app logs in again before the result is delivered, so the reload it triggers carries
        // a session.
        StubBackend.logIn();
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, null);
        idleUntilRows(listOf(activity), 1);   // the welcome message
    }

    @Test
    public void recommendListOpensATopicByItsTypeAndDeletes() throws Exception {
        RecommendMessageActivity activity = Robolectric.buildActivity(RecommendMessageActivity.class).setup().get();
        ListView list = listOf(activity);
        // The recommend list holds two items to begin with.
        idleUntilRows(list, 2);

        list.performItemClick(null, 0, 0);
        Intent topic = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecommendActivity.class.getName(), topic.getComponent().getClassName());
        RecommendTopicInfo info = topic.getParcelableExtra("recommendData");
        // The topic passed on is built from the tapped message: type "3" and a check-in time must
        // both be set.
        assertEquals("3", info.type);
        assertNotNull(info.checkInTime);

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        confirm();
        // Deleting one of the two leaves one row.
        idleUntilRows(list, 1);
    }

    /** Logs out and waits for the logout request, which reads the session only when it runs. */
    private static void logOut() throws Exception {
        UserInfo.logOut(RuntimeEnvironment.getApplication());
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The test scans the stack of every live thread. Any frame whose class name starts
                // with RequestServer's name, inner classes included, means a request is still
                // running.
                for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
                    for (StackTraceElement frame : stack) {
                        if (frame.getClassName().startsWith(RequestServer.class.getName())) {
                            return false;
                        }
                    }
                }
                return true;
            }
        });
    }

    /**
     * Clicks the positive button of the most recently shown dialog, which must be an AlertDialog.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static ListView listOf(Activity activity) {
        ViewGroup layout = (ViewGroup) activity.findViewById(R.id.message_list_layout);
        // Returns the first ListView child. The loop has no upper bound, so the layout must hold
        // one.
        for (int i = 0; ; i++) {
            if (layout.getChildAt(i) instanceof ListView) {
                return (ListView) layout.getChildAt(i);
            }
        }
    }

    private static int rows(ListView list) {
        // The adapter counts footer rows too, so they are subtracted to count messages only.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    private static void idleUntilRows(final ListView list, final int count) throws Exception {
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rows(list) == count;
            }
        });
    }

    private static void idleUntilShown(final View view) throws Exception {
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return view.getVisibility() == View.VISIBLE;
            }
        });
    }
}
