/*
 * Reads and writes typed values in named, app-private SharedPreferences files, opening the file by
 * name on every call. Each put saves one change with apply, which returns at once and writes to
 * disk later, while reads in the same process see the new value immediately.
 */
package com.obvolia.blinddate.Utils;

import android.content.Context;
import android.content.SharedPreferences;

//本地存储
public class SharedPreferencesUtil {
    private Context context;

    public SharedPreferencesUtil(Context context) {
        this.context = context;
    }

    private SharedPreferences getPreferences(String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * The default is returned when the key is absent, and a key stored with a different type
     * throws ClassCastException.
     */
    public boolean getBoolean(String fileName, String key, boolean defValue) {
        return getPreferences(fileName).getBoolean(key, defValue);
    }

    public String getString(String fileName, String key, String defValue) {
        return getPreferences(fileName).getString(key, defValue);
    }

    public int getInt(String fileName, String key, int defValue) {
        return getPreferences(fileName).getInt(key, defValue);
    }

    public void putBoolean(String fileName, String key, boolean value) {
        getPreferences(fileName).edit().putBoolean(key, value).apply();
    }

    public void putString(String fileName, String key, String value) {
        getPreferences(fileName).edit().putString(key, value).apply();
    }

    public void putInt(String fileName, String key, int value) {
        getPreferences(fileName).edit().putInt(key, value).apply();
    }
}
