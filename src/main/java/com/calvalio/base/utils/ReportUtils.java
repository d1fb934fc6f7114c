/*
 * Writes the SDK's event reports to the log, and tells account logins from tourist ones.
 */
package com.calvalio.base.utils;

import android.text.TextUtils;
import android.util.Log;

import com.calvalio.base.model.UserInfoModel;

public class ReportUtils {

    /**
     * The login type of a tourist (guest) login; every other type is an account login.
     */
    public static final String TOURIST_LOGIN_TYPE = "2";

    public static void report(String event, String action, String result, UserInfoModel model, String... values) {
        StringBuilder line = new StringBuilder(event).append('|').append(action).append('|').append(result)
                .append("|uid=").append(model == null ? "" : model.uid);
        for (String value : values) {
            line.append('|').append(value);
        }
        Log.i("ReportUtils", line.toString());
    }

    public static boolean isAccountLogin(String loginType) {
        return !TextUtils.equals(TOURIST_LOGIN_TYPE, loginType);
    }
}
