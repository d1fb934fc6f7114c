/*
 * Builds the message shown for a failed request: the server's message, else the reply's message,
 * else a generic network message, followed by the code in brackets.
 */
package com.calvalio.base;

import android.text.TextUtils;

import com.http.lib.exception.HttpException;

public class ErrorMessage {

    public static String build(String serverMessage, String message, String code) {
        String text = !TextUtils.isEmpty(serverMessage) ? serverMessage
                : !TextUtils.isEmpty(message) ? message : "网络异常，请重试";
        return TextUtils.isEmpty(code) ? text : text + "(" + code + ")";
    }

    public static String fromException(HttpException e) {
        return build("", e.getMessage(), String.valueOf(e.getErrorCode()));
    }
}
