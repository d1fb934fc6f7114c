/*
 * Holds the background colour, text colour and gravity that ToastUtils uses to build a styled
 * toast, along with four preset styles. The presets are public, static and not final, and their
 * fields are public, so changing one affects every later toast that uses it.
 */
package com.base.commonlib.toast;

import android.graphics.Color;
import android.view.Gravity;

/**
 * describe: ToastStyle 可修改背景色，文字颜色，位置
 */
public class ToastStyle {
    public int mBackgroundColor;
    public int mTextColor;
    public int mGravity;
    /**
     * Color.parseColor accepts both #RRGGBB and #AARRGGBB. TRANSLUCENT uses the eight-digit form,
     * so its alpha channel lets the background show through. All four presets use white text and
     * centre gravity.
     */
    public static ToastStyle DEFAULT = new ToastStyle(Color.parseColor("#C0C0C0"), Color.parseColor("#FFFFFF"), Gravity.CENTER);
    public static ToastStyle PINK = new ToastStyle(Color.parseColor("#FFB3D9"), Color.parseColor("#FFFFFF"), Gravity.CENTER);
    public static ToastStyle TRANSLUCENT = new ToastStyle(Color.parseColor("#99000000"), Color.parseColor("#FFFFFF"), Gravity.CENTER);
    public static ToastStyle BLUE = new ToastStyle(Color.parseColor("#66DAFF"), Color.parseColor("#FFFFFF"), Gravity.CENTER);

    public ToastStyle(int backgroundColor, int textColor, int gravity) {
        this.mBackgroundColor = backgroundColor;
        this.mTextColor = textColor;
        this.mGravity = gravity;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public int getGravity() {
        return mGravity;
    }
}
