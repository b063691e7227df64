/*
 * Checks how QBaseActivity routes a request's outcome. RecordingActivity sends a login through
 * RequestServer with the activity's own callBack and writes each hook it reaches into events,
 * while LocalServer supplies the reply. Tests compare the event list with the expected order for
 * success, a response error, an expired session that signs the user out and opens the login
 * screen, and a missing network.
 */
package com.Nornetec.base;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.Nornetec.model.param.LoginParam;
import com.Nornetec.model.result.LoginResult;
import com.Nornetec.model.vo.User;
import com.Nornetec.netcenter.IServiceMap;
import com.Nornetec.netcenter.RequestParam;
import com.Nornetec.netcenter.RequestResult;
import com.Nornetec.netcenter.RequestServer;
import com.Nornetec.netcenter.utils.NetTools;
import com.Nornetec.testutil.LocalServer;
import com.Nornetec.testutil.Loopers;
import com.Nornetec.utils.ServiceMap;
import com.Nornetec.utils.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QBaseActivityTest {

    public static class RecordingActivity extends QBaseActivity {
        /**
         * Appended to by each hook in call order; the tests compare it as a whole.
         */
        final List<String> events = new ArrayList<String>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(com.Nornetec.R.layout.activity_layout_web);
        }

        void login() {
            LoginParam param = new LoginParam();
            param.phoneNumber = "13800000000";
            // callBack is inherited from QBaseActivity, so the reply goes through the base class's
            // handling before any hook here is called.
            RequestServer.request(param, ServiceMap.LOG_IN, this, callBack);
        }

        public void onStart(IServiceMap map, RequestParam params) {
            events.add("start");
        }

        public void onSuccess(IServiceMap map, RequestParam params, RequestResult result) {
            events.add("success " + ((LoginResult) result).nickName);
        }

        public void onResponseFailure(IServiceMap map, RequestParam params, String code, String msg) {
            events.add("failure " + code + " " + msg);
        }

        public void onNetworkInvalid(IServiceMap map, RequestParam params) {
            events.add("no network");
        }

        public void onFinish(IServiceMap map, RequestParam params) {
            events.add("finish");
        }

        protected boolean loginError(IServiceMap map, RequestParam params) {
            return true;
        }
    }

    private LocalServer server;
    private RecordingActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        activity = Robolectric.buildActivity(RecordingActivity.class).setup().get();
        // setNetPath is given the activity as its context; encryption is turned off so
        // LocalServer's plain JSON replies can be read.
        NetTools.setNetPath(activity, server.baseUrl());
        NetTools.setEncrypt(false);
    }

    @After
    public void tearDown() {
        server.stop();
        // Leaves encryption on for whatever test runs next.
        NetTools.setEncrypt(true);
    }

    @Test
    public void successAndResponseFailureReachTheHooks() throws Exception {
        server.reply("{\"code\":\"0000\",\"msg\":\"成功\",\"data\":{\"nickName\":\"小明\"}}");
        loginAndWait();
        server.reply("{\"code\":\"2001\",\"msg\":\"密码错误\"}");
        loginAndWait();
        // Each login gives exactly start, then the success or failure hook, then finish; the
        // second reply's code and msg reach onResponseFailure unchanged.
        assertEquals(Arrays.asList("start", "success 小明", "finish", "start", "failure 2001 密码错误", "finish"), activity.events);
    }

    @Test
    public void expiredSessionLogsOutAndOpensLogin() throws Exception {
        User user = new User();
        user.userId = "u1";
        user.accessTicket = "t1";
        UserInfo.logIn(activity, user);
        // Code 3008 reaches neither onSuccess nor onResponseFailure. Instead the user is signed
        // out and RegisterActivity is started for result with request code 1001, the "login" open
        // tag and clear_task set.
        server.reply("{\"code\":\"3008\",\"msg\":\"账户失效\"}");
        loginAndWait();

        assertEquals(Arrays.asList("start", "finish"), activity.events);
        assertFalse(UserInfo.hasLogin(activity));
        assertEquals("您的账户已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1001, login.requestCode);
        Intent intent = login.intent;
        assertEquals("com.Nornetec.activity.login.RegisterActivity", intent.getComponent().getClassName());
        assertEquals("login", intent.getStringExtra("open_tag"));
        assertTrue(intent.getBooleanExtra("clear_task", false));
    }

    @Test
    public void noNetworkReportsOnlyNetworkInvalid() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The list must hold only the network hook once the first event arrives, so onStart and
        // onFinish are not called.
        shadowOf(manager).setActiveNetworkInfo(null);
        activity.login();
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !activity.events.isEmpty();
            }
        });
        assertEquals(Arrays.asList("no network"), activity.events);
    }

    private void loginAndWait() throws Exception {
        // Counts finish events first so the wait ends on this request's finish, not an earlier
        // one; after one completed login the target is 2.
        final int finishes = count("finish") + 1;
        activity.login();
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // An extra finish for the same request would skip past the target, and the wait
                // would not end.
                return count("finish") == finishes;
            }
        });
    }

    private int count(String event) {
        int n = 0;
        for (String e : activity.events) {
            if (e.equals(event)) {
                n++;
            }
        }
        return n;
    }
}
