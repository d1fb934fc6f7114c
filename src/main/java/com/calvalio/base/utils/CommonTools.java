/*
 * Small helpers shared by the SDK: request values as text, the access key's expiry checks, JSON
 * detection, manifest metadata and asset files.
 */
package com.calvalio.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.calvalio.base.model.UserInfoModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class CommonTools {

    private static final long DAY = 24 * 60 * 60;

    /**
     * A request value as text; null becomes the empty string.
     */
    public static String params2Str(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * 1003 when the access key has expired, 1002 when it expires within three days, else 1001
     * (also when the expiry is unknown).
     */
    public static int checkLoginStatus(UserInfoModel model) {
        long left = secondsLeft(model);
        if (left <= 0) {
            return 1003;
        }
        return left < 3 * DAY ? 1002 : 1001;
    }

    /**
     * "1" when the access key expires within three days (or has expired), else "0".
     */
    public static String checkLoginStatusForRenewal3(UserInfoModel model) {
        return secondsLeft(model) < 3 * DAY ? "1" : "0";
    }

    /**
     * "1" when the access key expires within two days (or has expired), else "0".
     */
    public static String checkLoginStatusForRenewal2(UserInfoModel model) {
        return secondsLeft(model) < 2 * DAY ? "1" : "0";
    }

    private static long secondsLeft(UserInfoModel model) {
        try {
            return Long.parseLong(model.expires.trim()) - System.currentTimeMillis() / 1000;
        } catch (Throwable e) {
            return Long.MAX_VALUE;
        }
    }

    public static boolean checkIsJSONObject(String text) {
        try {
            new JSONObject(text);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * The application's manifest metadata entry, or null when there is none.
     */
    public static Object readApplicationMeta(Context context, String key) throws PackageManager.NameNotFoundException {
        Bundle metaData = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        return metaData == null ? null : metaData.get(key);
    }

    /**
     * The asset file's text, trimmed; throws when the file can't be read.
     */
    public static String getAssets(Context context, String fileName) throws IOException {
        StringBuilder text = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line).append('\n');
            }
        }
        return text.toString().trim();
    }

    /**
     * Like getAssets, but a file that can't be read gives the empty string.
     */
    public static String getAssetsOldWay(Context context, String fileName) {
        try {
            return getAssets(context, fileName);
        } catch (Throwable e) {
            return "";
        }
    }
}
