/*
 * The chrome client that a BridgeWebView registers beside its BridgeWebViewClient; it shares the
 * view's JsMessageHandler and keeps the default chrome behaviour.
 */
package com.calvalio.webcontainer.jsbridge;

import android.webkit.WebChromeClient;

public class BridgeWebChromeClient extends WebChromeClient {

    public BridgeWebView view;
    public JsMessageHandler handler;

    public BridgeWebChromeClient(BridgeWebView view, JsMessageHandler handler) {
        this.view = view;
        this.handler = handler;
    }
}
