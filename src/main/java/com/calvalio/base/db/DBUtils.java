/*
 * Cached config replies (such as "config_s"), kept in SharedPreferences so that they survive a
 * restart. init hands over the application context.
 */
package com.calvalio.base.db;

import android.content.Context;
import android.content.SharedPreferences;

public class DBUtils {

    private static final DBUtils INSTANCE = new DBUtils();

    private volatile Context context;

    public static void init(Context context) {
        INSTANCE.context = context.getApplicationContext();
    }

    public static DBUtils getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences("gsc_db", Context.MODE_PRIVATE);
    }

    public String get(String key) {
        return preferences().getString(key, "");
    }

    public void put(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }
}
