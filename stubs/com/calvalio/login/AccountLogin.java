/*
 * Stand-in for the SDK's own sign-in screens, which are not in this project: it signs a fixed test
 * account in on the SDK's server (the stand-in server creates the account on first use) and hands
 * the reply's UserInfoModel to the LoginCallback, on OkHttp's thread. No screen is shown.
 */
package com.calvalio.login;

import android.text.TextUtils;

import com.calvalio.base.ErrorMessage;
import com.calvalio.base.MessageHelper;
import com.calvalio.base.TimeProvider;
import com.calvalio.base.interfaces.ApiCallback;
import com.calvalio.base.interfaces.HttpHelper;
import com.calvalio.base.interfaces.LoginCallback;
import com.calvalio.base.model.UserInfoModel;
import com.google.gson.Gson;
import com.http.lib.exception.HttpException;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class AccountLogin {

    public static final String TEST_USERNAME = "test_player";
    public static final String TEST_PASSWORD = "test_password";

    public static void login(final LoginCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("username", TEST_USERNAME);
        params.put("password", TEST_PASSWORD);
        HttpHelper.request(params, TimeProvider.getInstance().currentCommonNetList(), "/api/client/login", new ApiCallback() {
            @Override
            public void onSuccess(Request request, String response) {
                UserInfoModel model;
                try {
                    model = new Gson().fromJson(response, UserInfoModel.class);
                } catch (Throwable e) {
                    model = null;
                }
                if (model == null) {
                    model = new UserInfoModel();
                    model.code = String.valueOf(-10001);
                    model.custom_message = MessageHelper.getCustomMessage("", "", model.code);
                    callback.onLoginFailure(model, true);
                } else if (TextUtils.equals("0", model.code)) {
                    callback.onLoginSuccess(model);
                } else {
                    model.custom_message = MessageHelper.getCustomMessage(model.server_message, model.message, model.code);
                    callback.onLoginFailure(model, false);
                }
                callback.onComplete();
            }

            @Override
            public void onError(Request request, HttpException e) {
                UserInfoModel model = new UserInfoModel();
                model.code = String.valueOf(e.getErrorCode());
                model.custom_message = ErrorMessage.fromException(e);
                callback.onLoginFailure(model, true);
                callback.onComplete();
            }
        });
    }
}
