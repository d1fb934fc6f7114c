/*
 * The page side of the bridge: installed on the view as the JavaScript object "JSBridge", whose
 * postMessage(name, data, callback) hands data to the LocalMessageHandler registered under name in
 * the view's getLocalMessageHandlers, on the main thread, and sends a non-null answer back through
 * evaluateScript as callback(answer). release drops the handlers; later messages are ignored.
 */
package com.calvalio.webcontainer.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import org.json.JSONObject;

public class JsMessageHandler {

    public static final String JS_NAME = "JSBridge";
    public BridgeInterface view;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public JsMessageHandler(BridgeWebView view) {
        this.view = view;
        view.addJavascriptInterface(this, JS_NAME);
    }

    @JavascriptInterface
    public void postMessage(final String name, final String data, final String callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                BridgeInterface bridge = view;
                LocalMessageHandler handler = bridge == null ? null : bridge.getLocalMessageHandlers().get(name);
                if (handler == null) {
                    return;
                }
                String answer = handler.handleMessage(data);
                if (answer != null && !TextUtils.isEmpty(callback)) {
                    bridge.evaluateScript(callback + "(" + JSONObject.quote(answer) + ")", null);
                }
            }
        });
    }

    public void release() {
        if (view != null) {
            view.getLocalMessageHandlers().clear();
            view = null;
        }
    }
}
