/*
 * Logs the newest stored account in again with its access key and hands the reply to the attached
 * view on the main thread: code "0" to onLoginSuccess, any other code, an unreadable reply or a
 * failed request to onLoginFailure with custom_message set. The view is the login Activity, whose
 * context opens the account store.
 */
package com.calvalio.yyx.mvp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calvalio.base.MessageHelper;
import com.calvalio.base.db.AccountDb;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.mvp.RequestCallback;
import com.calvalio.common_interface.interfaces.AutoLoginModel;
import com.calvalio.common_interface.interfaces.CommonPresenter;
import com.google.gson.Gson;

public class YyxLoginPresenter {

    public YyxLoginView view;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void attachView(YyxLoginView view) {
        this.view = view;
    }

    public void autoLogin() {
        UserInfoModel account = AccountDb.getInstance((Context) view).getLastAccount();
        String accessKey = account == null ? "" : account.access_key;
        new AutoLoginModel().request(CommonPresenter.buildAuthParams(accessKey), new RequestCallback<String>() {
            @Override
            public void onSuccess(String data) {
                UserInfoModel model;
                try {
                    model = new Gson().fromJson(data, UserInfoModel.class);
                    model.custom_message = MessageHelper.getCustomMessage(model.server_message, model.message, model.code);
                } catch (Throwable e) {
                    model = new UserInfoModel();
                    model.code = "-11";
                }
                report(model);
            }

            @Override
            public void onFailure(String message, int errorCode) {
                UserInfoModel model = new UserInfoModel();
                model.code = String.valueOf(errorCode);
                model.custom_message = message;
                report(model);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public final void report(final UserInfoModel model) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.equals("0", model.code)) {
                    view.onLoginSuccess(model);
                } else {
                    view.onLoginFailure(model);
                }
            }
        });
    }
}
