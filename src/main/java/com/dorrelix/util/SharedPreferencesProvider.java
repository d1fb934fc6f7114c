/*
 * The share module's saved strings, kept in the application's SharedPreferences so that they
 * outlast a restart. init must have handed over a context before the first put or get.
 */
package com.dorrelix.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesProvider {

    public static final SharedPreferencesProvider INSTANCE = new SharedPreferencesProvider();
    public static Context context;

    public static SharedPreferencesProvider getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        SharedPreferencesProvider.context = context.getApplicationContext();
    }

    public SharedPreferences preferences() {
        return context.getSharedPreferences("dorrelix_share", Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences().getString(key, defValue);
    }
}
