/*
 * Static helpers for an Android app: dp-to-pixel and screen-size lookups, text validators (mobile
 * number, contact name, ID number, search text), soft-keyboard and vibration control, network and
 * version checks, date formatting and day counting, and dialogs that list installed map or market
 * apps and launch the chosen one. The validators checkInfo, checkoutContact, checkoutPhone and
 * checkoutID share one map contract: "success" is "0" when the input passes and "1" when it fails,
 * and on failure "content" holds the message to show. The map dialog takes its list from
 * getMapApps, drops apps whose coordinate string is empty, and builds an app-specific intent when
 * an entry is tapped. setStaticMap builds a static map image URL whose size comes from
 * getGaodeMapSize, which picks it by screen width. Many helpers catch exceptions and fall back to
 * a default value rather than throw.
 */
package com.Nornetec.utils;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.Nornetec.ImageLoad.ImageLoad;
import com.Nornetec.R;
import com.Nornetec.adapter.MapAppAdapter;
import com.Nornetec.base.NornetecApplication;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds only static members except getAppVersionCode, which is an instance method and so needs a
 * QTools object to call.
 */
public class QTools {
    /**
     * 填写联系人
     */
    public final static int Q_ORDER_FILL_CONTACT = 0x0;
    /**
     * 填写电话
     */
    public final static int Q_ORDER_FILL_PHONE = 0x1;

