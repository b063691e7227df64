/*
 * Keeps the signed-in user in DataStore and talks to the login and logout endpoints. logIn stores
 * the user id, token, a "1" login flag and the whole User object. hasLogin reads the flag, while
 * getUserId, getToken and getUser read the stored object rather than the separate id and token
 * keys. logOut sends a logout request and clears the local keys. asyncLogin posts credentials from
 * a background thread and, on success, calls logIn and setPassword. The password is kept only in
 * encrypted form through AESEncryptUtil.
 */
package com.Nornetec.utils;

import android.content.Context;
import android.text.TextUtils;

import com.Nornetec.base.NornetecApplication;
import com.Nornetec.dataStore.AESEncryptUtil;
import com.Nornetec.dataStore.DataStore;
import com.Nornetec.model.param.LoginParam;
import com.Nornetec.model.param.LogoutParam;
import com.Nornetec.model.result.LoginResult;
import com.Nornetec.model.vo.User;
import com.Nornetec.netcenter.AsyncRequestServer;
import com.Nornetec.netcenter.IServiceMap;
import com.Nornetec.netcenter.RequestHandler;
import com.Nornetec.netcenter.RequestParam;
import com.Nornetec.netcenter.RequestResult;
import com.Nornetec.netcenter.RequestServer;
import com.Nornetec.netcenter.SyncCallBack;
import com.Nornetec.netcenter.utils.SystemSupport;

/**
 * Description:用户信息、
 */

public class UserInfo {

    /**
     * DataStore keys; the login flag holds "1" when signed in, and logOut writes null to all five.
     */
    private static String LOGIN_STATUS = "login_status";
    private static String LOGIN_USER = "login_user";
    private static String USER_ID = "userId";
    private static String TOKEN = "accessTicket";
    private static String PASSWORD = "password";

    /**
     * Any value other than exactly "1", including a missing entry, counts as signed out.
     */
    public static boolean hasLogin(Context context) {
        return "1".equals(DataStore.getInstance(context).getStringData(LOGIN_STATUS));
    }

    /**
     * 备份到本地
     */
    public static void logIn(Context context, User result) {
        // A null user or an empty userId or accessTicket stores nothing, leaving any earlier login
        // intact.
        if (result == null || TextUtils.isEmpty(result.userId) || TextUtils.isEmpty(result.accessTicket)) {
            return;
        }
        DataStore.getInstance(context).saveStringData(USER_ID, result.userId);
        DataStore.getInstance(context).saveStringData(TOKEN, result.accessTicket);
        DataStore.getInstance(context).saveStringData(LOGIN_STATUS, "1");
        // The getters read the user id and token from this object, not from the USER_ID and TOKEN
        // entries saved above.
        DataStore.getInstance(context).saveObject(LOGIN_USER, result);
    }

    /**
     * 登出，清除本地配置
     */
    public static void logOut(Context context) {
        // The server is told only when the flag says a user is signed in; the local keys below are
        // cleared in every case.
        if (hasLogin(context)) {
            LogoutParam param = new LogoutParam();
            // The ids are copied into the param now, before the keys are cleared below, so the
            // request carries them regardless of when it is actually sent.
            param.userId = UserInfo.getUserId(context);
            param.deviceId = SystemSupport.getDeviceId(context);
            // Every callback is empty, so a failed logout request is neither retried nor reported
            // and does not stop the local sign-out.
            RequestServer.request(param, ServiceMap.LOG_OUT, context, new RequestHandler() {

                @Override
                protected void onDateBack(long systemTime) {

                }

                @Override
                public void onRequestFailure(IServiceMap smap, RequestParam param) {

                }

                @Override
                public void onResponseFailure(IServiceMap smap, RequestParam param, String code, String msg) {

                }

                @Override
                public void onNetworkInvalid(IServiceMap smap, RequestParam param) {

                }

                @Override
                public void onError(IServiceMap smap, RequestParam param, RequestResult result) {

                }

                @Override
                public void onSuccess(IServiceMap smap, RequestParam reqparam, RequestResult result) {
                }

                @Override
                public void onStart(IServiceMap smap, RequestParam param) {

                }

                @Override
                public void onProgress(IServiceMap smap, RequestParam reqparam, int progress, long speed) {

                }

                @Override
                public void onCancel(RequestParam param) {

                }

                @Override
                public void onFinish(IServiceMap smap, RequestParam reqparam) {
                }
            });
        }
        // Clearing happens right after the request is handed off, without waiting for its answer.
        DataStore.getInstance(context).saveStringData(LOGIN_STATUS, null);
        DataStore.getInstance(context).saveStringData(LOGIN_USER, null);
        DataStore.getInstance(context).saveStringData(USER_ID, null);
        DataStore.getInstance(context).saveStringData(TOKEN, null);
        DataStore.getInstance(context).saveStringData(PASSWORD, null);
    }


