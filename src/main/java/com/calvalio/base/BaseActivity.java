/*
 * Base of the SDK's screens: onCreate creates the presenter, sets the layout, then runs
 * initView, initListener and initData in that order. A loading dialog can be shown while a
 * request runs, and screen events go to ReportUtils.
 */
package com.calvalio.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.ReportUtils;

public abstract class BaseActivity<P> extends Activity {

    /**
     * Left null by this class; it is set only by the subclass's initPresenter, which onCreate
     * calls before any view setup.
     */
    protected P presenter;

    protected Context context;

    private Dialog loading;

    public abstract void initPresenter();

    public abstract void initView();

    public abstract void initListener();

    public abstract int getLayoutResId();

    public abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The presenter is created first so that initView, initListener and initData can use it,
        // and setContentView runs before initView so the layout from getLayoutResId is already in
        // place when the views are set up.
        initPresenter();
        setContentView(getLayoutResId());
        initView();
        initListener();
        initData();
    }

    public void showLoading() {
        // Posted to the UI thread so that request callbacks, which may arrive on other threads,
        // can call this directly.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Built once on first use and then reused; it can't be cancelled, so the back key
                // can't hide it while a request runs.
                if (loading == null) {
                    loading = new Dialog(BaseActivity.this);
                    loading.setCancelable(false);
                    loading.setContentView(new ProgressBar(BaseActivity.this));
                }
                // A finishing activity's window is going away, so the dialog is not shown on it.
                if (!isFinishing()) {
                    loading.show();
                }
            }
        });
    }

    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Null when showLoading never ran, in which case there is nothing to dismiss.
                if (loading != null) {
                    loading.dismiss();
                }
            }
        });
    }

    public void reportEvent(String event, String action, String result, UserInfoModel model, String code, String message) {
        ReportUtils.report(event, action, result, model, code, message);
    }

    @Override
    protected void onDestroy() {
        // Called on the UI thread here, so runOnUiThread runs the dismiss at once, before
        // super.onDestroy tears down the window.
        hideLoading();
        super.onDestroy();
    }
}
