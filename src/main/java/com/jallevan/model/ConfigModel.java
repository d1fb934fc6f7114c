/*
 * Sends a config request over TimeProvider's common line list and reduces the raw line-switch
 * events to a ResultCallback. sendRequest only relays each event to the caller's
 * LineSwitchCallback. execute turns request errors and non-JSON bodies into onFailure and always
 * follows a result with onComplete.
 */
package com.jallevan.model;

import com.calvalio.base.ErrorMessage;
import com.calvalio.base.TimeProvider;
import com.calvalio.base.interfaces.HttpHelper;
import com.calvalio.base.interfaces.LineSwitchCallback;
import com.calvalio.base.mvp.ResultCallback;
import com.calvalio.base.utils.CommonTools;
import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;

import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class ConfigModel {

    public final void sendRequest(Map<String, Object> paramMap, String url, final LineSwitchCallback callback) {
        // The line list is read from TimeProvider each time a request is sent.
        HttpHelper.request(paramMap, TimeProvider.getInstance().currentCommonNetList(), url, new LineSwitchCallback() {
            @Override
            public void onError(Request request, HttpException e) {
                callback.onError(request, e);
            }

            @Override
            public void switchLines(List<String> list, SwitchState needSwitch) {
                callback.switchLines(list, needSwitch);
            }

            @Override
            public void onSuccess(Request request, String response) {
                callback.onSuccess(request, response);
            }
        });
    }

    public void execute(String url, Map<String, Object> paramMap, final ResultCallback<String> callback) {

        sendRequest(paramMap, url, new LineSwitchCallback() {
            @Override
            public void onError(Request request, HttpException e) {
                // onFailure runs before onComplete, so a completion handler always runs after the
                // failure has been handled.
                callback.onFailure(ErrorMessage.fromException(e), e.getErrorCode());
                callback.onComplete();
            }

            @Override
            public void switchLines(List<String> newLines, SwitchState needSwitch) {
            }

            @Override
            public void onSuccess(Request request, String response) {
                // A body that is not a JSON object becomes a failure with -10001 as both the
                // message code and the error code; onComplete follows either branch.
                if (!CommonTools.checkIsJSONObject(response)) {
                    callback.onFailure(ErrorMessage.build("", "", String.valueOf(-10001)), -10001);
                } else {
                    callback.onSuccess(response);
                }
                callback.onComplete();
            }
        });
    }

}
