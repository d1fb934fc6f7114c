/*
 * Wraps an inflated layout holding an inner bridge web view, a top bar with back, forward, refresh
 * and close buttons, a loading image and an error panel. It switches among loading, page and error
 * states from the inner view's client callbacks. initViews wires every button to onClick and
 * registers this object as the inner view's client callback, so onPageStarted shows the spinner,
 * onPageFinished reveals the page unless errorShown is set, and error callbacks can lead to the
 * error panel. loadUrl rewrites the address through buildUrl, records it in currentUrl and loads
 * it on the inner view rather than on this view. setWindowSize resizes the hosting Activity window
 * from a preset number.
 */
package com.calvalio.webcontainer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvalio.webcontainer.jsbridge.BridgeWebView;
import com.calvalio.webcontainer.jsbridge.WebViewClientCallback;
import com.calvalio.webcontainer.util.ResourceHelper;

import java.net.URI;
import java.net.URISyntaxException;

public class CommonWebView extends BridgeWebView
        implements View.OnClickListener, WebViewClientCallback {
    /**
     * Context the layout was inflated with; setWindowSize casts it to Activity and
     * showReloadPrompt builds its dialog on it, so those calls need an Activity.
     */
    public Context hostContext;
    public BridgeWebView webView;
    public RelativeLayout topContainer;
    public LinearLayout errorLayout;
    public TextView refreshText;
    public ImageView loadingView;
    public ImageView backButton, forwardButton, closeButton, refreshButton;
    public String currentUrl;
    public boolean autoParams;
    public boolean matchingWhiteUrl;
    public String urlWithExtraParams;
    /**
     * Set by showErrorPage and cleared by showWebPage, by the error panel's refresh text and by the
     * top bar's back, forward and refresh when they load again; onPageFinished checks it so that a
     * failed load keeps the error panel up instead of revealing the page.
     */
    public boolean errorShown;
    public CommonWebViewCloseListener closeListener;
    /**
     * Gates showReloadPrompt; while it is false, its default, the main-frame and HTTP error
     * callbacks show neither the dialog nor the error panel.
     */
    public boolean showReloadDialog;
    public View rootView;

    public CommonWebView(Context context) {
        super(context);
        initViews(context);
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CommonWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Must run before any other method, because every view field is looked up here by resource
     * name through ResourceHelper; a lookup that finds no view leaves that field null, and the
     * setOnClickListener calls below then fail.
     */
    public final void initViews(Context context) {
        hostContext = context;
        rootView = inflate(hostContext, ResourceHelper.getLayoutId(hostContext, "gsc_common_web_view"), this);
        webView = rootView.findViewById(ResourceHelper.getId(hostContext, "web_gsc_web_view"));
        topContainer = rootView.findViewById(
                ResourceHelper.getId(hostContext, "rl_gsc_web_container_top"));
        errorLayout = rootView.findViewById(
                ResourceHelper.getId(hostContext, "ll_gsc_web_load_error"));
        refreshText = rootView.findViewById(ResourceHelper.getId(hostContext, "tv_gsc_refresh"));
        loadingView = rootView.findViewById(
                ResourceHelper.getId(hostContext, "iv_web_container_loading"));
        backButton = rootView.findViewById(ResourceHelper.getId(hostContext, "iv_gsc_back"));
        forwardButton = rootView.findViewById(ResourceHelper.getId(hostContext, "iv_gsc_forward"));
        closeButton = rootView.findViewById(ResourceHelper.getId(hostContext, "iv_gsc_close"));
        refreshButton = rootView.findViewById(ResourceHelper.getId(hostContext, "iv_gsc_refresh"));

        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        refreshText.setOnClickListener(this);
        // Must follow the lookup of webView, since the callback is registered on the inner view,
        // not on this one.
        bindClientCallback();
    }

    public final void bindClientCallback() {
        webView.setClientCallback(this);
    }

    /**
     * Also forces the top bar and close button visible, so the user can still close even after
     * setCloseButtonVisible(false).
     */
    public final void showErrorPage() {
        errorShown = true;
        errorLayout.setVisibility(VISIBLE);
        webView.setVisibility(GONE);
        loadingView.setVisibility(GONE);
        topContainer.setVisibility(VISIBLE);
        closeButton.setVisibility(VISIBLE);
    }

    public final void showLoadingPage() {
        errorLayout.setVisibility(GONE);
        webView.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
        loadingView.animate();
    }

    public final void showWebPage() {
        errorShown = false;
        loadingView.setVisibility(GONE);
        errorLayout.setVisibility(GONE);
        webView.setVisibility(VISIBLE);
    }

    @Override
    public void loadUrl(String url) {
        // Both the parameter and currentUrl take the rewritten address, so currentUrl holds what
        // was actually requested.
        url = currentUrl = buildUrl(url);
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View view) {
        // Dispatches by comparing view ids; back and forward do nothing when history has no entry
        // in that direction, and close is ignored while no listener is set.
        if (view.getId() == backButton.getId()) {
            if (webView.canGoBack()) {
                errorShown = false;
                webView.goBack();
            }
        } else if (view.getId() == closeButton.getId()) {
            if (closeListener != null) {
                closeListener.onCloseRequested();
            }
        } else if (view.getId() == refreshText.getId()) {
            // Clearing errorShown before reloading lets the next onPageFinished reveal the page
            // again instead of leaving the error panel up.
            errorShown = false;
            webView.reload();
        } else if (view.getId() == forwardButton.getId()) {
            if (webView.canGoForward()) {
                errorShown = false;
                webView.goForward();
            }
        } else if (view.getId() == refreshButton.getId()) {
            errorShown = false;
            webView.reload();
        }
    }

    public void setAutoParams(boolean autoParams) {
        this.autoParams = autoParams;
    }

    public void setCommonWebViewCloseListener(CommonWebViewCloseListener listener) {
        closeListener = listener;
    }

    public void setMatchingWhiteUrl(boolean matchingWhiteUrl) {
        this.matchingWhiteUrl = matchingWhiteUrl;
    }

    public void setRoute(String host) {
        RouteManager.setRoute(host);
    }

    public void setUrlWithExtraParams(String urlWithExtraParams) {
        this.urlWithExtraParams = urlWithExtraParams;
    }

    public void setCloseButtonVisible(boolean isVisible) {
        if (isVisible) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }
    }

    // Uses the extra-params url when enabled and prefixes https:// if the chosen url has no scheme.
    public final String buildUrl(String url) {
        String chosenUrl;
        // Either flag turns on the substitution, and a null or empty urlWithExtraParams falls back
        // to the given url.
        boolean autoParams = this.autoParams || matchingWhiteUrl;
        if (autoParams && !TextUtils.isEmpty(urlWithExtraParams)) {
            chosenUrl = urlWithExtraParams;
        } else {
            chosenUrl = url;
        }

        try {
            URI uri = new URI(chosenUrl);
            String scheme = uri.getScheme();
            if (TextUtils.isEmpty(scheme)) {
                chosenUrl = "https://" + chosenUrl;
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return chosenUrl;
    }

    /**
     * windowSize picks a preset: 1 fills the display and sets a background color, and 2 is a fixed
     * 320x300 dp. 3 and 5 are 490x310 and 540x320 dp in landscape, with the two sides swapped in
     * portrait, and 4 takes the width and height strings in dp, swapped the same way. Any other
     * value returns without touching the window. dp become pixels through the display density, so
     * mode 2 at density 2.0 gives 640x600 px.
     */
    public void setWindowSize(int windowSize, String width, String height) {
        // hostContext must be an Activity, or this cast throws ClassCastException.
        WindowManager.LayoutParams attr = ((Activity) hostContext).getWindow().getAttributes();
        Point size = new Point();
        ((Activity) hostContext).getWindowManager().getDefaultDisplay().getSize(size);
        if (1 == windowSize) {
            ((Activity) hostContext).getWindow().setBackgroundDrawableResource(
                    ResourceHelper.getColorId(hostContext, "gsc_web_container_color_FFFFFFFF"));
            attr.width = size.x;
            attr.height = size.y;
        } else if (2 == windowSize) {
            attr.width = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 320.0f, getResources().getDisplayMetrics());
            attr.height = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 300.0f, getResources().getDisplayMetrics());
        } else if (3 == windowSize) {
            if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
                attr.width = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 490.0f, getResources().getDisplayMetrics());
                attr.height = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 310.0f, getResources().getDisplayMetrics());
            } else {
                attr.height = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 490.0f, getResources().getDisplayMetrics());
                attr.width = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 310.0f, getResources().getDisplayMetrics());
            }
        } else if (4 == windowSize) {
            if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
                // Integer.valueOf throws NumberFormatException for a null or non-numeric width or
                // height, and the window is then left unchanged.
                attr.width = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, Integer.valueOf(width), getResources().getDisplayMetrics());
                attr.height = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, Integer.valueOf(height), getResources().getDisplayMetrics());
            } else {
                // In portrait the given width sets the height and the given height sets the width,
                // so the landscape dimensions are rotated.
                attr.height = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, Integer.valueOf(width), getResources().getDisplayMetrics());
                attr.width = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, Integer.valueOf(height), getResources().getDisplayMetrics());
            }

        } else if (5 == windowSize) {
            if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
                attr.width = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 540.0f, getResources().getDisplayMetrics());
                attr.height = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 320.0f, getResources().getDisplayMetrics());
            } else {
                attr.height = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 540.0f, getResources().getDisplayMetrics());
                attr.width = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 320.0f, getResources().getDisplayMetrics());
            }

        } else {
            return;
        }
        ((Activity) hostContext).getWindow().setAttributes(attr);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Runs at every load start, including reloads, so the page is hidden behind the loading
        // image until onPageFinished.
        showLoadingPage();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // A failed load still reaches onPageFinished; this guard keeps the error panel showing.
        if (!errorShown) {
            showWebPage();
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request,
                                WebResourceError error) {
        // Only a failed page load prompts; a failed image or script leaves the page as it is.
        // The positive listener is null, so the positive button only dismisses the dialog and the
        // page stays as it is; only the negative button switches to the error panel.
        if (!request.isForMainFrame()) {
            return;
        }
        showReloadPrompt(null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showErrorPage();
                dialog.cancel();
            }
        });
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                    WebResourceResponse errorResponse) {
        if (!request.isForMainFrame()) {
            return;
        }
        showReloadPrompt(null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showErrorPage();
                dialog.cancel();
            }
        });
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Unlike the other error callbacks, this shows the error page at once without a prompt, so
        // showReloadDialog plays no part here.
        try {
            // Certificate errors are never bypassed.
            handler.cancel();
            showErrorPage();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void showReloadPrompt(DialogInterface.OnClickListener positiveListener,
                                       DialogInterface.OnClickListener negativeListener) {
        // When disabled, both listeners are dropped and callers' negative actions never run.
        if (!showReloadDialog) {
            return;
        }

        // The dialog is not cancelable, so back or an outside tap won't close it; only its two
        // buttons dismiss it.
        new AlertDialog.Builder(hostContext, android.R.style.Theme_Material_Light_Dialog_Alert)
                .setMessage("加载存在异常，是否继续加载")
                .setPositiveButton("继续", positiveListener)
                .setNegativeButton("取消", negativeListener)
                .setCancelable(false).create().show();
    }

    /**
     * Implemented by the host to react to the close button; onClick calls it only after
     * setCommonWebViewCloseListener has set it.
     */
    public interface CommonWebViewCloseListener {
        void onCloseRequested();
    }
}
