/*
 * Small helpers of the game shell.
 */
package com.bilibili.snake;

import com.base.commonlib.toast.ToastUtils;

public class BiliUtils {

    /**
     * Shows the text as a toast in debug builds only.
     */
    public static void makeToastDebug(String text) {
        if (BuildConfig.DEBUG) {
            ToastUtils.showToast(text);
        }
    }
}
