/*
 * Sends share-module config requests using ShareCDNConfig's line list, timeout and switch count,
 * and adapts the results to a ResultCallback. sendRequest relays raw events unchanged. execute
 * maps errors and non-JSON bodies to onFailure, stores switched lines in TimeProvider and always
 * follows a result with onComplete.
 */
package com.dorrelix.model;

import com.calvalio.base.ErrorMessage;
import com.calvalio.base.TimeProvider;
import com.calvalio.base.interfaces.HttpHelper;
import com.calvalio.base.interfaces.LineSwitchCallback;
import com.calvalio.base.mvp.ResultCallback;
import com.calvalio.base.utils.CommonTools;
import com.dorrelix.net.ShareCDNConfig;
import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class ConfigModel {

    public final void sendRequest(Map<String, Object> paramMap, String url, final LineSwitchCallback callback) {
        // Line list, timeout and switch count are all read from ShareCDNConfig when the request is
        // sent, so values set by an earlier config load apply to this request.
        HttpHelper.requestWithTimeout(paramMap, ShareCDNConfig.shareConfig().currentCommonNetList(), url, ShareCDNConfig.shareConfig().getConfigInitTimeout(), ShareCDNConfig.shareConfig().getConfigInitSwitchTimes(), new LineSwitchCallback() {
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
                // Failure is reported before onComplete, keeping completion as the last event.
                callback.onFailure(ErrorMessage.fromException(e), e.getErrorCode());
                callback.onComplete();
            }

            @Override
            public void switchLines(List<String> newLines, SwitchState needSwitch) {
                // The new lines are stored under TimeProvider's current line type as a new
                // LinkedList, so later changes to newLines do not reach TimeProvider; a null list
                // throws here.
                TimeProvider.getInstance().setLines(TimeProvider.getInstance().getLineType(), new LinkedList<>(newLines));
            }

            @Override
            public void onSuccess(Request request, String response) {
                if (!CommonTools.checkIsJSONObject(response)) {
                    // A body that is not a JSON object becomes a failure with -10001 as both
                    // message code and error code; onComplete then runs for both branches.
                    callback.onFailure(ErrorMessage.build("", "", String.valueOf(-10001)), -10001);
                } else {
                    callback.onSuccess(response);
                }
                callback.onComplete();
            }
        });
    }

}
