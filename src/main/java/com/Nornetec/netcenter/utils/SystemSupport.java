/*
 * Gathers device and app facts for the common request parameters from Build, resources, the
 * package manager and DataStore. getDeviceId and getNetPath keep their values in DataStore under
 * fixed keys. setBaseGenerateParam registers one BaseGenerateParam, and setExtraBaseParams later
 * forwards maps to it.
 */
package com.Nornetec.netcenter.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.Nornetec.dataStore.DataStore;
import com.Nornetec.netcenter.BaseGenerateParam;

import java.util.HashMap;
import java.util.UUID;

/**
 * 设备与应用信息，供每个请求的公共参数 cparam 使用
 */
public class SystemSupport {

    /** 系统版本 */
    public static String osVersion = Build.VERSION.RELEASE;

    private static final String DEVICE_ID = "deviceId";
    private static final String NET_PATH = "netPath";

    private static BaseGenerateParam extraBaseParams;

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 设备 Id，首次生成后保存在本地；本地值被清空后重新生成
     */
    public static String getDeviceId(Context context) {
        DataStore dataStore = DataStore.getInstance(context);
        String deviceId = dataStore.getStringData(DEVICE_ID);
        // The stored id wins. If it is empty, ANDROID_ID is used, and if that is empty too, a
        // random UUID with its dashes removed (32 hex characters) is used. Whichever value is
        // picked gets saved, so later calls return it until the stored one is cleared.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString().replace("-", "");
            }
            dataStore.saveStringData(DEVICE_ID, deviceId);
        }
        return deviceId;
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getDpi(Context context) {
        return String.valueOf(context.getResources().getDisplayMetrics().densityDpi);
    }

    /**
     * 分辨率，宽x高
     */
    public static String getSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // For a display 1080 pixels wide and 1920 high this gives "1080x1920"; the numbers follow
        // the current orientation.
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /**
     * AndroidManifest 中 application 的 meta-data，没有时返回 null
     */
    public static Object getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Returns null both when the package lookup fails and when the application has no
            // meta-data bundle, so callers cannot tell a missing key from missing meta-data.
            return metaData == null ? null : metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 本地保存的接口主路径（SetNetActivity 设置）
     */
    public static String getNetPath(Context context) {
        return DataStore.getInstance(context).getStringData(NET_PATH);
    }

    /**
     * 注册附加的公共参数（如用户信息）
     */
    public static void setBaseGenerateParam(BaseGenerateParam param) {
        extraBaseParams = param;
    }

    public static void setExtraBaseParams(HashMap<String, String> params) {
        // Does nothing until setBaseGenerateParam has registered a target, so that call must come
        // first; a later registration replaces the earlier one.
        if (extraBaseParams != null) {
            extraBaseParams.setGeneralParam(params);
        }
    }
}
