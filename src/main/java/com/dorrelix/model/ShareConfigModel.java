/*
 * Fetches the share settings from the fixed ShareConstant.SHARE path over ShareCDNConfig's lines,
 * timeout and switch count. sendShareRequest passes the raw line-switch events through unchanged.
 * execute stores switched lines in TimeProvider, reports success only for a JSON object body and
 * calls onComplete after every result.
 */
package com.dorrelix.model;

import com.calvalio.base.ErrorMessage;
import com.calvalio.base.TimeProvider;
import com.calvalio.base.interfaces.HttpHelper;
import com.calvalio.base.interfaces.LineSwitchCallback;
import com.calvalio.base.mvp.ResultCallback;
import com.calvalio.base.utils.CommonTools;
import com.dorrelix.net.ShareCDNConfig;
import com.dorrelix.net.ShareConstant;
import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;

import java.util.LinkedList;
import java.util.List;

import okhttp3.Request;

public class ShareConfigModel {

    public final void sendShareRequest(String url, final LineSwitchCallback callback) {
        // Unlike the config requests, no parameter map is sent with this request.
        HttpHelper.requestWithoutParams(ShareCDNConfig.shareConfig().currentCommonNetList(), url, ShareCDNConfig.shareConfig().getConfigInitTimeout(), ShareCDNConfig.shareConfig().getConfigInitSwitchTimes(), new LineSwitchCallback() {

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

    public void execute(final ResultCallback<String> callback) {
        sendShareRequest(ShareConstant.SHARE, new LineSwitchCallback() {
            @Override
            public void onError(Request request, HttpException e) {
                // onFailure comes first and onComplete second, so completion is always the last
                // event a ResultCallback sees.
                callback.onFailure(ErrorMessage.fromException(e), e.getErrorCode());
                callback.onComplete();
            }

            @Override
            public void switchLines(List<String> newLines, SwitchState needSwitch) {
                // Stores the new lines under TimeProvider's current line type, copied into a new
                // LinkedList.
                TimeProvider.getInstance().setLines(TimeProvider.getInstance().getLineType(), new LinkedList<>(newLines));
            }

            @Override
            public void onSuccess(Request request, String response) {
                // A body that is not a JSON object is reported with -10001 as both message code
                // and error code.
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
