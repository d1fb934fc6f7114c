package com.calvalio.webcontainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calvalio.webcontainer.jsbridge.JsMessageHandler;
import com.calvalio.webcontainer.jsbridge.LocalMessageHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;
import java.util.Map;

import support.Env;

/** CommonWebView in an activity: page states through the bridge client, buttons, urls, window presets, JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class CommonWebViewTest {
    private Activity activity;
    private CommonWebView view;
    private ShadowWebView inner;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new CommonWebView(activity);
        activity.setContentView(view);
        inner = shadowOf(view.webView);
    }

    private WebViewClient client() {
        return inner.getWebViewClient();
    }

    private static WebResourceRequest request(final boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://a.test/"); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void pageEventsSwitchStatesAndReachTheDelegate() {
        final String[] delegateSaw = new String[1];
        view.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView v, String url) {
                delegateSaw[0] = url;
            }
        });
        client().onPageStarted(view.webView, "https://a.test/", null);
        assertEquals(View.VISIBLE, view.loadingView.getVisibility());
        assertEquals(View.GONE, view.webView.getVisibility());
        client().onPageFinished(view.webView, "https://a.test/");
        assertEquals(View.VISIBLE, view.webView.getVisibility());
        assertEquals(View.GONE, view.loadingView.getVisibility());
        assertEquals("https://a.test/", delegateSaw[0]);

        final boolean[] cancelled = new boolean[1];
        client().onReceivedSslError(view.webView, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);
        assertEquals(View.VISIBLE, view.errorLayout.getVisibility());
        // a failed load keeps the error panel up when it finishes
        client().onPageFinished(view.webView, "https://a.test/");
        assertEquals(View.GONE, view.webView.getVisibility());
    }

    @Test
    public void loadErrorsPromptOnlyWhenAskedAndCancelShowsTheErrorPanel() {
        client().onReceivedError(view.webView, request(true), null);
        Env.idle();
        assertNull(ShadowDialog.getLatestDialog());

        view.showReloadDialog = true;
        // a failed image or script of a loaded page asks nothing
        client().onReceivedError(view.webView, request(false), null);
        client().onReceivedHttpError(view.webView, request(false), null);
        Env.idle();
        assertNull(ShadowDialog.getLatestDialog());
        client().onReceivedHttpError(view.webView, request(true), null);
        Env.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Env.idle();
        assertFalse(dialog.isShowing());
        assertTrue(view.errorShown);
        assertEquals(View.VISIBLE, view.errorLayout.getVisibility());
    }

    @Test
    public void buttonsAct() {
        inner.pushEntryToHistory("https://a.test/1");
        inner.pushEntryToHistory("https://a.test/2");
        // each of them, after a failed load, lets the next page show
        View[] loaders = {view.backButton, view.forwardButton, view.refreshButton};
        for (View button : loaders) {
            view.showErrorPage();
            button.performClick();
            client().onPageStarted(view.webView, "https://a.test/1", null);
            client().onPageFinished(view.webView, "https://a.test/1");
            assertEquals(View.VISIBLE, view.webView.getVisibility());
        }
        assertEquals(1, inner.getGoBackInvocations());
        assertEquals(1, inner.getGoForwardInvocations());
        assertEquals(1, inner.getReloadInvocations());
        view.showErrorPage();
        view.refreshText.performClick();
        assertFalse(view.errorShown);
        assertEquals(2, inner.getReloadInvocations());

        final int[] closed = new int[1];
        view.closeButton.performClick();
        view.setCommonWebViewCloseListener(() -> closed[0]++);
        view.closeButton.performClick();
        assertEquals(1, closed[0]);
    }

    @Test
    public void loadUrlAddsTheSchemeAndUsesExtraParamsWhenAsked() {
        view.loadUrl("a.test/page");
        assertEquals("https://a.test/page", view.currentUrl);
        assertEquals("https://a.test/page", inner.getLastLoadedUrl());

        view.setUrlWithExtraParams("https://a.test/page?x=1");
        view.loadUrl("http://a.test/page");
        assertEquals("http://a.test/page", inner.getLastLoadedUrl());
        view.setMatchingWhiteUrl(true);
        view.loadUrl("http://a.test/page");
        assertEquals("https://a.test/page?x=1", inner.getLastLoadedUrl());
    }

    @Test
    public void setWindowSizePresets() {
        Point display = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(display);
        WindowManager.LayoutParams attr = activity.getWindow().getAttributes();
        view.setWindowSize(1, null, null);
        assertEquals(display.x, attr.width);
        assertEquals(display.y, attr.height);
        float d = activity.getResources().getDisplayMetrics().density;
        // portrait: presets 3 to 5 swap their two sides
        int[][] dp = {{320, 300}, {310, 490}, {100, 200}, {320, 540}};
        for (int preset = 2; preset <= 5; preset++) {
            view.setWindowSize(preset, "200", "100");
            attr = activity.getWindow().getAttributes();
            assertEquals("preset " + preset, (int) (dp[preset - 2][0] * d), attr.width);
            assertEquals("preset " + preset, (int) (dp[preset - 2][1] * d), attr.height);
        }
        view.setWindowSize(6, "1", "1");
        assertEquals((int) (540 * d), activity.getWindow().getAttributes().height);
    }

    @Test
    public void pageMessageReachesTheLocalHandlerAndItsAnswerGoesBack() {
        view.webView.getLocalMessageHandlers().put("upper", new LocalMessageHandler() {
            @Override
            public String handleMessage(String data) {
                return data.toUpperCase();
            }
        });
        JsMessageHandler bridge = (JsMessageHandler) inner.getJavascriptInterface(JsMessageHandler.JS_NAME);
        bridge.postMessage("upper", "hi \"you\"", "onAnswer");
        Env.idle();
        assertEquals("onAnswer(\"HI \\\"YOU\\\"\")", inner.getLastEvaluatedJavascript());

        view.webView.destroy();
        assertTrue(view.webView.getLocalMessageHandlers().isEmpty());
        bridge.postMessage("upper", "again", "onAnswer");
        Env.idle();
        assertEquals("onAnswer(\"HI \\\"YOU\\\"\")", inner.getLastEvaluatedJavascript());
    }
}
