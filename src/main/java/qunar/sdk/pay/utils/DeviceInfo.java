/*
 * Static helpers that read device data through the CashierApp application context: a device
 * identifier, the name of the preferred mobile access point, and the last known position as a
 * "longitude,latitude" string. The APN lookup falls back from the carrier content provider to the
 * connectivity service and then to an empty string. The location lookup tries the network provider
 * before GPS and returns "" when neither has a fix. Asking for a location also registers an update
 * listener.
 */
package qunar.sdk.pay.utils;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public final class DeviceInfo {

    /**
     * Content URI of the preferred APN row, which getApnName queries before any fallback.
     */
    public final static Uri preferApnUri = Uri.parse("content://telephony/carriers/preferapn");

    /**
     * Uses the telephony device id and switches to Settings.Secure.ANDROID_ID only when that id is
     * null or empty, so the result may be either kind of identifier.
     */
    public static String getDeviceId2() {
        TelephonyManager tm = (TelephonyManager) CashierApp.getInstance().getmApplicationContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        String androidId = tm.getDeviceId();
        if (TextUtils.isEmpty(androidId)) {
            androidId = Settings.Secure.getString(CashierApp.getInstance().getmApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return androidId;
    }

    public static String getApnName() {
        String netType = "";
        try {
            // Asks only for the _id, apn and type columns; a missing column, a refused query or
            // any other exception jumps to the connectivity fallback in the catch block.
            Cursor mCursor = CashierApp.getInstance().getmApplicationContext().getContentResolver().query(preferApnUri, new String[]{"_id", "apn", "type"}, null, null, null);
            if (mCursor != null) {// 游标移至第一条记录
                mCursor.moveToFirst();
                // On an empty cursor moveToFirst fails, so these checks keep getString off a
                // non-existent row and the name stays empty.
                if (mCursor.getCount() != 0 && !mCursor.isAfterLast()) {
                    netType = mCursor.getString(mCursor.getColumnIndex("apn"));
                }
                mCursor.close();
            } else {
                // Reached only when the projected query returned null: retries with all columns,
                // reads "user" from the first row, and closes the cursor even if the read throws.
                mCursor = CashierApp.getInstance().getmApplicationContext().getContentResolver().query(preferApnUri, null, null, null, null);
                if (mCursor != null) {
                    try {
                        mCursor.moveToFirst();
                        netType = mCursor.getString(mCursor.getColumnIndex("user"));
                    } finally {
                        mCursor.close();
                    }
                }
            }
        } catch (Exception e) {
            // 上面的方法失败时，改用下面的方法
            try {
                ConnectivityManager connManager = (ConnectivityManager) CashierApp.getInstance().getmApplicationContext().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
                // With no active network the call throws, and the inner handler turns that into an
                // empty string.
                netType = connManager.getActiveNetworkInfo().getExtraInfo();
            } catch (Exception e2) {// 获取失败则为空字符串
                netType = "";
            }
        }
        return netType;
    }

    /**
     * Returns the provider's cached last fix, or null when there is none or any call throws; the
     * error is logged.
     */
    private static Location getLocation(String strLocationProvider) {
        Location location;
        try {
            LocationManager lm = (LocationManager) CashierApp.getInstance().getmApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            location = lm.getLastKnownLocation(strLocationProvider);
            // Registers a LocationUpdateListener for updates every 2000 ms or 10 m on every
            // successful call, even when a cached fix was found.
            lm.requestLocationUpdates(strLocationProvider, 2000, 10, new LocationUpdateListener(lm));
        } catch (Exception e) {
            Logger.errorLog("Get location failed!", e);
            location = null;
        }

        return location;
    }

    public static String getLocationString() {
        // Network first, GPS only if that gives null; a fix at longitude 116.4, latitude 39.9
        // yields "116.4,39.9".
        Location location = getLocation(LocationManager.NETWORK_PROVIDER);
        if (location == null) {
            location = getLocation(LocationManager.GPS_PROVIDER);
        }
        if (location != null) {
            return new StringBuilder(String.valueOf(location.getLongitude())).append(",").append(location.getLatitude()).toString();
        }
        return "";
    }
}
