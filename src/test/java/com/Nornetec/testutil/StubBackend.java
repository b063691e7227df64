package com.Nornetec.testutil;

import android.content.Context;

import com.Nornetec.netcenter.utils.NetTools;
import com.Nornetec.utils.UserInfo;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Starts the backend stand-in in-process on a free port and points the app at it through its own
 * server setting. logIn signs the stand-in's seed user in through the app's own login.
 */
public class StubBackend {

    public static final String PHONE = "13800138000";
    public static final String PASSWORD = "123456";

    public static void start() throws IOException {
        StubServer.start(0);
        NetTools.setNetPath(RuntimeEnvironment.getApplication(), StubServer.baseUrl());
    }

    public static void stop() {
        StubServer.stop();
    }

    public static void logIn() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        // the app keeps its store in a static: whoever an earlier test left logged in goes first
        UserInfo.logOut(context);
        UserInfo.asyncLogin(PHONE, PASSWORD);
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // UserInfo.logIn sets the login status before it stores the user that requests send
                return UserInfo.hasLogin(context) && UserInfo.getToken(context) != null;
            }
        });
    }
}
