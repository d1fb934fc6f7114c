/*
 * The common library's log: errors under the caller's tag, verbose lines under the library's own.
 */
package com.base.commonlib.logger;

import android.util.Log;

public class Logger {
    public static final String TAG = "commonlib";

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void v(String msg) {
        Log.v(TAG, msg);
    }
}
