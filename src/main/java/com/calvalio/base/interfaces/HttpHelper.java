/*
 * Posts form-encoded requests with OkHttp, asynchronously: the given parameters over UpDataModel's
 * @RequestParam values (static fields and static methods). The first line is tried first; a line
 * that fails (no reply or an HTTP error) is moved last, switchLines reports the new order and the
 * next line is tried, at most switchTimes times. Callbacks arrive on OkHttp's threads.
 */
package com.calvalio.base.interfaces;

import com.calvalio.base.TimeProvider;
import com.calvalio.base.annotations.RequestParam;
import com.calvalio.base.model.UpDataModel;
import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpHelper {

    /**
     * One shared client; the per-request clients made from it with newBuilder share its connection
     * pool and dispatcher.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static void request(Map<String, Object> params, List<String> lines, String path, LineSwitchCallback callback) {
        // The timeout and switch count are read at call time, so a config applied later through
        // TimeProvider.setConfig affects the next request.
        requestWithTimeout(params, lines, path, TimeProvider.getInstance().getTimeout(), TimeProvider.getInstance().getSwitchTimes(), callback);
    }

    public static void requestWithoutParams(List<String> lines, String path, int timeout, int switchTimes, LineSwitchCallback callback) {
        // With null params, only UpDataModel's common values are sent.
        requestWithTimeout(null, lines, path, timeout, switchTimes, callback);
    }

    public static void requestWithTimeout(Map<String, Object> params, List<String> lines, String path, int timeout, int switchTimes, LineSwitchCallback callback) {
        // The caller's params are added after the common values, so a caller key replaces a common
        // value of the same name.
        Map<String, Object> all = commonParams();
        if (params != null) {
            all.putAll(params);
        }
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : all.entrySet()) {
            // Null values are dropped, including a common value whose read failed or returned
            // null.
            if (entry.getValue() != null) {
                body.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        // A timeout of zero or below falls back to 10000 ms. callTimeout bounds each attempt on
        // one line, not the whole sequence of switches.
        OkHttpClient client = CLIENT.newBuilder().callTimeout(timeout > 0 ? timeout : 10000, TimeUnit.MILLISECONDS).build();
        // The lines are copied, so rotating them never changes the caller's list. Null lines
        // become an empty list, which fails at once in send.
        send(client, body.build(), lines == null ? new ArrayList<String>() : new ArrayList<>(lines), path, switchTimes, callback);
    }

    private static Map<String, Object> commonParams() {
        Map<String, Object> map = new HashMap<>();
        for (Field field : UpDataModel.class.getDeclaredFields()) {
            RequestParam param = field.getAnnotation(RequestParam.class);
            // Only static fields are read, because field.get(null) has no instance to read from; a
            // read that throws leaves the value out.
            if (param != null && Modifier.isStatic(field.getModifiers())) {
                try {
                    map.put(param.name(), field.get(null));
                } catch (Throwable ignored) {
                }
            }
        }
        for (Method method : UpDataModel.class.getDeclaredMethods()) {
            RequestParam param = method.getAnnotation(RequestParam.class);
            // Only static, parameterless methods can be called with invoke(null) and no arguments.
            if (param != null && Modifier.isStatic(method.getModifiers()) && method.getParameterCount() == 0) {
                try {
                    map.put(param.name(), method.invoke(null));
                } catch (Throwable ignored) {
                    // a device value that can't be read is left out
                }
            }
        }
        return map;
    }

    private static void send(final OkHttpClient client, final FormBody body, final List<String> lines, final String path,
                             final int switchesLeft, final LineSwitchCallback callback) {
        // With no line there is nothing to try, so the error has code -1, the request is null and
        // no switch happens.
        if (lines.isEmpty()) {
            callback.onError(null, new HttpException(-1, "no line for " + path));
            return;
        }
        final Request request;
        try {
            // Trailing slashes are stripped from the line before the path is appended, so line
            // "h/" and path "/p" give "h/p".
            request = new Request.Builder().url(lines.get(0).replaceAll("/+$", "") + path).post(body).build();
        } catch (IllegalArgumentException e) {
            // A line that is not a valid URL is treated as a failed line and rotated like a
            // network failure; the request is null.
            failed(client, body, lines, path, switchesLeft, callback, null, new HttpException(-1, e.getMessage()));
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed(client, body, lines, path, switchesLeft, callback, request, new HttpException(-1, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String text;
                // The body is read as text and closed here. An error while reading it counts as a
                // failure of this line.
                try (ResponseBody responseBody = response.body()) {
                    text = responseBody != null ? responseBody.string() : "";
                } catch (IOException e) {
                    failed(client, body, lines, path, switchesLeft, callback, request, new HttpException(-1, e.getMessage()));
                    return;
                }
                // Only 2xx replies reach onSuccess, with the raw text; a code carried in the body
                // is not checked here.
                if (response.isSuccessful()) {
                    callback.onSuccess(request, text);
                } else {
                    // For a non-2xx reply, the HTTP status code becomes the error code.
                    failed(client, body, lines, path, switchesLeft, callback, request, new HttpException(response.code(), response.message()));
                }
            }
        });
    }

    private static void failed(OkHttpClient client, FormBody body, List<String> lines, String path, int switchesLeft,
                               LineSwitchCallback callback, Request request, HttpException e) {
        // For example, lines [A,B,C] with 2 switches left: A fails, giving [B,C,A], and B is tried
        // with 1 left; B fails, giving [C,A,B], and C is tried with 0 left; C fails and onError is
        // called. So there are at most switchTimes + 1 attempts, and a single line never switches.
        if (switchesLeft > 0 && lines.size() > 1) {
            List<String> next = new ArrayList<>(lines.subList(1, lines.size()));
            next.add(lines.get(0));
            callback.switchLines(next, SwitchState.SWITCHED);
            send(client, body, next, path, switchesLeft - 1, callback);
        } else {
            // The request passed here is the one from the last attempt, which is null if that
            // line's URL was invalid.
            callback.onError(request, e);
        }
    }
}
