/*
 * Reads and writes strings in named private preference files. Each call opens the file by name, so
 * readers and writers only need to agree on the name and key.
 */
package com.mivevel.ksw.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

    public static SharedPreferences getSharedPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor(Context context, String name) {
        return getSharedPreferences(context, name).edit();
    }

    public static String getString(Context context, String name, String key, String defValue) {
        return getSharedPreferences(context, name).getString(key, defValue);
    }

    public static void putString(Context context, String name, String key, String value) {
        // apply updates the in-memory value at once and writes to disk in the background without
        // reporting errors.
        getEditor(context, name).putString(key, value).apply();
    }
}
