/*
 * Holds network settings as static state and hands path work to Tools. setNetPath stores the
 * application context and the base path. getAbsoluteUrl and getNetPath then pass that context on,
 * so until setNetPath has run they hand Tools a null context.
 */
package com.Nornetec.netcenter.utils;

import android.content.Context;

/**
 * 网络配置：接口主路径、host、加密与参数形式。无需 Context 的 Tools，主路径由 setNetPath 设定
 * （应用启动时从本地配置或 meta-data baseUrl 恢复，SetNetActivity 中可修改）。
 */
public class NetTools {

    /** 服务器时间在返回报文中的字段名 */
    private static final String CURRENT_TIME_TITLE = "currentTime";

    private static Context appContext;
    private static String host = "";
    private static boolean encrypt = true;
    private static boolean doubleParam = true;

    /**
     * 根据配置的主路径，加上接口的附加路径，合成完整的路径
     */
    public static String getAbsoluteUrl(String netUrl) {
        return Tools.getAbsoluteUrl(appContext, netUrl);
    }

    public static String getNetPath() {
        return Tools.getNetPath(appContext);
    }

    /**
     * 设置主路径；为空时依次取本地保存的 netPath 和 meta-data baseUrl
     */
    public static void setNetPath(Context context, String netPath) {
        // Keeping the application context rather than the passed one avoids holding an Activity in
        // a static field beyond its lifetime.
        appContext = context.getApplicationContext();
        Tools.netPath = netPath;
    }

    public static String getHost() {
        return host;
    }

    public static boolean isEncrypt() {
        return encrypt;
    }

    public static void setEncrypt(boolean isEncrypt) {
        encrypt = isEncrypt;
    }

    /**
     * true: param 与 cparam 分开提交；false: 合并为一个 param
     */
    public static boolean isDoubleParam() {
        return doubleParam;
    }

    public static String getCurrentTimeTitle() {
        return CURRENT_TIME_TITLE;
    }

    public static boolean isNetworkConnected(Context context) {
        return Tools.isNetworkConnected(context);
    }
}
