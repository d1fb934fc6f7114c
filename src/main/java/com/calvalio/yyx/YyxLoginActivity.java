/*
 * Drives a login screen through YyxLoginPresenter and sends the user to the next screen once the
 * presenter reports a result. initPresenter creates the presenter and attaches this activity as
 * its view, so the presenter exists before initData uses it. Both result callbacks first report a
 * session_change event and then open a screen by Router path.
 */
package com.calvalio.yyx;

import android.text.TextUtils;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.ResourceUtils;
import com.calvalio.yyx.mvp.YyxLoginView;
import com.calvalio.yyx.mvp.YyxLoginPresenter;

public class YyxLoginActivity extends BaseActivity<YyxLoginPresenter> implements YyxLoginView {

    @Override
    public void initPresenter() {
        presenter = new YyxLoginPresenter();
        presenter.attachView(this);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public int getLayoutResId() {
        return ResourceUtils.getLayoutId(context, "gsc_activity_yyx");
    }

    @Override
    public void onLoginSuccess(UserInfoModel entity) {
        // The event is sent with result "1" and the entity's code and message before any
        // navigation starts.
        reportEvent("session_change", "bl_oauth_login", "1", entity, entity.code, entity.message);
        hideLoading();
        // Any realname_verified value other than "1", including null, opens the real-name web page
        // tagged key_from_login; only "1" goes straight to WelcomeActivity.
        if (!TextUtils.equals("1", entity.realname_verified)) {
            Router.getInstance().build("/gsc_realname_auth_web_library/RealNameWebActivity")
                    .withParcelable("model", entity)
                    .withString("key_from", "key_from_login")
                    .navigation(this);
        } else {
            Router.getInstance().build("/gsc_welcome_library/WelcomeActivity")
                    .withParcelable("model", entity)
                    .navigation(this);
        }
    }


    @Override
    public void onLoginFailure(final UserInfoModel model) {
        // Failure reports result "0" with custom_message instead of message, and codes are matched
        // as text, so only the exact string "500001" matches here.
        reportEvent("session_change", "bl_oauth_login", "0", model, model.code, model.custom_message);
        hideLoading();
        if (TextUtils.equals("500001", model.code)) {
            Router.getInstance().build("/gsc_activate_library/ClosedBetaCodeActivity")
                    .withParcelable("model", model)
                    .navigation();
        } else if (TextUtils.equals("500031", model.code)) {
            Router.getInstance().build("/gsc_three_no_account_library/ThreeNoSelectActivity")
                    .withParcelable("model", model)
                    .navigation();
        } else if (TextUtils.equals("500051", model.code) && !TextUtils.isEmpty(model.message)) {
            Router.getInstance().build("/gsc_minor_anti_library/MinorAntiActivity")
                    .withString("anti_msg", model.message)
                    .withString("anti_type", "anti_ban")
                    .navigation();
        } else {
            // Any other code, including null, ends with a generic failure toast and no navigation.
            ToastUtils.showToast("登录失败");
        }
    }

    public final void autoLogin() {
        presenter.autoLogin();
    }

    @Override
    public void initData() {
        showLoading();
        autoLogin();
    }
}
