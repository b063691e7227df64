package com.Nornetec.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.Nornetec.activity.MainActivity;
import com.Nornetec.base.QWebActivity;
import com.Nornetec.dataStore.DataStore;
import com.Nornetec.model.vo.User;
import com.Nornetec.utils.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import cn.jpush.android.api.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // PushNotifier keeps the first context for the process; each test has a new application.
        Field instance = PushNotifier.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // DataStore is process-wide: an earlier test may have left the switch off
        DataStore.getInstance(app).saveBooleanData("showNotification", true);
    }

    @After
    public void tearDown() {
        // DataStore is process-wide
        UserInfo.logOut(app);
    }

    @Test
    public void aPushShowsANotificationOnlyWhileTheSwitchIsOn() {
        assertTrue(push("1234567890", "{\"messageType\":\"0\"}"));
        Notification shown = shadowOf(manager()).getNotification(234567890);
        assertEquals("新房源", shadowOf(shown).getContentText());

        DataStore.getInstance(app).saveBooleanData("showNotification", false);
        assertFalse(push("1234567891", "{\"messageType\":\"0\"}"));
    }

    @Test
    public void tappingANotificationOpensItsTarget() throws Exception {
        assertTrue(push("12", "{\"messageType\":\"0\",\"topicType\":\"1\",\"messageId\":\"m1\",\"jumpTitle\":\"专题\","
                + "\"topicContent\":\"{\\\"url\\\":\\\"https://example.com/topic\\\"}\"}"));
        Intent newer = tap("14", "{\"messageType\":\"0\",\"topicType\":\"1\",\"messageId\":\"m2\",\"jumpTitle\":\"专题\","
                + "\"topicContent\":\"{\\\"url\\\":\\\"https://example.com/other\\\"}\"}");
        assertEquals("https://example.com/other", newer.getStringExtra("url"));
        // the older notification of the same type keeps its own target
        Intent web = open("12");
        assertEquals(QWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.com/topic", web.getStringExtra("url"));

        logIn();
        Intent main = tap("11", "{\"messageType\":\"1\",\"guid\":\"10001\"}");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(3, main.getIntExtra("start_tab", 0));

        Intent link = tap("13", "{\"messageType\":\"3\",\"scheme\":\"nornetec://pay.payOrder.com?orderNo=NT1\"}");
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("nornetec://pay.payOrder.com?orderNo=NT1"), link.getData());
    }

    @Test
    public void userMessagesShowOnlyForTheirUserAndOnlyKnownTypesShow() throws Exception {
        assertFalse(push("21", "{\"messageType\":\"1\",\"guid\":\"10001\"}"));   // logged out
        logIn();
        assertTrue(push("22", "{\"messageType\":\"1\",\"guid\":\"10001\"}"));
        assertFalse(push("23", "{\"messageType\":\"1\",\"guid\":\"10002\"}"));
        assertFalse(push("24", "{\"messageType\":\"2\"}"));
        assertFalse(push("26", "{\"messageType\":\"4\"}"));
        assertFalse(push("27", "{\"messageType\":\"x\"}"));

        // a link outside the app's own scheme opens nothing
        assertNull(tap("28", "{\"messageType\":\"3\",\"scheme\":\"https://example.com/x\"}"));
    }

    private void logIn() {
        User user = new User();
        user.userId = "10001";
        user.accessTicket = "t";
        UserInfo.logIn(app, user);
    }

    private NotificationManager manager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Delivers a push the way the push service does; true when its notification shows. */
    private boolean push(String id, String extras) {
        d.deliver(app, id, "旅行助手", "新房源", extras);
        shadowOf(app.getMainLooper()).idle();
        // the notification id is the message id's last nine digits
        return shadowOf(manager()).getNotification(Integer.parseInt(id.substring(Math.max(0, id.length() - 9)))) != null;
    }

    /** Pushes a message that shows, taps its notification and returns the screen it starts. */
    private Intent tap(String id, String extras) throws Exception {
        assertTrue(push(id, extras));
        return open(id);
    }

    /** Taps the shown notification of a message and returns the screen it starts. */
    private Intent open(String id) throws Exception {
        shadowOf(manager()).getNotification(Integer.parseInt(id)).contentIntent.send();
        shadowOf(app.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }
}
