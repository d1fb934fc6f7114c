/*
 * Exercises ToastUtils' static configuration under Robolectric: init returns a builder whose
 * setters take effect only on apply, and showToast builds a TextView toast from the applied style.
 * The settings live in static fields shared by all tests, so setUp reapplies defaults and resets
 * lastToast, textSize and cornerRadius before each one. ShadowToast and shadowOf read back what
 * was shown or cancelled.
 */
package com.base.commonlib.toast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilsTest {

    @Before
    public void setUp() {
        // Applying an empty builder restores the default style, and textSize and cornerRadius are
        // set by hand to 12 and 15, the values the last test expects to stay in place.
        ToastUtils.init(RuntimeEnvironment.getApplication()).apply();
        ToastUtils.lastToast = null;
        ToastUtils.textSize = 12;
        ToastUtils.cornerRadius = 15;
    }

    @Test
    public void showsAStyledToast() {
        ToastUtils.init(RuntimeEnvironment.getApplication()).setStyle(ToastStyle.PINK).setTextSize(20).apply();
        ToastUtils.showToast("hello");

        Toast toast = ShadowToast.getLatestToast();
        // The toast's view is a TextView, so its text, colour and GradientDrawable background can
        // be read straight from it.
        TextView view = (TextView) toast.getView();
        assertEquals("hello", view.getText().toString());
        assertEquals(Color.WHITE, view.getCurrentTextColor());
        assertEquals(ToastStyle.PINK.getBackgroundColor(), ((GradientDrawable) view.getBackground()).getColor().getDefaultColor());
        assertEquals(Gravity.CENTER, toast.getGravity());
        // No duration was configured, so LENGTH_LONG is the one showToast uses on its own.
        assertEquals(Toast.LENGTH_LONG, toast.getDuration());
    }

    @Test
    public void replacesTheLastToastWhenQueueIsOff() {
        ToastUtils.init(RuntimeEnvironment.getApplication()).setAllowQueue(false).apply();
        ToastUtils.showToast("first");
        // lastToast is captured right after the first show, because the second show replaces it.
        Toast first = ToastUtils.lastToast;
        ToastUtils.showToast("second");
        // With queueing off, showing the second toast cancels the first and stores a new,
        // uncancelled toast in lastToast.
        assertTrue(shadowOf(first).isCancelled());
        assertNotSame(first, ToastUtils.lastToast);
        assertFalse(shadowOf(ToastUtils.lastToast).isCancelled());
    }

    @Test
    public void applyKeepsTheDefaultsItWasNotGiven() {
        // Only the text colour and a zero corner radius are given, and the asserts expect every
        // other field to keep its default, including cornerRadius, so a radius of 0 does not
        // overwrite 15.
        ToastUtils.init(RuntimeEnvironment.getApplication()).setTextColor(Color.RED).setCornerRadius(0).apply();
        assertEquals(Color.RED, ToastUtils.mToastStyle.getTextColor());
        assertEquals(ToastStyle.DEFAULT.getBackgroundColor(), ToastUtils.mToastStyle.getBackgroundColor());
        assertEquals(Gravity.CENTER, ToastUtils.mToastStyle.getGravity());
        // paddingTop is never set in this class, so 20 is the value apply leaves in place.
        assertEquals(20, ToastUtils.paddingTop);
        assertEquals(15f, ToastUtils.cornerRadius, 0f);
        assertEquals(12f, ToastUtils.textSize, 0f);
        assertTrue(ToastUtils.allowQueue);
    }
}
