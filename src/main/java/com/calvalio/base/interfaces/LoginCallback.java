/*
 * The outcome of an auto login; netError is true when the failure came from the network.
 */
package com.calvalio.base.interfaces;

import com.calvalio.base.model.UserInfoModel;

public interface LoginCallback {

    void onLoginSuccess(UserInfoModel model);

    void onLoginFailure(UserInfoModel model, boolean netError);

    void onComplete();
}
