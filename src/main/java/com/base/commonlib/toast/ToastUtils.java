/*
 * Builds and shows toasts whose view is a TextView with a rounded, coloured background. All state
 * is held in static fields: an application context, the current style, corner radius, text size,
 * padding and queue behaviour. The showToast overloads store the application context of the
 * context they are given, so no finished activity is kept, and then build the toast through
 * getToast. init stores it the same way and returns a Config builder. Config's apply copies its
 * settings into the static fields, so it must be called before the next toast is built for those
 * settings to take effect.
 */
package com.base.commonlib.toast;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

/**
 * describe: Toast工具类
 */
public class ToastUtils {

    /**
     * Every showToast overload that takes a context replaces this field with that context's
     * application context. Overloads without a context reuse whichever context was stored last.
     * If no context has ever been stored, getToast returns null and nothing is shown.
     */
    public static Context mContext;

    public static ToastStyle mToastStyle = ToastStyle.DEFAULT;

    //圆角
    public static float cornerRadius = 15;

    /**
     * Measured in sp, because getToast passes TypedValue.COMPLEX_UNIT_SP.
     */
    public static float textSize = 12;

    /**
     * View.setPadding takes raw pixels, so these values do not scale with screen density.
     */
    public static int paddingTop = 20;
    public static int paddingBottom = 20;
    public static int paddingLeft = 20;
    public static int paddingRight = 20;
    /**
     * Set and cancelled only while allowQueue is false. When allowQueue is true, toasts are shown
     * one after another, and the last one is not tracked.
     */
    public static Toast lastToast = null;
    public static boolean allowQueue = true;

    public static void showToast(CharSequence text) {
        showToast(text, Toast.LENGTH_LONG);
    }

    public static void showToast(Context context, CharSequence text) {
        showToast(context, text, Toast.LENGTH_LONG);
    }

    public static void showToast(CharSequence text, int duration) {
        showToast(mContext, text, duration);
    }

    /**
     * The context is stored before the toast is built because getToast reads only the static
     * mContext, not this parameter.
     */
    public static void showToast(Context context, CharSequence text, int duration) {
        ToastUtils.mContext = context == null ? null : context.getApplicationContext();
        Toast toast = getToast(text, duration);
        if (toast != null) {
            toast.show();
        }
    }

    public static void showToast(Context context, ToastStyle toastStyle, CharSequence text, int duration) {
        ToastUtils.mContext = context == null ? null : context.getApplicationContext();
        Toast toast = getToast(toastStyle, text, duration);
        if (toast != null) {
            toast.show();
        }
    }

    /**
     * Returns null for a null or empty text. Each call creates a new TextView and
     * GradientDrawable, so any change to the static settings applies to the next toast built.
     */
    public static Toast getToast(ToastStyle toastStyle, CharSequence text, int duration) {
        if (mContext == null || TextUtils.isEmpty(text)) {
            return null;
        }

        Toast toast = new Toast(mContext);
        TextView tv = new TextView(mContext);
        tv.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(toastStyle.getBackgroundColor());
        // The radius is read when the toast is built, so a later change to cornerRadius does not
        // affect toasts that already exist.
        shape.setCornerRadius(cornerRadius);
        tv.setBackground(shape);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        tv.setTextColor(toastStyle.getTextColor());
        toast.setView(tv);
        toast.setGravity(toastStyle.getGravity(), 0, 0);
        toast.setDuration(duration);
        // With queueing off, each new toast cancels the one before it and takes its place. This
        // happens even if the caller never shows the new toast.
        if (!allowQueue) {
            // cancel the previous toast so toasts do not queue up
            if (lastToast != null) {
                lastToast.cancel();
            }
            lastToast = toast;
        }
        return toast;
    }

    public static Toast getToast(CharSequence text, int duration) {
        return getToast(mToastStyle, text, duration);
    }

    /**
     * The returned Config changes nothing until apply is called. Without init, toasts only appear
     * through overloads that pass a context.
     */
    public static Config init(Context context) {
        ToastUtils.mContext = context == null ? null : context.getApplicationContext();
        return new Config();
    }

    // 自定义全局Toast样式配置类
    public static class Config {

        /**
         * Numeric fields start at zero, and apply treats zero as "not set". As a result, a radius,
         * text size, colour or gravity of exactly 0 can never be applied through Config.
         */
        public float radius;
        public int gravity;
        public int bgColor;
        public int textColor;
        public int paddingTop;
        public int paddingBottom;
        public int paddingLeft;
        public int paddingRight;
        /**
         * Recorded so that apply copies padding only after setPadding has been called. Otherwise
         * the unset zero values would overwrite the defaults of 20.
         */
        public boolean setPadding = false;
        public boolean allowQueue = true;
        public float textSize;
        public ToastStyle style;

        private Config() {
        }

        //设置样式
        public Config setStyle(ToastStyle style) {
            this.style = style;
            return this;
        }

        public Config setAllowQueue(boolean allowQueue) {
            this.allowQueue = allowQueue;
            return this;
        }

        //设置文字大小
        public Config setTextSize(float textSize) {
            this.textSize = textSize;
            return this;
        }

        // 设置背景颜色
        public Config setBgColor(int bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        // 设置背景的圆角
        public Config setCornerRadius(float radius) {
            this.radius = radius;
            return this;
        }

        public Config setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        // 设置文本颜色
        public Config setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        //设置四角的padding
        public Config setPadding(int top, int bottom, int left, int right) {
            this.paddingTop = top;
            this.paddingBottom = bottom;
            this.paddingLeft = left;
            this.paddingRight = right;
            this.setPadding = true;
            return this;
        }


        /**
         * allowQueue is always copied, so applying a Config without calling setAllowQueue turns
         * queueing back on. If a style is set, it takes priority, and bgColor, textColor and
         * gravity are ignored.
         */
        public void apply() {
            ToastUtils.allowQueue = this.allowQueue;
            if (setPadding) {
                ToastUtils.paddingBottom = this.paddingBottom;
                ToastUtils.paddingTop = this.paddingTop;
                ToastUtils.paddingLeft = this.paddingLeft;
                ToastUtils.paddingRight = this.paddingRight;
            }


            // Positive values only. A radius of 0 or below leaves the current corner radius in
            // place.
            if (this.radius > 0) {
                cornerRadius = this.radius;
            }

            if (this.textSize > 0) {
                ToastUtils.textSize = this.textSize;
            }
            if (this.style != null) {
                mToastStyle = this.style;
            } else {
                // Each unset part falls back to DEFAULT separately. For example, if only
                // setTextColor(Color.RED) was called, the result has red text, DEFAULT's
                // background colour and centre gravity.
                int mBackgroundColor = this.bgColor != 0 ? this.bgColor : ToastStyle.DEFAULT.getBackgroundColor();
                int mTextColor = this.textColor != 0 ? this.textColor : ToastStyle.DEFAULT.getTextColor();
                int mGravity = this.gravity != 0 ? this.gravity : ToastStyle.DEFAULT.getGravity();
                //设置样式
                ToastUtils.mToastStyle = new ToastStyle(
                        mBackgroundColor,
                        mTextColor,
                        mGravity);
            }

        }

    }
}