    //身份证号码验证
    private static int[] power = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };

    /**
     * Multiplies dp by the display density and truncates toward zero. With density 1.5 and 3 dp
     * the product is 4.5, so the result is 4.
     */
    public static int dip2px(final Context context, final int dp) {
        return (int)(context.getResources().getDisplayMetrics().density * dp);
    }
    /**
     * Float overload with the same truncation. With density 2.0 and 10.5 dp the result is 21.
     */
    public static int dip2px(final Context context, final float dp) {
        return (int)(context.getResources().getDisplayMetrics().density * dp);
    }

    /**
     * Reads the environment string resource through the application context, so no Context
     * argument is needed. Only the exact value "0" counts as release.
     */
    public static boolean isRelease() {
        String s = NornetecApplication.getContext().getResources().getString(R.string.environment);
        return "0".equals(s);
    }

    /**
     * Returns the display size in pixels as a two-element array: index 0 is width and index 1 is
     * height. The map-size helpers compare index 0 against 900.
     */
    public static int[] getScreenInfo(final Context context) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;

        return new int[] { width, height };
    }

    /**
     * Accepts exactly 11 digits whose first digit is 1. matches() tests the whole string, so
     * spaces or a leading + make the result false.
     */
    public static boolean isMobileNO(String mobile) {
        Pattern p = Pattern.compile("^(1)\\d{10}$");
        Matcher m = p.matcher(mobile);
        return m.matches();
    }

    /**
     * 只匹配数字或26个字母
     */
    public static boolean letterOrNum(String number) {
        // The + quantifier requires at least one character, so an empty string returns false.
        Pattern p = Pattern.compile("^[a-zA-Z0-9]+$");
        Matcher m = p.matcher(number);
        return m.matches();
    }

    public static void vibrate(final Context context, final long milliseconds) {
        // Vibrates once for the given duration.
        Vibrator vib = (Vibrator)context.getSystemService(Service.VIBRATOR_SERVICE);
        vib.vibrate(milliseconds);
    }

    public static void vibrate(final Context context, final long[] pattern, final boolean isRepeat) {
        // Repeat index 1 makes the pattern loop from its second element onward. -1 plays the
        // pattern once.
        Vibrator vib = (Vibrator)context.getSystemService(Service.VIBRATOR_SERVICE);
        vib.vibrate(pattern, isRepeat ? 1 : -1);
    }

    public static void showSoftInput(final EditText editText) {
        // Uses a 500 ms default delay before asking for the keyboard.
        showSoftInput(editText, 500);
    }

    public static void showSoftInput(final EditText text, long timer) {
        // Focus is requested right away, but the keyboard request is posted after the delay so the
        // view can get focus and a window first.
        try {
            text.setFocusable(true);
            text.setFocusableInTouchMode(true);
            text.requestFocus();
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one, normally the UI thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Any exception inside the delayed task is swallowed, so a failure only
                        // means no keyboard appears.
                        InputMethodManager imm =
                                (InputMethodManager)text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(text, 0);
                    } catch (Exception e) {
                    }
                }
            }, timer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * hideSoftInput:(隐藏软键盘). <br/>
     */
    public static void hideSoftInput(final EditText text) {
        // Hides the keyboard attached to the EditText's window token. Exceptions are printed, not
        // rethrown.
        try {
            InputMethodManager imm =
                    (InputMethodManager)text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * analysisPhone:(解析电话号码). <br/>
     * 解析电话号码，切割多个电话号码。返回电话号码
     *
     * @param phone 多个电话号码
     */
    public static String[] analysisPhone(String phone) {
        // Never returns an empty array for empty input: null or "" gives a single empty string.
        String[] phoneArray = null;
        if (TextUtils.isEmpty(phone)) {
            phoneArray = new String[1];
            phoneArray[0] = "";
        } else {
            try {
                // Only the first separator found, in this order, is used: " 、", space, comma,
                // full-width comma, 、. For example "A,B" gives ["A","B"], and text with no
                // separator gives a one-element array holding the whole text.
                if (phone.contains(" 、")) {
                    phoneArray = phone.split(" 、");
                } else if (phone.contains(" ")) {
                    phoneArray = phone.split(" ");
                } else if (phone.contains(",")) {
                    phoneArray = phone.split(",");
                } else if (phone.contains("，")) {
                    phoneArray = phone.split("，");
                } else if (phone.contains("、")) {
                    phoneArray = phone.split("、");
                } else {
                    phoneArray = new String[1];
                    phoneArray[0] = phone;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return phoneArray;
    }

    /**
     * checkNetStatus:(检查网络状况). <br/>
     *
     * @return 网络不可用 return false<br/>
     * 网络可用 return true
     */
    public static boolean checkNetStatus(Context context) {
        // Returns false for a null context, a missing ConnectivityManager, no active network, a
        // network that is not available, or any exception.
        if (context == null) {
            return false;
        }

        boolean netstate = false;

        try {
            ConnectivityManager connectivity =
                    (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivity != null) {
                // 获取网络连接管理的对象
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null) {
                    if (info.isAvailable()) {
                        netstate = true;
                    }
                }
            }
        } catch (Exception e) {
        }

        return netstate;
    }

    /**
     * checkInfo:(filter有关联系人和联系电话的一系类过滤). <br/>
     *
     * @param type 0:联系人 1：联系电话
     * @param text 输入框获取的字符串
     */
    public static HashMap<String, String> checkInfo(int type, String text, Context context) {
        // The type selects the validator. An unknown type returns a failure map ("success" "1")
        // whose "content" is an empty string.
        HashMap<String, String> hashMap = null;
        switch (type) {
            case Q_ORDER_FILL_CONTACT:
                // 填写联系人
                hashMap = checkoutContact(text, context);
                break;
            case Q_ORDER_FILL_PHONE:
                // 填写手机号
                hashMap = checkoutPhone(text, context);
                break;
            default:
                hashMap = new HashMap<String, String>();
                hashMap.put("success", "1");
                hashMap.put("content", "");
                break;
        }
        return hashMap;
    }

    private static HashMap<String, String> checkoutContact(String text, Context context) {
        // text must be non-null because trim is called on it directly. The error messages come
        // from string resources, so context must be able to reach them.
        String textStr = text.trim();

        HashMap<String, String> hashMap = new HashMap<String, String>();

        // 中文和英文验证规则中间可有空格
        Pattern p = Pattern.compile("[a-zA-Z\\u4e00-\\u9fa5][\\sa-zA-Z\\u4e00-\\u9fa5]*[a-zA-Z\\u4e00-\\u9fa5]");
        // The regex needs a letter or CJK character at both ends, with letters, CJK characters or
        // whitespace between them, so valid input has at least two characters. For example "Li
        // Ming" passes, while "L" and "Li3" fail.
        if (TextUtils.isEmpty(textStr)) {
            hashMap.put("success", "1");
            String tips = context.getResources().getString(R.string.check_contact_null);
            hashMap.put("content", tips);
        } else if (textStr.length() < 2 || !p.matcher(textStr).matches() || textStr.startsWith(" ") || textStr.endsWith(" ")) {
            hashMap.put("success", "1");
            String tips = context.getResources().getString(R.string.check_contact_error);
            hashMap.put("content", tips);
        } else {
            hashMap.put("success", "0");
        }

        return hashMap;
    }

    private static HashMap<String, String> checkoutPhone(String text, Context context) {
        // text must be non-null. The pattern is a 1 followed by ten digits, 11 characters in all,
        // and it is matched against the trimmed text.
        String textStr = text.trim();

        HashMap<String, String> hashMap = new HashMap<String, String>();
        Pattern p2 = Pattern.compile("1[0-9][0-9]{9}");

        if (TextUtils.isEmpty(textStr)) {
            hashMap.put("success", "1");
            String tips = context.getResources().getString(R.string.check_contact_phone_null);
            hashMap.put("content", tips);
        } else if (!p2.matcher(textStr).matches()) {
            hashMap.put("success", "1");
            String tips = context.getResources().getString(R.string.check_contact_phone_error);
            hashMap.put("content", tips);
        } else {
            hashMap.put("success", "0");
        }

        return hashMap;
    }

    public static HashMap<String, String> checkoutID(String text, Context context) {
        // Same map contract as checkInfo, but the messages are inline strings, not resources. The
        // real check is done by isID.
        String textStr = text.trim();
        HashMap<String, String> hashMap = new HashMap<String, String>();
        if (TextUtils.isEmpty(textStr)) {
            hashMap.put("success", "1");
            hashMap.put("content", "身份证号码不能为空！");
        } else if (!isID(textStr)) {
            hashMap.put("success", "1");
            hashMap.put("content", "您输入的身份证号码有误！");
        } else {
            hashMap.put("success", "0");
        }

        return hashMap;
    }

    /**
     * 返回:地图应用程序列表
     */
    public static List<ResolveInfo> getMapApps() {
        // Lists activities that can handle an ACTION_VIEW geo: intent in the default category, as
        // seen by the application context's PackageManager.
        List<ResolveInfo> mApps = new ArrayList<ResolveInfo>();
        List<ResolveInfo> flltApps = new ArrayList<ResolveInfo>();

        try {
            Uri uri = android.net.Uri.parse("geo:");
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            it.addCategory(Intent.CATEGORY_DEFAULT);
            mApps = NornetecApplication.getContext().getPackageManager().queryIntentActivities(it, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Keeps every entry except the one excluded package. The result is a new list, so callers
        // can remove entries from it.
        if (mApps != null) {
            for (int i = 0; i < mApps.size(); i++) {
                // 去掉搜狗地图
                if (!"com.sogou.map.android.maps".equals(mApps.get(i).activityInfo.packageName)) {
                    flltApps.add(mApps.get(i));
                }
            }

        }

        return flltApps;
    }

    public static List<ResolveInfo> getMarkets(Context mContext) {
        List<ResolveInfo> mApps = new ArrayList<ResolveInfo>();
        try {
            // Finds activities that can open this app's market details URI. On an exception, an
            // empty list is returned.
            Uri uri = Uri.parse("market://details?id=" + mContext.getPackageName());
            Intent itt = new Intent(Intent.ACTION_VIEW, uri);
            itt.addCategory(Intent.CATEGORY_DEFAULT);

            mApps = NornetecApplication.getContext().getPackageManager().queryIntentActivities(itt, 0);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return mApps;
    }

    public static String getAppVersion(Context context) {
        // Falls back to "1.0" if the package lookup throws.
        String version = "1.0";
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            version = packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Compares dotted versions part by part, numerically where both parts are numbers.
     */
    public static int compareVersion(String a, String b) {
        // Parts are compared left to right, and a missing part counts as "0", so "1.0" equals "1".
        // "1.10" against "1.9" compares 10 with 9 as numbers and returns a positive value. If
        // either part is not a number, the parts are compared as strings, so "1.0a" against "1.0b"
        // returns a negative value. Only the sign of the result matters.
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String x = i < pa.length ? pa[i].trim() : "0";
            String y = i < pb.length ? pb[i].trim() : "0";
            int c;
            try {
                c = Long.valueOf(x).compareTo(Long.valueOf(y));
            } catch (NumberFormatException e) {
                c = x.compareTo(y);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    public String getAppVersionCode(Context context) {
        // Falls back to "1" if the lookup throws. Otherwise it is the integer version code as a
        // string.
        String versionCode = "1";
        try {
            // 获取packagemanager的实例
            PackageManager pm = context.getPackageManager();
            PackageInfo pinfo = pm.getPackageInfo(context.getPackageName(), 0);
            // version_code是对应的整型
            versionCode = pinfo.versionCode + "";
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * 将传入的日历比较当前时间，返回0今天,1明天,-1昨天；其余日期与今天同年返回2，不同年返回3
     */
    public static int getCalendarsMessage(Calendar calendar) {
        int isToday = -1;
        // currentCalendar is stepped in place: -1 day tests yesterday, +2 days tests tomorrow, and
        // -1 day returns to today for the year test. The steps must stay balanced, or the year
        // test would compare the wrong day.
        Calendar currentCalendar = NornetecApplication.getCurrentTime();

        // A day matches only when year, month and day of month are all equal. The time of day is
        // ignored.
        if (currentCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) && currentCalendar.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)
                && currentCalendar.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)) {
            isToday = 0;

        } else {
            currentCalendar.add(Calendar.DATE, -1);
            if ((currentCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) && (currentCalendar.get(Calendar.MONTH) == calendar.get(Calendar.MONTH))
                    && ((currentCalendar.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)))) {
                isToday = -1;
            } else {
                currentCalendar.add(Calendar.DATE, 2);
                if ((currentCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) && (currentCalendar.get(Calendar.MONTH) == calendar.get(Calendar.MONTH))
                        && ((currentCalendar.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)))) {
                    isToday = 1;
                } else {
                    currentCalendar.add(Calendar.DATE, -1);
                    // Reached only when the date is neither yesterday, today nor tomorrow. A date
                    // in the current year returns 2, and any other year returns 3, including past
                    // years.
                    if (currentCalendar.get(Calendar.YEAR) != calendar.get(Calendar.YEAR)) {
                        isToday = 3;
                    } else {
                        isToday = 2;
                    }
                }
            }
        }

        return isToday;

    }

    // ///////////////////////////////////////////////////////////////////////////////
    // QTools.showMapAppsDialog(Context context, String title, String
    // baiduPoint, String googlePoint, String sogouPoint)
    // 功能： 弹出地图应用软件对话框 位置信息经纬坐标系百度,高德.搜狗统一为 googlePoint经度,latitude纬度
    // ///////////////////////////////////////////////////////////////////////////////
    public static void showMapAppsDialog(final Context context, final String title, final String baiduPoint, final String googlePoint, final String sogouPoint) {
        // The list comes from getMapApps, which never returns null. The null check only guards the
        // empty case.
        final List<ResolveInfo> mapApps = getMapApps();
        if (mapApps == null || mapApps.size() == 0) {
            Toast.makeText(context, "您的手机上没有地图应用，请安装地图应用后重试！", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(baiduPoint) && TextUtils.isEmpty(googlePoint) && TextUtils.isEmpty(sogouPoint)) {
            Toast.makeText(context, "地图坐标不能为空", Toast.LENGTH_SHORT).show();
        } else { // 显示对话框
            // Coordinates are checked only in the aggregate: at least one of the three strings
            // must be non-empty to reach this point.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            final ListView lv = new ListView(context);
            lv.setBackgroundColor(context.getResources().getColor(R.color.theme_color_6));
            lv.setSelector(context.getResources().getDrawable(R.drawable.bg_list_item));
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lv.setLayoutParams(params);
            // 如果百度坐标点为空,过滤掉百度地图
            List<ResolveInfo> removeApps = new ArrayList<ResolveInfo>();
            // Each loop stops at its first match, so at most one entry per package is removed.
            if (TextUtils.isEmpty(baiduPoint)) {
                for (ResolveInfo s : mapApps) {
                    if ("com.baidu.BaiduMap".equals(s.activityInfo.packageName)) {
                        removeApps.add(s);
                        break;
                    }
                }
            }
            // 如果搜狗坐标点为空，过滤掉搜狗地图
            if (TextUtils.isEmpty(sogouPoint)) {
                for (ResolveInfo s : mapApps) {
                    if ("com.sogou.map.android.maps".equals(s.activityInfo.packageName)) {
                        removeApps.add(s);
                        break;
                    }
                }
            }

            // 去掉过滤的应用
            mapApps.removeAll(removeApps);

            // The listener reads this list, so its order must match the adapter's positions.
            final List<ResolveInfo> finalMapApps = mapApps;
            lv.setAdapter(new MapAppAdapter(context, finalMapApps));
            builder.setView(lv);
            final AlertDialog dialog = builder.create();
            lv.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Ignores positions past the end of the list. Any launch exception is printed,
                    // and the dialog is dismissed either way.
                    if (position < finalMapApps.size()) {
                        ResolveInfo info = finalMapApps.get(position);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        try {
                            //百度地图
                            if ("com.baidu.BaiduMap".equals(info.activityInfo.packageName) || info.activityInfo.packageName.contains("com.baidu.BaiduMap")) {
                                // 包名可能带有后缀，因此同时用contains判断；坐标顺序为 经度,纬度
                                String[] locationDeails = baiduPoint.split(",");
                                // baiduPoint is read as "longitude,latitude" and swapped into
                                // latitude,longitude for the location parameter. A point without a
                                // comma makes index 1 fail, so nothing is launched.
                                String uri =
                                        "intent://map/marker?location=" + locationDeails[1] + "," + locationDeails[0] +
                                                "&title=门店位置&zoom=20&content=" + title + "&src=示例公司|示例应用#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
                                intent = Intent.parseUri(uri, 0);
                                intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                                context.startActivity(intent);
                            // 高德地图
                            } else if ("com.autonavi.minimap".equals(info.activityInfo.packageName)
                                    || info.activityInfo.packageName.contains("com.autonavi.minimap")) {
                                // 经纬度
                                String[] detailed = googlePoint.split(",");
                                intent = new Intent("android.intent.action.VIEW",
                                        Uri.parse("androidamap://viewMap?sourceApplication=示例应用&poiname=" + title +
                                                "&lat=" + detailed[1] + "&lon=" + detailed[0] + "&dev=0"));
                                intent.setPackage("com.autonavi.minimap");
                                intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                                context.startActivity(intent);

                            } else if ("com.sogou.map.android.maps".equals(info.activityInfo.packageName)) { // 搜狗地图
                                // Sogou coordinates go into the geo: URI in their given order,
                                // with no swap.
                                String[] lg = sogouPoint.split(",");
                                String url = "geo:" + lg[0] + "," + lg[1] + "?q=" + title;
                                intent.setData(Uri.parse(url));
                                intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                                context.startActivity(intent);
                            // 其他地图应用使用googlePoint显示
                            } else {
                                // Generic apps get a geo:latitude,longitude URI built from the
                                // swapped googlePoint. If googlePoint is empty, the tap only
                                // dismisses the dialog.
                                if (!TextUtils.isEmpty(googlePoint)) {
                                    String[] lg = googlePoint.split(",");
                                    String url = "geo:" + lg[1] + "," + lg[0] + "?q=" + title;
                                    intent.setData(Uri.parse(url));
                                    intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                                    context.startActivity(intent);
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        dialog.dismiss();
                    }
                }
            });
            dialog.show();
        }
    }

    /*
     * @功能 :生成地图静态图
     */
    public static void setStaticMap(final Context context, SimpleDraweeView mPoiMapImage, String address) {
        // Hides the image view when the address is empty or does not split on an ASCII comma into
        // two non-empty parts. "116.4，39.9" with a full-width comma gives one part and is hidden.
        if (TextUtils.isEmpty(address)) {
            mPoiMapImage.setVisibility(View.GONE);
        } else {
            address = address.trim();
            String[] lg = address.split(",");
            if (lg == null || lg.length < 2 || "".equals(lg[0]) || "".equals(lg[1])) {
                mPoiMapImage.setVisibility(View.GONE);
            } else {
                mPoiMapImage.setVisibility(View.VISIBLE);

                // The URL normalizes full-width commas and strips spaces before the coordinates
                // are inserted. The size fragment starts and ends with &, so it joins location and
                // zoom.
                String gaodeMapUrl = "http://restapi.amap.com/v3/staticmap?" + "location=" + address.replace("，", ",").replace(" ", "") + getGaodeMapSize(context)
                        +
                        "zoom=10&scale=2&markers=-1,http://static.example/gongyu/20150721/ic_new_location.png,0:" + address.replace("，", ",").replace(" ", "") +
                        "&key=YOUR_AMAP_KEY";

                ImageLoad.getInstance(context).loadImage(gaodeMapUrl).ignoreNetState(true).load(mPoiMapImage);
            }
        }

    }

    private static String getBaiduMapSize(Context context) {
        // Picks the larger size when the screen is wider than 900 px. The default is kept if the
        // screen lookup throws.
        String baiduMapSize = "&width=720&height=360&";

        try {
            if (getScreenInfo(context)[0] > 900) {
                baiduMapSize = "&width=1024&height=512&";
            } else {
                baiduMapSize = "&width=720&height=360&";
            }
        } catch (Exception e) {
        }

        return baiduMapSize;
    }

    private static String getGaodeMapSize(Context context) {
        // Same width rule as the Baidu size. For example, a 1080 px-wide screen gets 512*206, and
        // a 720 px-wide screen gets 360*180.
        String baiduMapSize = "&size=360*180&";

        try {
            if (getScreenInfo(context)[0] > 900) {
                baiduMapSize = "&size=512*206&";
            } else {
                baiduMapSize = "&size=360*180&";
            }
        } catch (Exception e) {
        }

        return baiduMapSize;
    }

    public static boolean isDownLoadManagerValid(final Activity ctx, boolean ifShow) {
        // Treats every enabled state except the three disabled ones as usable, including the
        // default state.
        int down = ctx.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
        if (down != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                && down != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                && down != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
            return true;
        } else {
            if (ifShow) {
                // The dialog is shown only when ifShow is true. Either way the method returns
                // false right away, without waiting for the user.
                Dialog dialog = DialogUtils.createConfirmDialog(ctx, "提示", "下载管理器不可用，是否修改设置？", "确定", "取消", new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();
                        // Tries the download provider's app-details screen first, then falls back
                        // to the general application settings screen. Both use request code 1004,
                        // so the Activity's onActivityResult can check for that code.
                        try {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.parse("package:com.android.providers.downloads"));
                            ctx.startActivityForResult(intent, 1004);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                            ctx.startActivityForResult(intent, 1004);
                        }
                   }
                }, new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
            return false;
        }
    }

    // ///////////////////////////////////////////////////////////////////////////////
    // QTools.showMarketAppsDialog(Context context)
    // 功能：弹出应用市场对话框
    // ///////////////////////////////////////////////////////////////////////////////
    public static void showMarketAppsDialog(final Context context) {
        // Unlike the map dialog, there is no empty-list check here, so the dialog can open with no
        // entries. MapAppAdapter is reused because both lists hold ResolveInfo entries.
        final List<ResolveInfo> markets = getMarkets(context);
        // 显示对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final ListView lv = new ListView(context);
        lv.setBackgroundColor(context.getResources().getColor(R.color.theme_color_6));
        lv.setSelector(context.getResources().getDrawable(R.drawable.bg_list_item));
        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lv.setLayoutParams(parms);
        lv.setAdapter(new MapAppAdapter(context, markets));
        builder.setView(lv);
        final AlertDialog dialog = builder.create();
        lv.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < markets.size()) {
                    ResolveInfo info = markets.get(position);
                    Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                    Intent itt = new Intent(Intent.ACTION_VIEW, uri);
                    // NEW_TASK lets startActivity work when context is not an Activity.
                    itt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    itt.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    context.startActivity(itt);
                    dialog.dismiss();
                }

            }
        });
        dialog.show();
    }

    public static String formatDate(String dateFormat, Date date) {
        // Shifts the given Date in place by the difference between the Shanghai raw offset and the
        // device's raw offset, so formatting in the device zone shows Shanghai wall-clock time.
        // The caller's Date object is changed afterwards. Raw offsets ignore daylight saving.
        SimpleDateFormat ft = new SimpleDateFormat(dateFormat, Locale.CHINA);
        date.setTime(date.getTime() - TimeZone.getDefault().getRawOffset() + TimeZone.getTimeZone("Asia/Shanghai").getRawOffset());
        return ft.format(date);
    }

    public static String formatDate(Calendar calendar) {
        // Formats as year-month-day through the Calendar overload.
        return formatDate("yyyy-MM-dd", calendar);
    }

    public static String formatDate(String dateFormat, Calendar calendar) {
        // Calendar.getTime returns a new Date, so only that copy is shifted and the calendar is
        // unchanged. For example, with a UTC device, 16:00 is shifted by +8 h and formats as 00:00
        // of the next day.
        Date date = calendar.getTime();
        date.setTime(calendar.getTimeInMillis() - TimeZone.getDefault().getRawOffset() + TimeZone.getTimeZone("Asia/Shanghai").getRawOffset());
        SimpleDateFormat ft = new SimpleDateFormat(dateFormat, Locale.CHINA);
        return ft.format(date);
    }

    /**
     * 根据日期字符串dateStr，返回根据format格式返回一个date对象，解析不正确，则返回当前日期
     */
    public static Date parseDate(String format, String dateStr) {
        Date date;
        // A parse failure or a null input returns the current time from NornetecApplication, so
        // callers cannot tell a failure apart from the current moment.
        try {
            SimpleDateFormat df = new SimpleDateFormat(format, Locale.CHINA);
            date = df.parse(dateStr);
        } catch (Exception e) {
            date = NornetecApplication.getCurrentTime().getTime();
        }
        return date;
    }

    /**
     * diffDay:(计算当地时区时间差). <br/>
     */
    public static int diffDay(final Calendar start, final Calendar end) {
        // 86,400,000 fits in an int, while the subtraction and division below use long values. The
        // initial 1 is returned only if an exception occurs.
        int millisPerDay = 1000 * 60 * 60 * 24;
        int diffDay = 1;
        try {
            Date startDate = start.getTime();
            Date endDate = end.getTime();

            // Both instants are shifted by their calendar's zone offset and floored to whole local
            // days before subtracting, so the result counts local midnights crossed, not elapsed
            // 24-hour spans. Start 23:00 and end 01:00 the next local day gives 1, although only
            // 2 hours apart.
            long startLocal = startDate.getTime() + start.getTimeZone().getOffset(startDate.getTime());
            long endLocal = endDate.getTime() + end.getTimeZone().getOffset(endDate.getTime());
            return diffDay = (int)((endLocal / millisPerDay * millisPerDay - startLocal / millisPerDay * millisPerDay) / millisPerDay);
        } catch (Exception e) {
        }
        return diffDay;
    }

    /**
     * 搜索关键字只允许汉字、字母、数字和空格
     */
    public static boolean checkString(String text) {
        // Allows letters, digits, CJK ideographs in U+4E00 to U+9FA5, and whitespace, with at
        // least one character. A null text throws.
        return text.matches("^[a-zA-Z0-9\\u4E00-\\u9FA5\\s]+$");
    }

    public static boolean isChineseOrLetter(String text) {
        // Same as checkString but without digits or whitespace.
        return text.matches("^[a-zA-Z\\u4E00-\\u9FA5]+$");
    }

    /**
     * 验证身份证
     */
    public static boolean isID(String id) {
        // Only 18-character input is considered. A null input returns false before any regex work.
        if (id == null || id.length() != 18) {
            return false;
        }
        Pattern patternIDNum = Pattern.compile("^[\\d{17}(?:\\d|x|X)]+$"); // 匹配数字,字母
        Matcher matcherIDNum = patternIDNum.matcher(id);
        if (!matcherIDNum.matches()) {
            return false;
        }
        boolean isRight = true;
        try {
            // The first 17 characters must each parse as a digit. Any other character makes
            // parseInt throw, and the catch turns that into false.
            char[] charArr = id.substring(0, 17).toCharArray();
            int sum = 0;
            for (int i = 0; i < charArr.length; i++) {
                sum = sum + power[i] * Integer.parseInt(String.valueOf(charArr[i]));
            }
            // The weighted sum is reduced mod 11 and mapped to the expected check character. The
            // last character is lowercased before comparing, so "X" and "x" both pass when the
            // expected value is "x".
            String checkCode = getCheckCodeBySum(sum % 11);
            isRight = id.substring(17).toLowerCase().equals(checkCode);
        } catch (Exception e) {
            e.printStackTrace();
            isRight = false;
        }
        return isRight;
    }

    /**
     * @Description: 验算的是取余11后的结果
     */
    public static String getCheckCodeBySum(int sum) {
        // A remainder of 2 maps to "x", remainder 0 maps to "1", and remainder 10 maps to "2". The
        // extra % 11 here keeps larger sums in range. A negative argument gives a negative
        // remainder, which matches no case and returns null.
        String checkCode = null;
        switch (sum % 11) {
            case 10:
                checkCode = "2";
                break;
            case 9:
                checkCode = "3";
                break;
            case 8:
                checkCode = "4";
                break;
            case 7:
                checkCode = "5";
                break;
            case 6:
                checkCode = "6";
                break;
            case 5:
                checkCode = "7";
                break;
            case 4:
                checkCode = "8";
                break;
            case 3:
                checkCode = "9";
                break;
            case 2:
                checkCode = "x";
                break;
            case 1:
                checkCode = "0";
                break;
            case 0:
                checkCode = "1";
                break;
        }
        return checkCode;
    }

    // ///////////////////////////////////////////////////////////////////////////////
    // QTools.setTransAnim()
    // 功能：设置布局的动画
    // ///////////////////////////////////////////////////////////////////////////////
    public static LayoutTransition setTransAnim(ViewGroup rootView, long appearDuration, long disAppearDuration,
            long changeAppearDuration, long changeDisAppearDuration, long changingDuration, long delayAppearDuration, long disAppearDelay,
            long changeAppearDelay, long changeDisAppearDelay, long changingDelay) {
        // Builds a LayoutTransition with a separate duration and start delay for each of the five
        // transition types, installs it on rootView, and returns it so callers can adjust it
        // further.
        LayoutTransition transition = new LayoutTransition();
        transition.setDuration(LayoutTransition.APPEARING, appearDuration);
        transition.setDuration(LayoutTransition.CHANGING, changingDuration);

        transition.setDuration(LayoutTransition.CHANGE_APPEARING, changeAppearDuration);
        transition.setDuration(LayoutTransition.CHANGE_DISAPPEARING, changeDisAppearDuration);
        transition.setDuration(LayoutTransition.DISAPPEARING, disAppearDuration);

        transition.setStartDelay(LayoutTransition.APPEARING, delayAppearDuration);
        transition.setStartDelay(LayoutTransition.CHANGING, changingDelay);
        transition.setStartDelay(LayoutTransition.CHANGE_APPEARING, changeAppearDelay);
        transition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, changeDisAppearDelay);
        transition.setStartDelay(LayoutTransition.DISAPPEARING, disAppearDelay);
        rootView.setLayoutTransition(transition);
        return transition;
    }

    public static LayoutTransition setTransAnim(ViewGroup rootView, long appearDuration, long disAppearDuration,
            long changeAppearDuration, long changeDisAppearDuration, long changingDuration) {
        // Same durations as the full overload, but every start delay is forced to 0, so all
        // transition types start at once.
        LayoutTransition transition = new LayoutTransition();
        transition.setDuration(LayoutTransition.APPEARING, appearDuration);
        transition.setDuration(LayoutTransition.CHANGING, changingDuration);

        transition.setDuration(LayoutTransition.CHANGE_APPEARING, changeAppearDuration);
        transition.setDuration(LayoutTransition.CHANGE_DISAPPEARING, changeDisAppearDuration);
        transition.setDuration(LayoutTransition.DISAPPEARING, disAppearDuration);

        transition.setStartDelay(LayoutTransition.APPEARING, 0);
        transition.setStartDelay(LayoutTransition.CHANGING, 0);
        transition.setStartDelay(LayoutTransition.CHANGE_APPEARING, 0);
        transition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);
        transition.setStartDelay(LayoutTransition.DISAPPEARING, 0);
        rootView.setLayoutTransition(transition);
        return transition;
    }
}
