/*
 * Configures a WebView for the JavaScript bridge: initSettings enables JavaScript, DOM storage,
 * zoom and caching, builds one JsMessageHandler and installs a BridgeWebViewClient and a
 * BridgeWebChromeClient that share it. Clients and callbacks that callers pass in are never
 * installed directly; setWebViewClient and setClientCallback hand them to the bridge client, which
 * stays the registered client. localMessageHandlers is exposed through getLocalMessageHandlers,
 * and destroy releases the handler after the WebView itself.
 */
package com.calvalio.webcontainer.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView implements BridgeInterface {

    public BridgeWebViewClient webViewClient;
    public BridgeWebChromeClient chromeClient;
    public JsMessageHandler bridgeHandler;
    /**
     * Returned by reference from getLocalMessageHandlers, so callers register handlers by adding
     * entries to this map directly.
     */
    public Map<String, LocalMessageHandler> localMessageHandlers = new HashMap<>();
    /**
     * Assigned before initSettings because applyDensityZoom casts it to Activity; a context that
     * is not an Activity throws ClassCastException during construction.
     */
    public Context context;

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initSettings();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initSettings();
    }

    public BridgeWebView(Context context) {
        super(context);
        this.context = context;
        initSettings();
    }

    public final void initSettings() {
        getSettings().setSupportZoom(true);
        getSettings().setBuiltInZoomControls(true);
        getSettings().setDisplayZoomControls(false);
        getSettings().setUseWideViewPort(true);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setSupportMultipleWindows(true);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setDatabaseEnabled(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setAppCacheEnabled(true);
        getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Once enabled, content debugging applies to every WebView in the process, not just
            // this one.
            if (JSBridge.INSTANCE.getDEBUG()) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        setHorizontalScrollBarEnabled(false);
        // Created before both clients because each is given the same handler.
        bridgeHandler = new JsMessageHandler(this);
        webViewClient = new BridgeWebViewClient(this, bridgeHandler);
        chromeClient = new BridgeWebChromeClient(this, bridgeHandler);
        applyDensityZoom(this, getSettings());
        // super is used because the overriding setWebViewClient only sets a delegate on
        // webViewClient and would never register the bridge client itself.
        super.setWebViewClient(webViewClient);
        super.setWebChromeClient(chromeClient);
    }

    @Override
    public void evaluateScript(String script, Object resultCallback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            super.evaluateJavascript(script, (ValueCallback) resultCallback);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        bridgeHandler.release();
    }

    @Override
    public Map<String, LocalMessageHandler> getLocalMessageHandlers() {
        return localMessageHandlers;
    }

    // Picks default zoom by screen density and initial scale by display width.
    public final void applyDensityZoom(WebView webView, WebSettings webSettings) {
        // densityDpi 240, 320 and 213 map to FAR, 120 to CLOSE, and 160 and every other density to
        // MEDIUM.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int densityDpi = metrics.densityDpi;
        if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (densityDpi == DisplayMetrics.DENSITY_LOW) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == DisplayMetrics.DENSITY_TV) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Pinning text zoom at 100 percent keeps the system font scale from resizing page
            // text.
            webSettings.setTextZoom(100);
        } else {
            webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        }

        // The width is the display width in pixels, and the thresholds are strict: 720 gives scale
        // 190, exactly 650 gives 160, and 300 or less gives 100. Any exception is swallowed,
        // leaving the initial scale unset.
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            int currentwidth = display.getWidth();
            if (currentwidth > 650) {
                webView.setInitialScale(190);
            } else if (currentwidth > 520) {
                webView.setInitialScale(160);
            } else if (currentwidth > 450) {
                webView.setInitialScale(140);
            } else if (currentwidth > 300) {
                webView.setInitialScale(120);
            } else {
                webView.setInitialScale(100);
            }

        } catch (Throwable e) {
        }
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        webViewClient.setDelegateClient(client);
    }

    /**
     * CommonWebView registers itself here, which is how its page-state methods receive load
     * events.
     */
    public void setClientCallback(WebViewClientCallback callback) {
        webViewClient.setClientCallback(callback);
    }
}
