/*
 * Wraps one private SharedPreferences file behind a lazily created singleton: getInstance opens
 * the file on its first call, and the typed getters and savers read or commit single keys there.
 * Objects go through Gson to JSON and are encrypted by AESEncryptUtil before storing, then
 * decrypted before parsing, so init(key) must run before saveObject or getObjectData.
 */
package com.Nornetec.dataStore;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * Singleton over the "nornetec_data" preferences file; objects are stored as encrypted JSON.
 */
public class DataStore {

    private static final String DATA_PAth = "nornetec_data";
    private static SharedPreferences sharedPreferences;
    private static DataStore dataStore;
    private Context context;

    /**
     * 加密key，初始化时必须先调用此函数
     */
    public static void init(String key) {
        AESEncryptUtil.setKey(key);
    }

    public static DataStore getInstance(Context context) {
        // Only the first call's context is kept and used to open the file; contexts passed in
        // later calls are ignored.
        if (dataStore == null) {
            dataStore = new DataStore(context);
            sharedPreferences = context.getSharedPreferences(DATA_PAth, Context.MODE_PRIVATE);
        }
        return dataStore;
    }

    protected DataStore(Context context) {
        this.context = context;
    }

    public void initData() {
        // A missing key yields true, so image loading stays on until it is saved as false.
        DataConstant.loadImage = this.getBooleanData(DataConstant.LOAD_IMAGE, true);
    }

    public void clearCache() {

    }

    public String getStringData(String key) {
        return getStringData(key, "");
    }

    public String getStringData(String key, String def) {
        return sharedPreferences.getString(key, def);
    }

    public void saveStringData(String key, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public boolean getBooleanData(String key, boolean def) {
        return sharedPreferences.getBoolean(key, def);
    }

    public void saveBooleanData(String key, boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void saveObject(String key, Object obj) {
        // Any failure, including a missing encryption key, is printed and swallowed before commit,
        // so nothing is written.
        try {
            String str = new Gson().toJson(obj);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (!TextUtils.isEmpty(str)) {
                editor.putString(key,
                        AESEncryptUtil.encryptThreeDESECB(this.context, str));
            } else {
                editor.putString(key, "");
            }
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the key is absent or empty, or when decryption or JSON parsing fails. The
     * caller casts the result to clazz.
     */
    public Object getObjectData(String key, Class clazz) {

        Object obj = null;
        try {
            String str = sharedPreferences.getString(key, "");
            if (!TextUtils.isEmpty(str)) {
                str = AESEncryptUtil.decryptThreeDESECB(context, str);
            }
            if (!TextUtils.isEmpty(str)) {
                obj = new Gson().fromJson(str, clazz);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return obj;
    }
}
