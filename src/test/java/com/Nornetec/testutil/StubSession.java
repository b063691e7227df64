package com.Nornetec.testutil;

import android.content.Context;

import com.Nornetec.model.param.LoginParam;
import com.Nornetec.model.result.LoginResult;
import com.Nornetec.model.vo.User;
import com.Nornetec.netcenter.IServiceMap;
import com.Nornetec.netcenter.RequestHandler;
import com.Nornetec.netcenter.RequestParam;
import com.Nornetec.netcenter.RequestResult;
import com.Nornetec.netcenter.RequestServer;
import com.Nornetec.utils.ServiceMap;
import com.Nornetec.utils.UserInfo;

import java.util.concurrent.Callable;


/**
 * Logs out whoever an earlier test left logged in (the app keeps its store in a static), then logs a user of the backend stand-in in through the app's LOG_IN request, as the login screen
 * stores it (UserInfo.logIn), and waits until it is done.
 */
public class StubSession {

    public static void login(final Context context, String phone, String password) throws Exception {
        UserInfo.logOut(context);
        LoginParam param = new LoginParam();
        param.phoneNumber = phone;
        param.password = password;
        RequestServer.request(param, ServiceMap.LOG_IN, context, new RequestHandler() {
            protected void onSuccess(IServiceMap map, RequestParam p, RequestResult result) {
                LoginResult login = (LoginResult) result;
                User user = new User();
                user.userId = login.userId;
                user.accessTicket = login.accessTicket;
                user.userPhoneNum = login.phoneNumber;
                UserInfo.logIn(context, user);
            }

            protected void onResponseFailure(IServiceMap map, RequestParam p, String code, String message) {
                throw new AssertionError(code + " " + message);
            }

            protected void onError(IServiceMap map, RequestParam p, RequestResult result) {
            }

            protected void onRequestFailure(IServiceMap map, RequestParam p) {
            }

            protected void onNetworkInvalid(IServiceMap map, RequestParam p) {
            }

            protected void onStart(IServiceMap map, RequestParam p) {
            }

            protected void onProgress(IServiceMap map, RequestParam p, int bytesWritten, long totalSize) {
            }

            protected void onFinish(IServiceMap map, RequestParam p) {
            }

            protected void onDateBack(long time) {
            }

            protected void onCancel(RequestParam p) {
            }
        });
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return UserInfo.hasLogin(context);
            }
        });
    }
}
