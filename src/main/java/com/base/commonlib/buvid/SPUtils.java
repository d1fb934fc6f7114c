/*
 * Keeps the device ids in the app's shared preferences, so they outlive a restart: the udid that
 * IdEnvironmentManager chose, and the buvid, made once from a random UUID when none is stored.
 */
package com.base.commonlib.buvid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

public class SPUtils {
    public static final String PREFS_NAME = "commonlib_ids";
    public static final String KEY_UDID = "udid";
    public static final String KEY_BUVID = "buvid";

    public static class Buvid {
        public String curBuvid;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getUdid(Context context) {
        return prefs(context).getString(KEY_UDID, "");
    }

    public static void putUdid(Context context, String udid) {
        prefs(context).edit().putString(KEY_UDID, udid).apply();
    }

    public static synchronized Buvid getBuvid(Context context) {
        Buvid buvid = new Buvid();
        buvid.curBuvid = prefs(context).getString(KEY_BUVID, "");
        if (TextUtils.isEmpty(buvid.curBuvid)) {
            buvid.curBuvid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            prefs(context).edit().putString(KEY_BUVID, buvid.curBuvid).apply();
        }
        return buvid;
    }
}
