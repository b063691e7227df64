package com.Nornetec.testutil;

import com.Nornetec.netcenter.IServiceMap;
import com.Nornetec.netcenter.RequestHandler;
import com.Nornetec.netcenter.RequestParam;
import com.Nornetec.netcenter.RequestResult;
import com.Nornetec.netcenter.RequestServer;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * Sends one request through the app's RequestServer and waits for its answer: the result (an empty
 * one when the server sends no data), or an AssertionError with the server's code and message.
 */
public class Requests {

    public static RequestResult call(RequestParam param, IServiceMap map) throws Exception {
        final Object[] answer = new Object[1];
        RequestServer.request(param, map, RuntimeEnvironment.getApplication(), new RequestHandler() {
            protected void onSuccess(IServiceMap m, RequestParam p, RequestResult result) {
                answer[0] = result == null ? new RequestResult() : result;
            }

            protected void onResponseFailure(IServiceMap m, RequestParam p, String code, String message) {
                answer[0] = new AssertionError(code + " " + message);
            }

            protected void onError(IServiceMap m, RequestParam p, RequestResult result) {
                answer[0] = new AssertionError("unreadable answer");
            }

            protected void onRequestFailure(IServiceMap m, RequestParam p) {
                answer[0] = new AssertionError("request failed");
            }

            protected void onNetworkInvalid(IServiceMap m, RequestParam p) {
                answer[0] = new AssertionError("no network");
            }

            protected void onStart(IServiceMap m, RequestParam p) {
            }

            protected void onProgress(IServiceMap m, RequestParam p, int bytesWritten, long totalSize) {
            }

            protected void onFinish(IServiceMap m, RequestParam p) {
            }

            protected void onCancel(RequestParam p) {
            }

            protected void onDateBack(long time) {
            }
        });
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return answer[0] != null;
            }
        });
        if (answer[0] instanceof AssertionError) throw (AssertionError) answer[0];
        return (RequestResult) answer[0];
    }
}
