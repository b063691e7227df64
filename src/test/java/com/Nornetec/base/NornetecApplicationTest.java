/*
 * Checks two start-up duties of the application object. onCreate must read the server path and
 * encryption flag stored in DataStore. upDateTime must set the app clock from the server while
 * sending the signed-in user in the request's cparam.
 */
package com.Nornetec.base;

import com.Nornetec.dataStore.DataStore;
import com.Nornetec.model.vo.User;
import com.Nornetec.netcenter.utils.NetTools;
import com.Nornetec.testutil.LocalServer;
import com.Nornetec.testutil.Loopers;
import com.Nornetec.utils.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NornetecApplicationTest {

    private final NornetecApplication app = (NornetecApplication) RuntimeEnvironment.getApplication();
    private LocalServer server;

    @After
    public void tearDown() {
        UserInfo.logOut(app);
        if (server != null) {
            server.stop();
        }
        // DataStore and the clock are process-wide: later tests start from the defaults.
        DataStore.getInstance(app).saveStringData("netPath", "");
        DataStore.getInstance(app).saveStringData("isEncrypt", "");
        NornetecApplication.setCurrentMillis(System.currentTimeMillis());
        // Running onCreate again after clearing the saved values makes the application reload
        // them, so the next test does not see this one's server path or encryption setting.
        app.onCreate();
    }

    @Test
    public void startUsesTheServerSettingsSavedBySetNet() {
        // Port 1 is never contacted; only the URL built from the saved path is checked.
        DataStore.getInstance(app).saveStringData("netPath", "http://127.0.0.1:1/saved/");
        DataStore.getInstance(app).saveStringData("isEncrypt", "1");
        app.onCreate();
        assertEquals("http://127.0.0.1:1/saved/api/x", NetTools.getAbsoluteUrl("api/x"));
        assertFalse(NetTools.isEncrypt());
    }

    @Test
    public void serverTimeCorrectsTheClockAndRequestsCarryTheUser() throws Exception {
        server = new LocalServer();
        NetTools.setNetPath(app, server.baseUrl());
        NetTools.setEncrypt(false);
        User user = new User();
        user.userId = "u7";
        user.accessTicket = "t7";
        UserInfo.logIn(app, user);
        // currentTime 946728000 read as seconds falls in the year 2000, while read as milliseconds
        // it would fall in 1970, so the wait below only ends if the app treats it as seconds.
        server.reply("{\"code\":\"0000\",\"msg\":\"\",\"data\":{\"currentTime\":946728000}}");

        NornetecApplication.upDateTime();
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return NornetecApplication.getCurrentTime().get(Calendar.YEAR) == 2000;
            }
        });
        assertTrue(server.lastForm.get("cparam").contains("\"userId\":\"u7\""));
    }
}
