/*
 * Tests RequestServer on its own, without the app's Application class. A local Api enum maps
 * LOG_IN to a short URL and LoginResult, LocalServer captures the posted form, and an anonymous
 * RequestHandler records each callback into events. One test checks the plain form (cp "0", JSON
 * param and cparam), the other the encrypted form (cp "1", with both fields and the reply in
 * triple-DES).
 */
package com.Nornetec.netcenter;

import android.app.Application;
import android.content.Context;

import com.Nornetec.dataStore.AESEncryptUtil;
import com.Nornetec.dataStore.DataStore;
import com.Nornetec.model.param.LoginParam;
import com.Nornetec.model.result.LoginResult;
import com.Nornetec.netcenter.utils.NetTools;
import com.Nornetec.testutil.LocalServer;
import com.Nornetec.testutil.Loopers;
import com.Nornetec.utils.Constant;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The plain Application replaces the manifest's, so setUp has to initialise DataStore and
 * RequestServer itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestServerTest {

    enum Api implements IServiceMap {
        LOG_IN;

        public Class<? extends RequestResult> getClazz() {
            return LoginResult.class;
        }

        /**
         * Joined to the server's base URL, giving the path /api/user/j/login that LocalServer
         * records.
         */
        public String getShortUrl() {
            return "api/user/j/login";
        }
    }

    private LocalServer server;
    private Context context;
    private final List<String> events = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        context = RuntimeEnvironment.getApplication();
        DataStore.init(Constant.DES_KEY);
        RequestServer.init(context);
        NetTools.setNetPath(context, server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        // Encryption is a shared flag, so it is set back on after each test whatever the test
        // chose.
        NetTools.setEncrypt(true);
    }

    @Test
    public void plainRequestSendsJsonParamsAndReadsEnvelope() throws Exception {
        NetTools.setEncrypt(false);
        // currentTime sits beside code and msg in the envelope instead of inside data.
        server.reply("{\"code\":\"0000\",\"msg\":\"成功\",\"data\":{\"userId\":\"u1\"},\"currentTime\":1500000000000}");
        login();

        assertEquals("/api/user/j/login", server.lastPath);
        assertEquals("0", server.lastForm.get("cp"));
        assertEquals("13800000000", json(server.lastForm.get("param")).get("phoneNumber").getAsString());
        JsonObject cparam = json(server.lastForm.get("cparam"));
        assertEquals("android", cparam.get("platform").getAsString());
        assertTrue(cparam.get("appVersion").getAsString().startsWith("v"));
        assertFalse(cparam.get("deviceId").getAsString().isEmpty());
        // _m carries the same device id as deviceId.
        assertEquals(cparam.get("deviceId"), cparam.get("_m"));
        // onDateBack comes after onStart and before onSuccess, and the events list pins that
        // order.
        assertEquals(Arrays.asList("start", "time 1500000000000", "success u1", "finish"), events);
    }

    @Test
    public void encryptedRequestIsTripleDesBothWays() throws Exception {
        NetTools.setEncrypt(true);
        // The inner envelope is encrypted with AESEncryptUtil.encryptThreeDESECB and sent as a
        // string under data, so the client must decrypt it before reading code and msg.
        String inner = "{\"code\":\"3010\",\"msg\":\"密码已修改\",\"data\":null,\"currentTime\":1500000000}";
        server.reply("{\"data\":\"" + AESEncryptUtil.encryptThreeDESECB(context, inner) + "\"}");
        login();

        assertEquals("1", server.lastForm.get("cp"));
        JsonObject param = json(AESEncryptUtil.decryptThreeDESECB(context, server.lastForm.get("param")));
        assertEquals("pw", param.get("password").getAsString());
        JsonObject cparam = json(AESEncryptUtil.decryptThreeDESECB(context, server.lastForm.get("cparam")));
        assertEquals("android", cparam.get("platform").getAsString());
        // The plain test's 1500000000000 and this test's 1500000000 both arrive at onDateBack as
        // sent, so the handler applies no conversion between seconds and milliseconds.
        assertEquals(Arrays.asList("start", "time 1500000000", "failure 3010 密码已修改", "finish"), events);
    }

    private static JsonObject json(String text) {
        // Throws if the text is not a JSON object, which fails the test at that field.
        return JsonParser.parseString(text).getAsJsonObject();
    }

    private void login() throws Exception {
        LoginParam param = new LoginParam();
        param.phoneNumber = "13800000000";
        param.password = "pw";
        // Every RequestHandler hook is overridden; those the tests check add a short event, while
        // onProgress and onCancel do nothing.
        RequestServer.request(param, Api.LOG_IN, context, new RequestHandler() {
            protected void onSuccess(IServiceMap map, RequestParam p, RequestResult result) {
                events.add("success " + ((LoginResult) result).userId);
            }

            protected void onResponseFailure(IServiceMap map, RequestParam p, String code, String message) {
                events.add("failure " + code + " " + message);
            }

            protected void onError(IServiceMap map, RequestParam p, RequestResult result) {
                events.add("error");
            }

            protected void onRequestFailure(IServiceMap map, RequestParam p) {
                events.add("request failure");
            }

            protected void onNetworkInvalid(IServiceMap map, RequestParam p) {
                events.add("no network");
            }

            protected void onStart(IServiceMap map, RequestParam p) {
                events.add("start");
            }

            protected void onProgress(IServiceMap map, RequestParam p, int bytesWritten, long totalSize) {
            }

            protected void onFinish(IServiceMap map, RequestParam p) {
                events.add("finish");
            }

            protected void onCancel(RequestParam p) {
            }

            protected void onDateBack(long currentTime) {
                events.add("time " + currentTime);
            }
        });
        // The wait ends on finish, which the expected lists place last, so the assertions that
        // follow see every event of the call.
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return events.contains("finish");
            }
        });
    }
}
