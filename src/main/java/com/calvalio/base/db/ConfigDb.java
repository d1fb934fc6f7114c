/*
 * The SDK's stored flags and config strings (such as "activate" and "base_area"), kept in
 * SharedPreferences so that they survive a restart. init hands over the application context.
 */
package com.calvalio.base.db;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigDb {

    private static final ConfigDb INSTANCE = new ConfigDb();

    private volatile Context context;

    public static void init(Context context) {
        INSTANCE.context = context.getApplicationContext();
    }

    public static ConfigDb getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences("gsc_config", Context.MODE_PRIVATE);
    }

    public void setFlag(String name) {
        preferences().edit().putBoolean(name, true).apply();
    }

    public boolean getFlag(String name) {
        return preferences().getBoolean(name, false);
    }

    public String getString(String key) {
        return preferences().getString(key, "");
    }

    public void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }
}
