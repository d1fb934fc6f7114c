/*
 * Page events that BridgeWebViewClient passes on to its callback (CommonWebView registers itself).
 */
package com.calvalio.webcontainer.jsbridge;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * Receives a web view's page events: load start (with its favicon bitmap) and finish, a failed
 * resource request, an HTTP error reply and an SSL error. Each call carries the view and the
 * platform's details; the SSL callback also gets the handler that lets the receiver proceed or
 * cancel.
 */
public interface WebViewClientCallback {

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error);

    void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse);

    void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);
}