    public static String getUserId(Context context) {
        User user = (User) DataStore.getInstance(context).getObjectData(LOGIN_USER, User.class);
        if (user == null) {
            return null;
        } else {
            return user.userId;
        }
    }


    public static String getToken(Context context) {
        User user = (User) DataStore.getInstance(context).getObjectData(LOGIN_USER, User.class);
        if (user == null) {
            return null;
        } else {
            return user.accessTicket;
        }
    }

    public static User getUser(Context context) {
        User user = (User) DataStore.getInstance(context).getObjectData(LOGIN_USER, User.class);
        return user;
    }

    public static void setPassword(Context context, String password) {
        // The plain password is never stored; only AESEncryptUtil's encrypted output is written
        // under PASSWORD.
        DataStore.getInstance(context).saveStringData(PASSWORD, AESEncryptUtil.encryptThreeDESECB(context, password));
    }

    public static String getPassword(Context context) {
        // A missing entry is read as an empty string and passed to the decrypt call.
        return AESEncryptUtil.decryptThreeDESECB(context, DataStore.getInstance(context).getStringData(PASSWORD, ""));
    }

    /**
     * An empty phone number or password returns at once without starting a thread. No Context is
     * passed, so all storage goes through the application context.
     */
    public static void asyncLogin(final String phoneNumber, final String password) {
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        // The request is started from a new thread, keeping the caller's thread free. Results land
        // only in storage and every failure callback is empty, so callers learn the outcome only
        // by checking hasLogin later.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                LoginParam param = new LoginParam();
                param.phoneNumber = phoneNumber;
                param.password = password;
                AsyncRequestServer.requestAsyncTask(param, ServiceMap.LOG_IN, NornetecApplication.getContext(), new SyncCallBack() {
                    @Override
                    public void onNetworkInvalid(IServiceMap smap, RequestParam param) {

                    }

                    @Override
                    public void onSuccess(IServiceMap smap, RequestParam requestParam, RequestResult result) {
                        // The cast assumes the callback is handed a ServiceMap constant; only
                        // LOG_IN is acted on.
                        switch ((ServiceMap) smap) {
                            case LOG_IN:
                                LoginResult loginResult = (LoginResult) result;
                                if (loginResult != null) {
                                    LoginParam loginParam = (LoginParam) requestParam;
                                    User user = new User();
                                    user.userId = loginResult.userId;
                                    user.sex = loginResult.sex;
                                    // If the response has no phone number, the number the user
                                    // typed is used instead.
                                    if (TextUtils.isEmpty(loginResult.phoneNumber))
                                        user.userPhoneNum = loginParam.phoneNumber;
                                    else
                                        user.userPhoneNum = loginResult.phoneNumber;
                                    user.userName = loginResult.nickName;
                                    user.userHeadPhoto = loginResult.headImg;
                                    user.accessTicket = loginResult.accessTicket;
                                    // logIn may store nothing if the response lacks userId or
                                    // accessTicket, while the password and phone number lines
                                    // below still run.
                                    logIn(NornetecApplication.getContext(), user);
                                    setPassword(NornetecApplication.getContext(), loginParam.password);
                                    // Saved under a literal "phoneNum" key that logOut does not
                                    // clear.
                                    DataStore.getInstance(NornetecApplication.getContext()).saveStringData("phoneNum", loginParam.phoneNumber);
                                }
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onResponseFailure(IServiceMap smap, RequestParam param, String status, String message) {

                    }

                    @Override
                    public void onError(IServiceMap smap, RequestParam param, RequestResult result) {

                    }

                    @Override
                    public void onRequestFailure(IServiceMap smap, RequestParam param) {

                    }

                    @Override
                    public void onStart(IServiceMap smap, RequestParam param) {

                    }

                    @Override
                    public void onProgress(IServiceMap smap, RequestParam param, int progress, long size) {

                    }

                    @Override
                    public void onCancel(RequestParam param) {

                    }

                    @Override
                    public void onFinish(IServiceMap smap, RequestParam param) {

                    }
                });
            }
        });
        thread.start();

    }
}
