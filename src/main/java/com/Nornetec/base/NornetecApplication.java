/*
 * Runs once when the process starts. It keeps the application context in a static field and
 * prepares the data store, the network layer with its saved address and encryption setting, and
 * the image pipeline, location and push. It also keeps a clock offset: upDateTime asks the server
 * for its time, setCurrentMillis or setCurrentSecond stores the difference from the device clock,
 * and getCurrentTime adds it back. The static members rely on onCreate having run first.
 */
package com.Nornetec.base;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.Nornetec.dataStore.DataStore;
import com.Nornetec.model.result.CurrentTimeResult;
import com.Nornetec.netcenter.IServiceMap;
import com.Nornetec.netcenter.RequestHandler;
import com.Nornetec.netcenter.RequestParam;
import com.Nornetec.netcenter.RequestResult;
import com.Nornetec.netcenter.RequestServer;
import com.Nornetec.netcenter.utils.NetTools;
import com.Nornetec.netcenter.utils.SystemSupport;
import com.Nornetec.utils.Constant;
import com.Nornetec.utils.ExtraUserInfoParams;
import com.Nornetec.utils.OperationLogs;
import com.Nornetec.utils.ServiceMap;
import com.baidu.location.LocationClient;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;

import java.util.Calendar;

import cn.jpush.android.api.d;

/**
 * 应用入口：初始化本地存储、网络、图片加载、定位与推送，并保存按服务器校正的当前时间
 */
public class NornetecApplication extends Application {

    /**
     * Set first in onCreate; getContext returns null and upDateTime passes null if they are used
     * before then.
     */
    private static Context context;
    /**
     * 服务器时间与本机时间之差，毫秒
     */
    private static long timeOffset;
    /**
     * 输入后延迟处理的时间，毫秒
     */
    public static long delayTime = 500;
    /**
     * 担保说明文字，来自配置接口
     */
    public static String mBookingGuaranteeText;

    public LocationClient mLocationClient;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();

        // init must come before getInstance, and initData before the reads of isEncrypt and
        // needLogs below.
        DataStore.init(Constant.DES_KEY);
        DataStore dataStore = DataStore.getInstance(this);
        dataStore.initData();

        // Set up before NetTools and before any request goes out.
        RequestServer.init(this);
        // An empty saved path makes NetTools fall back to the meta-data baseUrl.
        NetTools.setNetPath(this, SystemSupport.getNetPath(this));
        // SetNetActivity stores "0" for encryption on and "1" for off.
        String isEncrypt = dataStore.getStringData("isEncrypt");
        // When no value is saved, NetTools keeps its own default.
        if (!TextUtils.isEmpty(isEncrypt)) {
            NetTools.setEncrypt("0".equals(isEncrypt));
        }
        SystemSupport.setBaseGenerateParam(new ExtraUserInfoParams());
        // The current static value is the fallback when nothing is stored.
        OperationLogs.needLogs = dataStore.getBooleanData("needLogs", OperationLogs.needLogs);

        // Native libraries load through System.loadLibrary, and the pipeline keeps to Java code:
        // buffer memory chunks and the Java transcoder.
        SoLoader.setInTestMode();
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .experiment().setNativeCodeDisabled(true)
                .build();
        Fresco.initialize(this, config);

        // Only created here, with the application context; nothing in this method starts it.
        mLocationClient = new LocationClient(context);
        d.init(this);
    }

    public static Context getContext() {
        return context;
    }

    /**
     * 按服务器时间校正的当前时间，每次返回新的实例
     */
    public static Calendar getCurrentTime() {
        // Example: if the server was 5,000 ms ahead at the last check, this returns device time
        // plus 5,000 ms.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis() + timeOffset);
        return calendar;
    }

    public static void setCurrentMillis(long millis) {
        // Example: server millis 5,000 above the device's give an offset of 5,000; a server behind
        // the device gives a negative offset.
        timeOffset = millis - System.currentTimeMillis();
    }

    public static void setCurrentSecond(long second) {
        // Seconds are scaled to milliseconds, so the offset always stays in millisecond units.
        setCurrentMillis(second * 1000);
    }

    /**
     * 向服务器取当前时间
     */
    public static void upDateTime() {
        // Uses the static context, so it works only after onCreate.
        RequestServer.request(new RequestParam(), ServiceMap.SERVER_TIME, context, new RequestHandler() {
            @Override
            protected void onSuccess(IServiceMap serviceMap, RequestParam param, RequestResult result) {
                // The cast assumes SERVER_TIME replies are parsed as CurrentTimeResult.
                if (result != null) {
                    onDateBack(((CurrentTimeResult) result).currentTime);
                }
            }

            @Override
            protected void onDateBack(long currentTime) {
                // A zero or negative time leaves the offset as it was.
                if (currentTime <= 0) {
                    return;
                }
                // Example: a 13-digit value is used as milliseconds, and a 10-digit value is taken
                // as seconds and multiplied by 1000. Any value with 12 or more digits counts as
                // milliseconds.
                if ((currentTime + "").length() >= 12) {
                    setCurrentMillis(currentTime);
                } else {
                    setCurrentSecond(currentTime);
                }
            }

            // Failures are ignored, so the last offset stays in use; before any success the offset
            // is 0 and the device clock is used.
            @Override
            protected void onResponseFailure(IServiceMap serviceMap, RequestParam param, String code, String message) {
            }

            @Override
            protected void onError(IServiceMap serviceMap, RequestParam param, RequestResult result) {
            }

            @Override
            protected void onRequestFailure(IServiceMap serviceMap, RequestParam param) {
            }

            @Override
            protected void onNetworkInvalid(IServiceMap serviceMap, RequestParam param) {
            }

            @Override
            protected void onStart(IServiceMap serviceMap, RequestParam param) {
            }

            @Override
            protected void onProgress(IServiceMap serviceMap, RequestParam param, int bytesWritten, long totalSize) {
            }

            @Override
            protected void onFinish(IServiceMap serviceMap, RequestParam param) {
            }

            @Override
            protected void onCancel(RequestParam param) {
            }
        });
    }
}
