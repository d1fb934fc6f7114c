/*
 * A LineSwitchCallback that ignores every event, for fire-and-forget requests through ApiClient.
 */
package com.calvalio.base.interfaces;

import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;

import java.util.List;

import okhttp3.Request;

public class ApiCallback implements LineSwitchCallback {

    @Override
    public void onError(Request request, HttpException e) {
    }

    @Override
    public void switchLines(List<String> newLines, SwitchState needSwitch) {
    }

    @Override
    public void onSuccess(Request request, String response) {
    }
}
