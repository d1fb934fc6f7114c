/*
 * Receives the outcome of one HttpHelper request: the reply body, the error once every allowed
 * line has failed, or the new line order after a line failed and the next one is tried.
 */
package com.calvalio.base.interfaces;

import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;

import java.util.List;

import okhttp3.Request;

public interface LineSwitchCallback {

    void onError(Request request, HttpException e);

    void switchLines(List<String> newLines, SwitchState needSwitch);

    void onSuccess(Request request, String response);
}
