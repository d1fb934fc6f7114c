/*
 * The login screen as YyxLoginPresenter sees it: one call per login reply.
 */
package com.calvalio.yyx.mvp;

import com.calvalio.base.model.UserInfoModel;

public interface YyxLoginView {

    void onLoginSuccess(UserInfoModel model);

    void onLoginFailure(UserInfoModel model);
}
