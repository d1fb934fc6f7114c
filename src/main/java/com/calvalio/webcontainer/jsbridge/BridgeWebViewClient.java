/*
 * The client that a BridgeWebView keeps registered: each page event goes to the client callback
 * first and then to the delegate client set through setWebViewClient. Without a delegate, an SSL
 * error gets the default handling, which cancels the load.
 */
package com.calvalio.webcontainer.jsbridge;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Forwards each of five page events with its arguments unchanged, so the callback and the delegate
 * see the same view, request and error. Either target can be swapped at any time through its
 * setter, and a null target is skipped for that event.
 */
public class BridgeWebViewClient extends WebViewClient {

    public BridgeWebView view;
    public JsMessageHandler handler;
    /**
     * When null, events stop after the client callback, and only an SSL error falls back to the
     * default handling.
     */
    public WebViewClient delegateClient;
    public WebViewClientCallback clientCallback;

    public BridgeWebViewClient(BridgeWebView view, JsMessageHandler handler) {
        this.view = view;
        this.handler = handler;
    }

    public void setDelegateClient(WebViewClient client) {
        delegateClient = client;
    }

    /**
     * Set to null to skip the callback; the delegate still receives each event.
     */
    public void setClientCallback(WebViewClientCallback callback) {
        clientCallback = callback;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (clientCallback != null) {
            clientCallback.onPageStarted(view, url, favicon);
        }
        if (delegateClient != null) {
            delegateClient.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (clientCallback != null) {
            clientCallback.onPageFinished(view, url);
        }
        if (delegateClient != null) {
            delegateClient.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (clientCallback != null) {
            clientCallback.onReceivedError(view, request, error);
        }
        if (delegateClient != null) {
            delegateClient.onReceivedError(view, request, error);
        }
    }

    /**
     * HTTP error statuses such as 404 arrive here, apart from onReceivedError, which covers loads
     * that failed outright.
     */
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        if (clientCallback != null) {
            clientCallback.onReceivedHttpError(view, request, errorResponse);
        }
        if (delegateClient != null) {
            delegateClient.onReceivedHttpError(view, request, errorResponse);
        }
    }

    /**
     * The handler parameter here is the SslErrorHandler, which hides the JsMessageHandler field of
     * the same name.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (clientCallback != null) {
            clientCallback.onReceivedSslError(view, handler, error);
        }
        if (delegateClient != null) {
            delegateClient.onReceivedSslError(view, handler, error);
        } else {
            // Reached only without a delegate, even if the client callback already saw the error;
            // the default cancels the load.
            super.onReceivedSslError(view, handler, error);
        }
    }
}
